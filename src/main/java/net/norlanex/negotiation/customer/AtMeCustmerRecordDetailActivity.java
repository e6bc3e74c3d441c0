/*
 * Shows the details of one customer record, taken entirely from the starting Intent's string
 * extras. onCreate builds the avatar image options before calling initView, because initView loads
 * the image with them. initView reads the extras, fills the text views and starts the avatar load.
 * The back button finishes the activity.
 */
package net.norlanex.negotiation.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.utils.DateUtils;

public class AtMeCustmerRecordDetailActivity extends BaseActivity {
    private ImageView img;
    private DisplayImageOptions avatarOptions;
    private TextView name, content, percent, loc, company, time;
    private String imgString, nameString, timeString, contentString, locString,
            percentString, companyString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_atme_detail);
        // Avatars show the userhead drawable while loading and when the uri is empty. They are
        // cached in memory and on disk and are drawn with a 1000-pixel corner radius to give a
        // rounded shape.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.userhead)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.userhead)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(1000)).build();
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        img = (ImageView) findViewById(R.id.pic);
        name = (TextView) findViewById(R.id.customer_name_tv);
        time = (TextView) findViewById(R.id.time);
        percent = (TextView) findViewById(R.id.intention);
        content = (TextView) findViewById(R.id.content);
        loc = (TextView) findViewById(R.id.location);
        company = (TextView) findViewById(R.id.title);
        imgString =getIntent().getStringExtra("img");
        nameString = getIntent().getStringExtra("name");
        timeString = getIntent().getStringExtra("time");
        contentString = getIntent().getStringExtra("content");
        locString = getIntent().getStringExtra("loc");
        percentString = getIntent().getStringExtra("percent");
        companyString = getIntent().getStringExtra("company");
        name.setText(nameString);
        // The percent extra is shown with a percent sign appended, so "60" becomes "60%".
        percent.setText(percentString+"%");
        content.setText(contentString);
        loc.setText(locString);
        company.setText(companyString);
        // The time extra must be the decimal text of a long, which DateUtils turns into a date
        // string. Only the first 16 characters of that string are shown. Long.valueOf throws
        // NumberFormatException if the extra is missing or not numeric.
        time.setText(DateUtils.getDateToString(Long.valueOf(timeString))
				.subSequence(0, 16));
        // imgString comes from the "img" extra; the loading and empty-uri placeholders set in
        // onCreate cover a slow or empty value.
        ImageLoader.getInstance().displayImage(imgString, img,
                avatarOptions);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }
}

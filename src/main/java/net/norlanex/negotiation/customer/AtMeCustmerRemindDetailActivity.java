/*
 * Shows the details of one customer reminder, taken entirely from the starting Intent's string
 * extras: name, content, location, company, time and avatar. onCreate builds the round-avatar
 * image options first, because initView uses them when it loads the picture. initView then reads
 * the extras, fills the text views and starts the image load. The back button finishes the
 * activity.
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

public class AtMeCustmerRemindDetailActivity extends BaseActivity {
    private ImageView img;
    private DisplayImageOptions avatarOptions;
    private TextView name, content, loc, company, time;
    private String imgString, nameString, timeString, contentString, locString,
            companyString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_atme_remind);
        // Avatars show the userhead drawable while loading and when the uri is empty. They are
        // cached in memory and on disk and are drawn with a 1000-pixel corner radius.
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
        content = (TextView) findViewById(R.id.content);
        loc = (TextView) findViewById(R.id.location);
        company = (TextView) findViewById(R.id.title);
        imgString =getIntent().getStringExtra("img");
        nameString = getIntent().getStringExtra("name");
        timeString = getIntent().getStringExtra("time");
        contentString = getIntent().getStringExtra("content");
        locString = getIntent().getStringExtra("loc");
        companyString = getIntent().getStringExtra("company");
        name.setText(nameString);
        content.setText(contentString);
        loc.setText(locString);
        company.setText(companyString);

        // The time extra must parse as a long for DateUtils to format it. Only the first 16
        // characters of the formatted text are shown. A missing or non-numeric extra makes
        // Long.valueOf throw NumberFormatException.
        time.setText(DateUtils.getDateToString(Long.valueOf(timeString))
                .subSequence(0, 16));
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

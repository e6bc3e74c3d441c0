/*
 * Shows the details of one payment record, all of which arrive through intent extras; nothing is
 * loaded from elsewhere. initView binds five text views, copies id, type and money as given, maps
 * the status code to a label and formats the time value through DateUtils.
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.utils.DateUtils;

public class RMBDealDetailActivity extends OtherBaseActivity{
    private TextView idTextView;
    private TextView typeTextView;
    private TextView timeTextView;
    private TextView moneyTextView;
    private TextView statusTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rmb_detail);

        initView();
    }

    private void initView() {
        initTitle();
        title.setText("流水详情");

        idTextView = (TextView) findViewById(R.id.rmb_detail_dealid);
        typeTextView = (TextView) findViewById(R.id.rmb_detail_type);
        moneyTextView = (TextView) findViewById(R.id.rmb_detail_money);
        statusTextView = (TextView) findViewById(R.id.rmb_detail_status);
        timeTextView = (TextView) findViewById(R.id.rmb_detail_time);

        // status and time must be present: status is compared with equals and time is parsed as a
        // long.
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String type = intent.getStringExtra("type");
        String money = intent.getStringExtra("money");
        String status = intent.getStringExtra("status");
        String time = intent.getStringExtra("time");

        idTextView.setText(id);
        typeTextView.setText(type);
        moneyTextView.setText(money);
        // Codes "1", "2" and "3" map to pending payment, paid and shipped; any other code leaves
        // the status view showing its layout text.
        if (status.equals("1")){
            statusTextView.setText("待付款");
        }
        if (status.equals("2")){
            statusTextView.setText("已支付");
        }
        if (status.equals("3")){
            statusTextView.setText("已发货");
        }
        // time must be a whole-number string, since Long.valueOf throws NumberFormatException
        // otherwise; the parsed value is handed to DateUtils for display.
        timeTextView.setText(DateUtils.getDateToString(Long.valueOf(time)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}

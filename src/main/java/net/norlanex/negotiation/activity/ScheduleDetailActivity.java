/*
 * Shows one schedule entry taken from the launching intent's extras (time, location, title and
 * customer name) and lets the user move on to the edit screen. initView stores every extra in a
 * field before any click can be handled, because the edit case forwards those fields. It also
 * passes the intent's "bundle" extra along as it is.
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.RecordAdapter.ChoosePersonAdapter;
import net.norlanex.negotiation.bean.FriendBean;

/**
 * 查看日程
 * 
 * 
 */
public class ScheduleDetailActivity extends BaseActivity {// 查看日程

	private GridView schedelue_gv;
	private List<FriendBean> personList = new ArrayList<FriendBean>();
	private ChoosePersonAdapter choosePersonAdapter;
	/**
	 * Launch extras kept for forwarding; id, scheduleid and AddOrEdit are not displayed on this
	 * screen, only passed on.
	 */
	private String Id, scheduleid, locString, timeString, titleString,
			AddOrEdit, customername;
	private TextView content_tv, customer_tv, loc_tv, time_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_sche);
		initView();
	}

	private void initView() {
		// Any missing extra reads as null, and the four displayed values go straight into their
		// TextViews.
		Id = getIntent().getStringExtra("id");
		scheduleid = getIntent().getStringExtra("scheduleid");
		locString = getIntent().getStringExtra("loc");
		timeString = getIntent().getStringExtra("time");
		titleString = getIntent().getStringExtra("title");
		AddOrEdit = getIntent().getStringExtra("AddOrEdit");
		customername = getIntent().getStringExtra("customername");
		content_tv = (TextView) findViewById(R.id.content_tv);
		customer_tv = (TextView) findViewById(R.id.cust_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		loc_tv = (TextView) findViewById(R.id.loc_tv);
		time_tv.setText(timeString);
		loc_tv.setText(locString);
		content_tv.setText(titleString);
		customer_tv.setText(customername);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.share_iv).setOnClickListener(this);
		findViewById(R.id.edit_tv).setOnClickListener(this);

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Only back and edit are handled here. Any other id falls to default after super.onClick
		// has run.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.edit_tv:
			// The same extras (and the schedule's bundle, which the edit screen's view mode reads)
			// are forwarded unchanged to the edit screen. It is started without
			// asking for a result, so this screen keeps showing the values it was launched with.
			Intent scheIntent = new Intent(this,
					AddOrEditScheduleReminderActivity.class);
			scheIntent.putExtra("id", Id);
			scheIntent.putExtra("scheduleid", scheduleid);
			scheIntent.putExtra("loc", locString);
			scheIntent.putExtra("time", timeString);
			scheIntent.putExtra("title", titleString);
			scheIntent.putExtra("AddOrEdit", AddOrEdit);
			scheIntent.putExtra("customername", customername);
			scheIntent.putExtra("bundle", getIntent().getBundleExtra("bundle"));
			startActivity(scheIntent);
			break;
		default:
			break;
		}
	}

}

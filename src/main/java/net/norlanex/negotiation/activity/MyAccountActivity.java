/*
 * Shows the user's coin balance and city from the server and routes taps to account screens.
 * initView wires the two summary rows, the back button and a menu list built from App's shared
 * menuBeans, and initData then starts GetQtbBalanceTask, whose result fills the two text views.
 * Menu positions 0 to 2 open fixed screens, and every later position opens that item's URL in
 * AdDetailHtmlActivity.
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.MenuAdapter;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的账户界面
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout coin_ly, city_ly;
	private TextView coinTv, cityTv;
	private ImageButton backImgBtn;// 后退按钮
	private String moneyString,cityString;
	private ListView menuListView;
	private MenuAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		initView();
		initData();
	}

	private void initView() {
		coin_ly = (LinearLayout) findViewById(R.id.coin_ly);
		city_ly = (LinearLayout) findViewById(R.id.city_ly);
		coin_ly.setOnClickListener(this);
		city_ly.setOnClickListener(this);
		menuListView = (ListView) findViewById(R.id.menu_lv);
		// Menu items come from App.getInstance().menuBeans, so their order decides which fixed
		// screen each of the first three rows opens.
		adapter = new MenuAdapter(App.getInstance().menuBeans, this);
		menuListView.setAdapter(adapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Example: position 1 opens MyCityActivity, while position 4 opens the URL of the
				// fifth menu item in AdDetailHtmlActivity.
				if(arg2==0){
					goMyMoneyActivity();
				}else if(arg2==1){
					goCityActivity();
				}else if(arg2==2){
					goMyReChargeActivity();
				}else{
					Intent intent = new Intent(MyAccountActivity.this,
							AdDetailHtmlActivity.class);
					intent.putExtra("url",adapter.getItem(arg2).getUrl());
					startActivity(intent);
				}
			}
		});
		coinTv = (TextView) findViewById(R.id.myaccount_coin);
		cityTv = (TextView) findViewById(R.id.myaccount_city);
		backImgBtn = (ImageButton) findViewById(R.id.back);
		backImgBtn.setOnClickListener(this);
	}

	private void initData() {
		new GetQtbBalanceTask().execute();
	}

	/**
	 * Handles the back button and the two summary rows; coin_ly and menu row 0 both lead to
	 * MyMoneyActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.coin_ly:
			goMyMoneyActivity();
			break;
		case R.id.city_ly:
			goCityActivity();
			break;
		}
	}
	private void goMyReChargeActivity(){
		Intent intent=new Intent(this, MyRechargeActivity.class);
		// Passes type as the string 1 to MyRechargeActivity.
		intent.putExtra("type", "1");
		startActivity(intent);
	}

	private void goCityActivity() {
		startActivity(new Intent(this, MyCityActivity.class));
	}

	private void goMyMoneyActivity() {
		startActivity(new Intent(this, MyMoneyActivity.class));
	}

	private class GetQtbBalanceTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Sends the stored user name and hash; the remaining arguments are fixed.
			String result = HttpData.getQtbBalanceInfo("qtb", "qtb", "1.4",
					"2", UserInfo.getInstance().getName(), UserInfo
							.getInstance().getMd5());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Defaulting to 0 makes a response without a result field count as failure,
					// leaving the text views unchanged.
					String resultStr = JSONUtils.getString(jsonObject,
							"result", "0");
					if (resultStr.equals("1")) {
						JSONObject dataObject = JSONUtils.getJSONObject(
								jsonObject, "data");
						// Balance and city are shown as the server's strings, empty when absent.
						String qtb = JSONUtils.getString(dataObject, "qtb", "");
						String city = JSONUtils
								.getString(dataObject, "city", "");
						coinTv.setText(qtb);
						cityTv.setText(city);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

}

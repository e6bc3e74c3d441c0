/*
 * Chains three background tasks. GetPackageListTask fills the list with packages. A choice
 * reported by the adapter through choseType starts AddReChargeTask, which places the order. When
 * the reply is good, AddReChargeTask starts PayOrderTask with the returned order_id, and isPaid
 * judges the outcome.
 */
package net.norlanex.negotiation.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.BuyQtbAdapter;
import net.norlanex.negotiation.qtb.bean.BuyQtbBean;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买洽谈币: the coin packages on sale. Buying one places a cash order on the server and pays it
 * through the payment service; the server adds the coins once the order is paid. An unpaid order
 * stays in 我的流水, where it can be paid later.
 */
public class QtbChargeListActivity extends BaseActivity implements BuyQtbAdapter.ChooseBuyQtbTypeListener {
	private ListView chargeListView;
	private BuyQtbAdapter adapter;
	/**
	 * This list is handed to the adapter at construction. Later loads pass a new list through
	 * refreshUi.
	 */
	private List<BuyQtbBean> packageList = new ArrayList<BuyQtbBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_list);
		initTitle();
		title.setText("购买洽谈币");
		back.setVisibility(View.VISIBLE);
		chargeListView = (ListView) findViewById(R.id.charge_listview);
		adapter = new BuyQtbAdapter(packageList, this, this);
		chargeListView.setAdapter(adapter);
		new GetPackageListTask().execute();
	}

	@Override
	public void choseType(String id, String price) {
		// The order is placed with the package id alone.
		new AddReChargeTask().execute(id);
	}

	/**
	 * Whether the payment service's answer says the order is paid (resultStatus 9000).
	 */
	public static boolean isPaid(String payResult) {
		// "resultStatus={9000};memo={}" gives true. Any other status, an answer without a status,
		// or null gives false.
		return payResult != null && payResult.contains("resultStatus={9000}");
	}

	private class GetPackageListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpData.getQtbPackageList();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply shows the base class's failure message.
			if (TextUtils.isEmpty(result)) {
				showMsgFail();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					JSONArray dataArr = JSONUtils.getJSONArray(jsonObject, "data");
					List<BuyQtbBean> list = new ArrayList<BuyQtbBean>();
					for (int i = 0; i < dataArr.length(); i++) {
						JSONObject item = dataArr.getJSONObject(i);
						BuyQtbBean bean = new BuyQtbBean();
						// Missing fields become "", so an item with no id or price is still
						// listed.
						bean.setId(JSONUtils.getString(item, "id", ""));
						bean.setTitle(JSONUtils.getString(item, "title", ""));
						bean.setQtb(JSONUtils.getString(item, "qtb", ""));
						bean.setPrice(JSONUtils.getString(item, "price", ""));
						list.add(bean);
					}
					// refreshUi is called only after every item has been read. A JSONException
					// partway through leaves the previous list on screen.
					adapter.refreshUi(list);
				} else {
					showMsg(JSONUtils.getString(jsonObject, "msg", ""));
				}
			} catch (JSONException e) {
				// A reply that cannot be parsed is only logged, and the user sees no message.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Places the cash order for a package, then pays it.
	 */
	private class AddReChargeTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The HUD is closed at the start of onPostExecute, whichever way the reply goes.
			showProgressDialog("正在下单...");
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpData.addReCharge(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (TextUtils.isEmpty(result)) {
				showMsgFail();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					JSONObject data = JSONUtils.getJSONObject(jsonObject, "data");
					// PayOrderTask is started from onPostExecute, which is on the main thread,
					// where AsyncTask.execute has to be called.
					new PayOrderTask().execute(JSONUtils.getString(data, "order_id", ""));
				} else {
					showMsg(JSONUtils.getString(jsonObject, "msg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class PayOrderTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// PayTask.pay blocks until the payment flow ends, so it runs here in the background.
			// It returns the status string that isPaid checks.
			return new PayTask(QtbChargeListActivity.this).pay(params[0], true);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null answer also counts as not paid.
			if (isPaid(result)) {
				showSuccess("支付成功");
			} else {
				showMsg("支付未完成");
			}
		}
	}
}

/*
 * Shows one customer's negotiation records in a list. onCreate takes the title and customer id
 * from the intent, attaches a CustomerDeatailAdapter to the still empty list and starts
 * GetDetailsTask once. The task shows a progress dialog, fetches the records, turns each into a
 * DetailsBean and gives the new list to the adapter. On an empty answer or a result other than "1"
 * it shows a message and leaves the list as it was.
 */
package net.norlanex.negotiation.customer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.adapter.CustomerDeatailAdapter;
import net.norlanex.negotiation.bean.DetailsBean;
import net.norlanex.negotiation.utils.DateUtils;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A customer's negotiation details: the customer's name as title and the latest records, each as
 * time, location and note. The customer comes in the extras that NegotiationCustomersActivity
 * names this screen with: "id" and "name" (AddOrEditNegotiationRecordActivity.INTENT_CUSTOMER_ID /
 * _NAME).
 */
public class CustomerDetailsActivity extends BaseActivity {

	private List<DetailsBean> details = new ArrayList<DetailsBean>();
	private CustomerDeatailAdapter adapter;
	private String customerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customerdetails);
		initTitle();
		title.setText(getIntent().getStringExtra("name"));
		back.setVisibility(View.VISIBLE);
		// customerId must be set before the task starts, because doInBackground reads the field.
		customerId = getIntent().getStringExtra("id");
		adapter = new CustomerDeatailAdapter(details, this);
		((ListView) findViewById(R.id.customer_details)).setAdapter(adapter);
		new GetDetailsTask().execute();
	}

	/**
	 * Loads the first page of the customer's records (HttpData.getTalkList, data.talk_list).
	 */
	private class GetDetailsTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("查询中...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Asks for page "1" with "20" records per page, so records past the twentieth are not
			// shown.
			return HttpData.getTalkList(customerId, "1", "20");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog closes before any early return, so no outcome leaves it showing.
			dismissProgressDialog();
			if (TextUtils.isEmpty(result)) {
				showMsg("登录失败,请检查网络连接");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A missing "result" counts as failure and shows the server's "msg", which may be
				// empty.
				if (!JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					showMsg(JSONUtils.getString(jsonObject, "msg", ""));
					return;
				}
				JSONArray talkList = JSONUtils.getJSONArray(JSONUtils.getJSONObject(jsonObject, "data"), "talk_list");
				List<DetailsBean> list = new ArrayList<DetailsBean>();
				for (int i = 0; talkList != null && i < talkList.length(); i++) {
					JSONObject item = talkList.getJSONObject(i);
					DetailsBean bean = new DetailsBean();
					String thisTime = JSONUtils.getString(item, "this_time", "");
					// An empty this_time gives an empty time. Otherwise the value is parsed as a
					// long and the date text is cut to its first 16 characters, so a "yyyy-MM-dd
					// HH:mm:ss" text becomes "yyyy-MM-dd HH:mm".
					bean.setTime(TextUtils.isEmpty(thisTime) ? ""
							: DateUtils.getDateToString(Long.valueOf(thisTime)).substring(0, 16));
					bean.setLocation(JSONUtils.getString(item, "loc", ""));
					bean.setNote(JSONUtils.getString(item, "content", ""));
					list.add(bean);
				}
				// A missing "talk_list" gives an empty list here, which empties the shown records.
				adapter.refreshUi(list);
			} catch (JSONException e) {
				// A malformed item drops the whole page without a message; the list stays as
				// before.
				e.printStackTrace();
			}
		}
	}
}

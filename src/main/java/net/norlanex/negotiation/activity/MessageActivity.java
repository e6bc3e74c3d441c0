/*
 * Lists the user's messages from the server and opens MsgDetailActivity for a tapped row, passing
 * that message's id. initView starts GetMsgListTask with the stored user name and hash plus page 1
 * of size 20, and a successful response replaces the list shown by the adapter.
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.adapter.MsgAdapter;
import net.norlanex.negotiation.bean.MsgBean;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
	ListView msg_lv;
	MsgAdapter adapter;
	/**
	 * Backs the item-click lookup; replaced by a new list on each successful load, and that same
	 * list is handed to the adapter.
	 */
	List<MsgBean> msg =new ArrayList<MsgBean>();
	private int mPage=1;
	private int mPerPage=20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initView();
	}

	private void initView() {
		initTitle();
		title.setText("消息");
		back.setVisibility(View.VISIBLE);
		msg_lv = (ListView) findViewById(R.id.lv_msg);
		// The adapter is assigned below before onPostExecute can run, because that callback is
		// posted to the UI thread and waits until onCreate returns.
		new GetMsgListTask().execute(UserInfo.getInstance().getName(), UserInfo.getInstance().getMd5(),String.valueOf(mPage), String.valueOf(mPerPage));
		adapter = new MsgAdapter(this, R.layout.message_items, msg);
		msg_lv.setAdapter(adapter);
		msg_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent=new Intent(MessageActivity.this, MsgDetailActivity.class);
				// The position indexes msg, the same list last passed to the adapter, so rows and
				// ids stay aligned.
				intent.putExtra("id", msg.get(position).getId());
				startActivity(intent);
			}
		});
	}

	private class GetMsgListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String username=params[0];
			String pwd=params[1];
			String page=params[2];
			String perPage=params[3];
			// Only user name, hash, page and page size come from the caller; the leading arguments
			// are fixed.
			String result = HttpData.getMsgList("user", "msg_list", "1.4", "2", username, pwd,page,perPage);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null ||! TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String results = JSONUtils.getString(jsonObject,"result", "");
					// Only result 1 with a non-empty data array changes the list; an empty array
					// keeps the previous rows.
					if (results.equals("1")) {
						JSONArray dataArr = JSONUtils.getJSONArray(jsonObject,
								"data");
						if (dataArr.length()>0) {
							  msg =new  ArrayList<MsgBean>();
							for (int i = 0; i < dataArr.length(); i++) {
								// Missing id, content, time or title fields become empty strings.
								MsgBean bean = new MsgBean();
								bean.setId(JSONUtils.getString(
										dataArr.getJSONObject(i), "id", ""));
								bean.setContent(JSONUtils.getString(
										dataArr.getJSONObject(i), "content", ""));
								bean.setTime(JSONUtils.getString(
										dataArr.getJSONObject(i), "time", ""));
								bean.setTitle(JSONUtils.getString(
										dataArr.getJSONObject(i), "title", ""));
								msg.add(bean);
							}
							adapter.refreshUi(msg);
						}
					}
				} catch (Exception e) {
					// A parse error partway through the array skips refreshUi, so the adapter
					// keeps its earlier contents.
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * Shows one message's title, content and time, loaded from the server by the id passed in the
 * intent's id extra. initView wires the back button and the three text views, then starts getMsg,
 * whose result fills them.
 */
package net.norlanex.negotiation.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONObject;

public class MsgDetailActivity extends BaseActivity {
	String id;
	TextView msgtitle;
	TextView time;
	TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moremsgdetails);
		// Set by MessageActivity from the tapped row and passed through unchanged to the request,
		// null included.
		id = getIntent().getStringExtra("id");
		initView();
	}
	
	private void initView(){
		initTitle();
		title.setText("消息详情");
		back.setVisibility(View.VISIBLE);
		// The back button only closes this screen.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		msgtitle = (TextView) findViewById(R.id.msg_detail_title);
		content = (TextView) findViewById(R.id.msg_detail_content);
		time = (TextView) findViewById(R.id.msg_detail_time);
		// Credentials are read from UserInfo at call time and sent together with the message id.
		new getMsg().execute(UserInfo.getInstance().getName(), UserInfo
				.getInstance().getMd5(), id);
	}

	public class getMsg extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String username = params[0];
			String pwd = params[1];
			String id = params[2];
			String result = HttpData.getMsg("user", "msg_detail", "1.4", "2",
					username, pwd, id);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String res = JSONUtils.getString(jsonObject, "result", "");
					// The views stay blank unless result is 1; fields absent from data show as
					// empty text.
					if (res.equals("1")) {
						JSONObject data = JSONUtils.getJSONObject(jsonObject,
								"data");
						msgtitle.setText(JSONUtils.getString(data, "title", ""));
						content.setText(JSONUtils
								.getString(data, "content", ""));
						time.setText(JSONUtils.getString(data, "time", ""));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}
}

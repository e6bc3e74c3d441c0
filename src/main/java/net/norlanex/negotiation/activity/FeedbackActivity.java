/*
 * Sends feedback in the background once the content field is non-blank. A reply whose "result" is
 * "1" shows a success note and closes the screen. Any other reply shows the server's "msg", and an
 * empty or unparsable reply shows a generic failure note.
 */
package net.norlanex.negotiation.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：把反馈的内容和留下的手机号或邮箱发给服务器。服务器没有单独的反馈接口，用的是报错的
 * HttpData.ReportError：类型 "0" 表示对应用本身的反馈（"1" 是品牌，其余是商家），type_id 放联系方式。
 */
public class FeedbackActivity extends BaseActivity {
	/** ReportError 的类型：对应用本身的反馈 */
	private static final String TYPE_FEEDBACK = "0";

	private EditText content_et;
	private EditText phoneoremail_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initTitle();
		title.setText("意见反馈");
		content_et = (EditText) findViewById(R.id.content_et);
		phoneoremail_et = (EditText) findViewById(R.id.phoneoremail_et);
		findViewById(R.id.sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			// The text is trimmed, so content made only of spaces counts as empty. The contact
			// field may be empty and is sent as it is.
			String content = content_et.getText().toString().trim();
			if (content.isEmpty()) {
				showMsg("反馈的内容不能为空!");
			} else {
				// Contact goes first and content second, which is the order doInBackground reads
				// them back as params[0] and params[1].
				new FeedbackTask().execute(phoneoremail_et.getText().toString().trim(), content);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private class FeedbackTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在提交...");
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpData.ReportError(TYPE_FEEDBACK, params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing "result" reads as "", which takes the error branch and shows the
					// server's "msg".
					if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
						showMsg("反馈成功!");
						finish();
					} else {
						showMsg(JSONUtils.getString(jsonObject, "msg", ""));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsg("反馈信息失败!");
				}
			} else {
				showMsg("反馈信息失败!");
			}
		}
	}
}

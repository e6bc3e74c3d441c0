/*
 * Checks that both fields are filled and runs LoginTask, which calls HttpData.login in the
 * background. When the reply's "result" is "1", the fields in "data" are copied into the UserInfo
 * singleton and the screen closes. Otherwise it stays open with the server's "msg" shown, a
 * network hint for an empty reply, or a generic failure note for a reply that cannot be parsed.
 */
package net.norlanex.negotiation.activity.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.BaseActivity;
import net.norlanex.negotiation.activity.RegisterNewActivity;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with phone number and password. A good reply stores the user in UserInfo and closes the
 * screen; the register link opens RegisterNewActivity. The fields start with the stored phone
 * number and password (a new registration leaves both there).
 */
public class LoginActivity extends BaseActivity {

	private EditText phoneEditText;
	private EditText passwordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		phoneEditText = (EditText) findViewById(R.id.login_phone_edt);
		passwordEditText = (EditText) findViewById(R.id.login_psd_edt);
		// Both fields are prefilled from the UserInfo singleton, which LoginTask updates after
		// each successful login.
		phoneEditText.setText(UserInfo.getInstance().getName());
		passwordEditText.setText(UserInfo.getInstance().getPwd());
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, so ids it handles keep working alongside the cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_btn:
			// The phone number is trimmed but the password is not, so leading or trailing spaces
			// are sent as part of the password.
			String phone = phoneEditText.getText().toString().trim();
			String password = passwordEditText.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				showMsg("请填写手机号!");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				showMsg("请输入密码");
				return;
			}
			// The phone and password are captured in the constructor, so execute passes no params
			// and doInBackground ignores them.
			new LoginTask(phone, password).execute();
			break;
		case R.id.login_register:
			startActivity(new Intent(this, RegisterNewActivity.class));
			break;
		default:
			break;
		}
	}

	private class LoginTask extends AsyncTask<String, String, String> {
		private final String phone;
		private final String password;

		LoginTask(String phone, String password) {
			this.phone = phone;
			this.password = password;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("登录中...");
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpData.login(phone, password);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			// A null or empty reply is treated as a network problem.
			if (TextUtils.isEmpty(result)) {
				showMsg("登录失败,请检查网络连接");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// result 1：成功
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject, "data");
					UserInfo user = UserInfo.getInstance();
					// The stored name is the server's "username", which is what prefills the phone
					// field on the next visit.
					user.setName(JSONUtils.getString(dataJson, "username", ""));
					// The password is stored as typed. The server's "pwd" value goes into md5
					// instead.
					user.setPwd(password);
					user.setMd5(JSONUtils.getString(dataJson, "pwd", ""));
					user.setUserId(JSONUtils.getString(dataJson, "id", ""));
					user.setNickname(JSONUtils.getString(dataJson, "nick_name", ""));
					user.setAllName(JSONUtils.getString(dataJson, "real_name", ""));
					user.setAvtUrl(JSONUtils.getString(dataJson, "face", ""));
					// The screen closes only on success. Every failure keeps it open so the user
					// can try again.
					finish();
				} else {
					showMsg(JSONUtils.getString(jsonObject, "msg", ""));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not valid JSON shows this generic note.
				showMsg("登录失败");
			}
		}
	}
}

/*
 * Runs a sign-up screen that collects a phone number, SMS code, password twice, an optional invite
 * code and a real name. Asking for a code checks the phone, builds an encoded check string from
 * it, runs GetCodeTask and starts a 60-second countdown that blocks repeat requests. Submitting
 * checks the passwords match and the fields are filled, then chains two background tasks.
 * validateCodeTask confirms the SMS code, and only on result "1" does it start RegisterTask, which
 * stores the returned user data in UserInfo and opens LoginActivity. The phone, code and password
 * fields are written by the checks and read later in validateCodeTask's onPostExecute.
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.UUID;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.model.UserInfo;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;
import net.norlanex.negotiation.utils.SystemUtils;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class RegisterNewActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener {

	private EditText phoneEditText, codeEditText, passwordEditText,
			password2EditText, yaoqingmaEditText, realNameEditText;
	private TextView tips;
	private LinearLayout submitLy;
	private TextView submitTv;

	private TextView getCode;
	private RelativeLayout coderl;
	private TextView haveCode;

	/**
	 * Cached input text, overwritten by each check; RegisterTask gets phone and password from
	 * these when code validation succeeds, so they hold the values from the latest submit click.
	 */
	private String phone;
	private String code;
	private String password;
	private String password2;

	private ImageView submitIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new);
		initView();
	}

	/**
	 * Must run after setContentView, since every findViewById here resolves against that layout.
	 */
	private void initView() {
		phoneEditText = (EditText) findViewById(R.id.phone_et);
		codeEditText = (EditText) findViewById(R.id.code_et);
		passwordEditText = (EditText) findViewById(R.id.pass_et);
		password2EditText = (EditText) findViewById(R.id.pass_s_et);
		yaoqingmaEditText = (EditText) findViewById(R.id.pass_code_et);
		realNameEditText = (EditText) findViewById(R.id.pass_name_et);

		phoneEditText.addTextChangedListener(this);
		codeEditText.addTextChangedListener(this);
		passwordEditText.addTextChangedListener(this);
		password2EditText.addTextChangedListener(this);
		yaoqingmaEditText.addTextChangedListener(this);
		realNameEditText.addTextChangedListener(this);

		submitLy = (LinearLayout) findViewById(R.id.submit_ly);
		coderl = (RelativeLayout) findViewById(R.id.pass_code_rl);
		submitTv = (TextView) findViewById(R.id.submit_text);

		submitIv = (ImageView) findViewById(R.id.submit_iv);

		submitLy.setOnClickListener(this);

		getCode = (TextView) findViewById(R.id.get_code);
		haveCode = (TextView) findViewById(R.id.pass_havecode_tv);

		getCode.setOnClickListener(this);
		haveCode.setOnClickListener(this);

		tips = (TextView) findViewById(R.id.tips);
		findViewById(R.id.back).setOnClickListener(this);
		// Submit starts disabled; the first keystroke in any watched field enables it through
		// onTextChanged.
		submitLy.setEnabled(false);
	}

	// 定义验证码获取间隔
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			getCode.setClickable(false);
			// Integer division of the remaining milliseconds, e.g. 42999 ms shows "42秒后可重发".
			// Because the get-code handler acts only when the label equals "获取验证码", this text also
			// makes taps do nothing during the countdown.
			getCode.setText(millisUntilFinished / 1000 + "秒后可重发");
		}

		@Override
		public void onFinish() {
			// Restores the exact idle text that the get-code handler compares against, so requests
			// become possible again.
			getCode.setEnabled(true);
			getCode.setText("获取验证码");
			getCode.setClickable(true);
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit_ly:
			// Compares the raw, untrimmed text, so "abc " and "abc" count as different; this runs
			// before registerCheck, so a mismatch is reported before any empty-field message.
			if (!passwordEditText.getText().toString()
					.equals(password2EditText.getText().toString())) {
				showMsg("密码不一致请重新输入！");
				return;
			}
			phone = phoneEditText.getText().toString();
			code = codeEditText.getText().toString();
			password = passwordEditText.getText().toString();
			password2 = password2EditText.getText().toString();

			if (registerCheck()) {
				// Only starts code validation; registration itself starts from validateCodeTask
				// once the server answers result "1".
				new validateCodeTask().execute(phone, code);
			}

			break;
		case R.id.get_code:
			// The label text doubles as state: any other text (the countdown) means a request is
			// in progress, so the tap is ignored.
			if (getCode.getText().toString().equals("获取验证码")) {
				String phone = phoneEditText.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					showMsg("请输入手机号！");
					return;
				}
				if (!SystemUtils.isMobileNO(phone)) {
					hideSubmitButton();
					showMsg("请填写正确的手机号!");
					return;
				}
				// The encoded phone goes out as the third parameter, alongside request type "1".
				String finalStr = encryptPhone(phone);
				new GetCodeTask().execute(phone, "1",finalStr);
				// The countdown starts before the server replies; GetCodeTask cancels it and
				// resets the label if the request fails.
				timer.start();
			}
			break;
		case R.id.pass_havecode_tv:
			// Reveals the invite-code row and hides the link that opened it.
			coderl.setVisibility(View.VISIBLE);
			haveCode.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields in order and stops with a message at the first empty one; submit is
	 * enabled only when the phone is valid and every field has text.
	 */
	void checkInputState() {
		phone = phoneEditText.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showMsg("手机号为空");
			return;
		}
		if (!SystemUtils.isMobileNO(phone)) {
			hideSubmitButton();
			return;
		}

		code = codeEditText.getText().toString();
		if (TextUtils.isEmpty(code)) {
			showMsg("验证码为空");
			return;
		}
		if (code.length() == 0) {
			hideSubmitButton();
			return;
		}

		password = passwordEditText.getText().toString();
		if (password.length() == 0) {
			showMsg("密码为空");
			return;
		}
		if (password.length() == 0) {
			hideSubmitButton();
			return;
		}

		password2 = password2EditText.getText().toString();

		if (password2.length() == 0) {
			showMsg("确认密码为空");
			return;
		} else if (realNameEditText.getText().toString().length() == 0) {
			showMsg("真实姓名为空");
			return;
		}
		diaplaySubmitButton();
	}

	/**
	 * Returns true only if the phone is non-empty and valid and the trimmed code, password and
	 * name are non-empty; each failure shows its own message and returns at once.
	 */
	public boolean registerCheck() {
		phone = phoneEditText.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showMsg("请填写手机号!");
			return false;
		} else if (!SystemUtils.isMobileNO(phone)) {
			showMsg("请填写正确的手机号!");
			return false;
		}
		// Code and password are stored trimmed here, replacing the untrimmed values set in
		// onClick; both tasks send these trimmed values.
		code = codeEditText.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showMsg("请输入验证码");
			return false;
		}
		password = passwordEditText.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			showMsg("请输入密码");
			return false;
		} else if (password.length() == 0) {
			hideSubmitButton();
			return false;
		}

		password2 = password2EditText.getText().toString();
		if (password2.length() == 0) {
			hideSubmitButton();
		}
		String name = realNameEditText.getText().toString().trim();
		if (name.length() == 0) {
			showMsg("请输入真实姓名");
			return false;
		}
		return true;
	}

	/**
	 * Enables submit with a grey background and hides the submit icon.
	 */
	void diaplaySubmitButton() {
		SystemUtils.print("diaplaySubmitButton");
		submitLy.setBackgroundColor(getResources().getColor(
				R.color.graycolor));
		submitIv.setVisibility(View.GONE);
		submitLy.setEnabled(true);
	}

	/**
	 * Disables submit and shows a light grey background.
	 */
	void hideSubmitButton() {
		submitLy.setEnabled(false);
		SystemUtils.print("hideSubmitButton");
		submitLy.setBackgroundColor(getResources().getColor(
				R.color.lightgrey));
		submitIv.setVisibility(View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit in any of the six fields enables submit; the real validation happens on click.
		diaplaySubmitButton();
	}

	@Override
	public void afterTextChanged(Editable s) {
		SystemUtils.print("s-------------" + s);
	}

	/**
	 * 将手机号编码为请求验证码时附带的校验串
	 * @param src_str 手机号
	 * @return 编码后的字符串，手机号为空时返回空串
	 */
	private String encryptPhone(String src_str) {
		String finalString = "";

		if (src_str != null && !src_str.isEmpty()) {
			String finalStr;
			byte[] buffer = src_str.getBytes();
			String b64_str = Base64.encode(buffer);
			// Appends the first 3 and last 4 Base64 characters, e.g. "ABCDEFGH" becomes
			// "ABCDEFGHABCEFGH".
			b64_str = b64_str + b64_str.substring(0, 3)
					+ b64_str.substring(b64_str.length() - 4,
					b64_str.length());
			String truestr = new String(Hex.encodeHex(DigestUtils.md5(b64_str)));
			// MD5 is applied twice, each time as lowercase hex, giving a 32-character string.
			String MD5_str = new String(Hex.encodeHex(DigestUtils.md5(truestr)));

			buffer = MD5_str.getBytes();
			// 32 bytes encode to 44 Base64 characters, so every substring below is in range and
			// the result is always 15 characters: three 4-character slices, the last character,
			// and "==".
			b64_str = Base64.encode(buffer);

			finalStr = b64_str.substring(0, 4) + b64_str.substring(8, 12)
					+ b64_str.substring(16, 20)
					+ b64_str.substring(b64_str.length() - 1, b64_str.length())
					+ "==";
			finalString = finalStr;
		}
		return finalString;
	}
	/**
	 * 验证短信验证码
	 */
	private class validateCodeTask extends
			AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String mobile = params[0];
			String code = params[1];
			return HttpData.validateode(mobile, code);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Closes the dialog opened in onPreExecute before any result is handled.
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// result 1：成功
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					// Registration uses the outer phone and password fields, not this task's
					// params.
					new RegisterTask().execute(phone, password);
				} else {
					String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
					showError(errorMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showMsg("注册失败，请稍后重试");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("用户注册中...");
		}
	}

	/**
	 * 获取短信验证码
	 */
	private class GetCodeTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String phone = params[0];
			String type = params[1];
			String code=params[2];
			// Params arrive as phone, request type, encoded check string.
			return HttpData.getCode(phone, type,code);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// result 1：成功
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					// On result "1", the tips line is updated and the server's msg is shown as a
					// success.
					tips.setText("验证码已发送至手机，请耐心等待");
					String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
					showSuccess(errorMsg);
				} else {
					String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
					showMsg(errorMsg);
					// CountDownTimer.cancel does not call onFinish, so the label is reset by hand;
					// without the idle text, the click handler would keep ignoring taps.
					timer.cancel();
					getCode.setText("获取验证码");
					getCode.setClickable(true);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				showMsg("获取验证码失败，请重试");
				// A malformed reply resets the countdown the same way so the user can request
				// again.
				timer.cancel();
				getCode.setText("获取验证码");
				getCode.setClickable(true);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在获取验证码...");
		}

	}

	private class RegisterTask extends AsyncTask<String, String, String> {
		String yaoqingma, realName,uuid;

		/**
		 * Built in validateCodeTask's onPostExecute on the UI thread, so the EditTexts are read
		 * here rather than in doInBackground.
		 */
		RegisterTask() {
			yaoqingma = yaoqingmaEditText.getText().toString();
			realName = realNameEditText.getText().toString();
			uuid=getUniquePsuedoID();
		}

		@Override
		protected String doInBackground(String... params) {
			String username = params[0];
			String password = params[1];
			return HttpData.register(username, password, yaoqingma,
					realName,uuid);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// result 1：成功
				if (JSONUtils.getString(jsonObject, "result", "").equals("1")) {
					showSuccess("用户注册成功!");
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject,
							"data");
					String username = JSONUtils.getString(dataJson, "username",
							"");
					String pwd = JSONUtils.getString(dataJson, "pwd", "");
					String face = JSONUtils.getString(dataJson, "face", "");
					UserInfo.getInstance().setName(username);
					// The server's pwd value is stored as the MD5, and the local trimmed password
					// as the plain password.
					UserInfo.getInstance().setMd5(pwd);
					UserInfo.getInstance().setPwd(password);
					UserInfo.getInstance().setAvtUrl(face);
					Intent loginIntent = new Intent(RegisterNewActivity.this,
							LoginActivity.class);
					startActivity(loginIntent);
					// Finishing removes this screen from the back stack once LoginActivity starts.
					finish();
				} else {
					String errorMsg = JSONUtils.getString(jsonObject, "msg", "");
					showMsg(errorMsg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				showMsg("注册失败，请稍后重试");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
	
	/**
	 * 唯一设备号
	 * @return 由设备信息生成的 UUID 字符串
	 */
	public String getUniquePsuedoID() {
	    // "35" followed by 13 digits, each the length of a Build field mod 10; e.g. a 12-character
	    // MODEL adds the digit 2.
	    String m_szDevIDShort = "35" + 
	            Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + 
	            Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + 
	            Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + 
	            Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + 
	            Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + 
	            Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + 
	            Build.USER.length() % 10; 
	    String serial = null;
	    String m_szDevID =null;
	    try {
	        // SERIAL is read by reflection; any exception, including a null value, falls back to
	        // the literal "serial". The two int hash codes become the UUID's high and low bits, so
	        // the same device data always gives the same string.
	        serial = android.os.Build.class.getField("SERIAL").get(null).toString();
	        m_szDevID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	    } catch (Exception e) {
	        serial = "serial"; 
	        m_szDevID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	    }
	    return m_szDevID;
	}

}

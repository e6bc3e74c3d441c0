/*
 * Serves as the common base for the app's screens: it registers them as click listeners, wires a
 * shared title bar, and offers a progress and message HUD, a share popup and a login prompt. Each
 * activity creates its own SVProgressHUD in onCreate and puts it into the static mSVProgressHUD on
 * create and resume, so every show and dismiss call, including the static showMsg, draws on the
 * activity most recently created or resumed. onResume and onPause also report to the Umeng
 * analytics agent.
 */
package net.norlanex.negotiation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.back.SwipeBackActivity;
import net.norlanex.negotiation.svprogresshud.SVProgressHUD;
import net.norlanex.negotiation.utils.SystemBarTintManager;

public class BaseActivity extends SwipeBackActivity implements View.OnClickListener {
	protected ImageView yes;
	protected ImageView action;
	protected ImageView back;
	protected TextView title;
	protected TextView add;
	/**
	 * Static: the HUD of the activity in front (set again on resume), which the static showMsg
	 * shows on.
	 */
	protected static SVProgressHUD mSVProgressHUD;
	/**
	 * This activity's own HUD, kept so onResume can make it current again after another screen
	 * replaced the static one.
	 */
	private SVProgressHUD hud;
	protected ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSVProgressHUD = hud = new SVProgressHUD(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSVProgressHUD = hud;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	void setbar() {
		// Translucent status bar flags exist from API 19; below that the method does nothing.
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(Color.TRANSPARENT);
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	/**
	 * Looks up the shared title bar views in the current layout, so it must be called after
	 * setContentView; views missing from a layout stay null and get no listener.
	 */
	protected void initTitle() {
		title = (TextView) findViewById(R.id.public_title_text);
		if (null != title) {
			title.setTypeface(App.type);
			title.getPaint().setFakeBoldText(true);
			title.setOnClickListener(this);
		}

		// action is not looked up here, so it gets a listener only if a subclass assigned it
		// beforehand.
		if (null != action) {
			action.setOnClickListener(this);
		}
		back = (ImageView) findViewById(R.id.public_back_img);
		if (null != back) {
			back.setOnClickListener(this);
		}
		
		menu_search = (ImageView) findViewById(R.id.public_title_search);
		if (null != menu_search) {
			menu_search.setOnClickListener(this);
		}
		
		yes = (ImageView) findViewById(R.id.public_title_yes);
		if (null != yes) {
			yes.setOnClickListener(this);
		}
		add = (TextView) findViewById(R.id.public_title_right_tv);
		if (null != add) {
			add.setOnClickListener(this);
		}
	}

	protected ImageView menu_search;
	private Toast mToast;

	@Override
	public void onClick(View v) {
		// Only the back image is handled here; subclasses that override onClick call super to keep
		// it.
		switch (v.getId()) {
		case R.id.public_back_img:
			finish();
			break;
		}
	}

	protected void showProgressDialog(int nStringId) {
		showProgressDialog(getString(nStringId));
	}

	protected void showProgressDialog(String strMessage) {
		mSVProgressHUD.showWithStatus(strMessage);
	}

	protected void dismissProgressDialog() {
		mSVProgressHUD.dismiss();
	}

	/**
	 * Static so code without an activity reference can call it; some activity must have run
	 * onCreate first, since the HUD is null until then.
	 */
	protected static void showMsg(String msg) {
		mSVProgressHUD.showInfoWithStatus(msg,
				SVProgressHUD.SVProgressHUDMaskType.None);
	}

	protected void showMsgFail() {
		mSVProgressHUD.showInfoWithStatus("请求失败！",
				SVProgressHUD.SVProgressHUDMaskType.None);
	}

	public void showSuccess(String msg) {
		mSVProgressHUD.showSuccessWithStatus(msg);

	}

	public void showError(String msg) {
		// An empty or null message falls back to a default failure text.
		if (TextUtils.isEmpty(msg))
			msg = "失败！";
		mSVProgressHUD.showErrorWithStatus(msg,
				SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
	}

	protected void showMsg(int resId) {
		mSVProgressHUD.showInfoWithStatus(getResources().getString(resId),
				SVProgressHUD.SVProgressHUDMaskType.None);
	}

	/**
	 * Returns "" when the version name is null or empty or the lookup throws, so callers never
	 * receive null.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {

			PackageManager pm = context.getPackageManager();

			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

			versionName = pi.versionName;

			if (versionName == null || versionName.length() <= 0) {

				return "";

			}

		} catch (Exception e) {

		}

		return versionName;
	}

	protected void ToastMsg(String msg) {

		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

	}

	private PopupWindow popupWindow = null;

	@SuppressLint("InflateParams")
	protected void initPopupWindow(View parent) {

		// The window is built once and reused until a dismissal clears the reference, after which
		// the next call builds a new one.
		if (popupWindow == null) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			View v = inflater.inflate(R.layout.card_share_popupwindow,
					null);

			// 设置按钮监听
			v.findViewById(R.id.weixin_friend_quan_lv).setOnClickListener(this);
			v.findViewById(R.id.weixin_friend_lv).setOnClickListener(this);
			v.findViewById(R.id.qq_friend_lv).setOnClickListener(this);
			v.findViewById(R.id.qq_zone_lv).setOnClickListener(this);
			v.findViewById(R.id.ll_sina).setOnClickListener(this);

			// Full-width popup at the bottom; while it is up the activity is dimmed to half
			// opacity, and the dismiss listener or closePopupWindow set it back to 1.
			popupWindow = new PopupWindow(v,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			// Focusable plus a background drawable lets taps outside the popup and the back key
			// dismiss it.
			popupWindow.setFocusable(true);

			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			// 设置背景半透明
			backgroundAlpha(0.5f);

			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}

		// 显示窗口
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 刷新状态
		popupWindow.update();
		// The listener is attached on every call and replaces the previous one.
		popupWindow.setOnDismissListener(new poponDismissListener());

	}

	/**
	 * Clearing popupWindow on dismissal makes the next initPopupWindow build the popup again, and
	 * the window alpha returns to fully opaque.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// 关闭时恢复透明度
			popupWindow = null;
			backgroundAlpha(1f);

		}

	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            屏幕透明度0.0-1.0 1表示完全不透明
	 */

	public void backgroundAlpha(float bgAlpha) {

		WindowManager.LayoutParams lp = this.getWindow().getAttributes();

		lp.alpha = bgAlpha; // 0.0-1.0

		this.getWindow().setAttributes(lp);

	}

	/**
	 * 关闭pop菜单
	 */
	public void closePopupWindow() {
		// Does nothing when no popup is showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			backgroundAlpha(1f);
		}
	}
	private Dialog loginDialog;

	protected void showLoginDialog() {
		// Built once per activity and shown again on later calls.
		if (loginDialog == null) {
			loginDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_call_phone, null);
			loginDialog.setCanceledOnTouchOutside(true);
			loginDialog.setContentView(view);
			((TextView) view.findViewById(R.id.show_tv)).setText("尚未登录，是否登录？");
			view.findViewById(R.id.cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loginDialog.dismiss();
						}
					});
			view.findViewById(R.id.sure).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the login screen on top of this one.
							Intent intent = new Intent(BaseActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					});
		}
		loginDialog.show();
	}

}

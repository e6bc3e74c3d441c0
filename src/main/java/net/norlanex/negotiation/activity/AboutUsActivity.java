/*
 * Acts as the hub of the about section: it shows the installed version name and a fixed
 * description, and each row click either opens another about page or shows a dialog. All row and
 * update-button clicks go to onClick, which first passes them to BaseActivity so the back image
 * still works. The phone row opens a dial dialog, while the two WeChat rows copy an account name
 * to the clipboard, pick the dialog wording through isPublic, and can launch WeChat if
 * isMobile_spExist finds it installed.
 */
package net.norlanex.negotiation.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.norlanex.negotiation.R;

public class AboutUsActivity extends BaseActivity {

	/**
	 * Built on first use and then reused, so it keeps the number it was first built with.
	 */
	private Dialog callDialog;
	private Dialog wechatDialog;
	private TextView versionNum;
	private Button checkBN;
	private TextView content;
	private ClipboardManager cm;
	/**
	 * 1 selects the add-as-friend wording in the WeChat dialog and 0 the follow wording; onClick
	 * sets it right before showWechatDialog reads it.
	 */
	private int isPublic = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		// Fetched here so it is ready before any click reaches showWechatDialog, which writes the
		// account name into it.
		cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		initView();
		findView();
		// Runs after findView, because checkBN is null until findView looks it up.
		setListener();
	}

	private void initView() {
		initTitle();
		title.setText("关于我们");
		findViewById(R.id.about_norlanex).setOnClickListener(this);
		findViewById(R.id.about_qiatan).setOnClickListener(this);
		findViewById(R.id.about_user).setOnClickListener(this);
		findViewById(R.id.about_zhishi).setOnClickListener(this);
		findViewById(R.id.about_zhaoshangzhushou).setOnClickListener(this);
		findViewById(R.id.about_kefuphone_ll).setOnClickListener(this);
		findViewById(R.id.about_weixin_ll).setOnClickListener(this);
		findViewById(R.id.about_dingyue_ll).setOnClickListener(this);
	}

	private void findView() {
		versionNum = (TextView) findViewById(R.id.ab_tv_version);
		// getVersionName throws if the package lookup fails; the stack trace is printed and the
		// version text keeps whatever the layout gave it.
		try {
			versionNum.setText(getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkBN = (Button) findViewById(R.id.check_update);
		content = (TextView) findViewById(R.id.ab_aboutus_content);

		String contentString = new String(
				" “友序”是一款免费的、服务于“业务”人员的智能客户管理工具。提供海量的覆盖全国的各类客户数据资源，一键找到你的目标客户。找客户、记录洽谈、日程提醒、管理客户、生成报表等贴身“业务秘书”功能，助你业绩快速倍增。");
		content.setText(contentString);
	}

	private void setListener() {
		checkBN.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Passing the click up first lets BaseActivity finish the screen on the back image; the
		// ids below are not handled there.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.check_update:
			Toast.makeText(getApplicationContext(), "更新功能敬请期待...",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.about_qiatan:
			startActivity(new Intent(AboutUsActivity.this,
					AboutQiaTanActivity.class));
			break;
		case R.id.about_kefuphone_ll:
			showCallDialog("4000000000");
			break;
		case R.id.about_weixin_ll:
			isPublic = 1;
			showWechatDialog("demo_service01");
			break;
		case R.id.about_dingyue_ll:
			isPublic = 0;
			showWechatDialog("demo_subscribe");
			break;
		case R.id.about_user:
			startActivity(new Intent(AboutUsActivity.this,
					AboutUserAgreementActivity.class));
			break;
		case R.id.about_zhishi:
			startActivity(new Intent(AboutUsActivity.this,
					PropertyRightsActivity.class));
			break;
		case R.id.about_zhaoshangzhushou:
			startActivity(new Intent(AboutUsActivity.this,
					AboutZhaoshangActivity.class));
			break;
		case R.id.about_norlanex:
			startActivity(new Intent(AboutUsActivity.this,
					AboutNorlanexActivity.class));
			break;
		}
	}

	void showCallDialog(String s) {
		// The dialog and its listeners are built only once, so the number captured in phoneString
		// stays fixed for later calls.
		if (callDialog == null) {
			final String phoneString = s;
			callDialog = new Dialog(this, R.style.dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_left_call, null);
			TextView showtv = (TextView) view.findViewById(R.id.show_tv);
			showtv.setText(phoneString);
			callDialog.setCanceledOnTouchOutside(true);
			callDialog.setContentView(view);
			view.findViewById(R.id.cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							callDialog.dismiss();
						}
					});
			view.findViewById(R.id.sure).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_DIAL only opens the dialer with the number filled in; the
							// user still has to place the call.
							Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneString));
							startActivity(intent);
							callDialog.dismiss();
						}
					});
		}

		callDialog.show();
	}

	void showWechatDialog(String s) {
		// A fresh dialog is built on each call, so the text always matches this click's account
		// name and isPublic.
		wechatDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_left_wechat, null);
		TextView showtv = (TextView) view.findViewById(R.id.show_tv);
		// The account name is copied before the dialog appears, so it is on the clipboard even if
		// the user cancels.
		cm.setText(s);
		if (isPublic == 1) {
			showtv.setText("微信号“" + s + "”已复制，您可以到微信中添加我们为好友，是否打开微信？");
		} else {
			showtv.setText("微信号“" + s + "”已复制，您可以到微信中关注我们，是否打开微信？");
		}
		wechatDialog.setCanceledOnTouchOutside(true);
		wechatDialog.setContentView(view);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wechatDialog.dismiss();
			}
		});
		view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the app installed the dialog stays open and only a message is shown.
				if (!isMobile_spExist()) {
					showMsg("该手机没有安装微信");
					return;
				} else {
					Intent intent = new Intent();
					// Starts the app's launcher activity directly by package and class name, the
					// way a home-screen launcher would.
					ComponentName cmp = new ComponentName("com.tencent.mm",
							"com.tencent.mm.ui.LauncherUI");
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cmp);
					startActivityForResult(intent, 0);
					wechatDialog.dismiss();
				}
			}
		});
		wechatDialog.show();
	}

	/**
	 * Scans the installed packages and returns true on the first whose name equals com.tencent.mm
	 * ignoring case; an empty list gives false.
	 */
	public boolean isMobile_spExist() {
		boolean result = false;
		PackageManager manager;
		manager = getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		Log.e("123", "lsit=" + pkgList);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			if (pI.packageName.equalsIgnoreCase("com.tencent.mm")) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Reads versionName of this app's own package; a lookup failure is thrown to the caller.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}
}

package net.norlanex.negotiation.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.svprogresshud.SVProgressHUD;

/**
 * Base of the screens that host support fragments: BaseActivity's back-icon handling and its
 * progress and message HUD. Subclasses call super.onClick to keep the back-icon handling.
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
	protected SVProgressHUD mSVProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSVProgressHUD = new SVProgressHUD(this);
	}

	/** The fragment that the system restored at the pager's position, or the new one if none. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T restored(int pagerId, int position, T created) {
		Fragment kept = getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
		return kept != null ? (T) kept : created;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_back_img:
			finish();
			break;
		}
	}

	protected void showProgressDialog(String strMessage) {
		mSVProgressHUD.showWithStatus(strMessage);
	}

	protected void dismissProgressDialogT() {
		mSVProgressHUD.dismiss();
	}

	protected void showMsg(String msg) {
		mSVProgressHUD.showInfoWithStatus(msg,
				SVProgressHUD.SVProgressHUDMaskType.None);
	}
}

package net.norlanex.negotiation.activity;

import android.app.ProgressDialog;

/**
 * Base of the province/city pickers and a few detail screens: BaseActivity's title, HUD and
 * back-icon helpers, plus a progress dialog with a title.
 */
public class OtherBaseActivity extends BaseActivity {

	protected void showProgressDialog(String title, String msg) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = ProgressDialog.show(this, title, msg);
	}

	/**
	 * Closes the titled progress dialog as well as the HUD.
	 */
	@Override
	protected void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.dismissProgressDialog();
	}
}

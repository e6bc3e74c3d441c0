package net.norlanex.negotiation.activity;

/**
 * Base of the screens that host support fragments. BaseActivity already is a FragmentActivity
 * (through SwipeBackActivity) with the title, HUD and back-icon helpers; this adds the name these
 * screens use to close the HUD.
 */
public class BaseFragmentActivity extends BaseActivity {

	protected void dismissProgressDialogT() {
		dismissProgressDialog();
	}
}

/*
 * Shows the fixed user agreement page, calling initTitle first so the inherited title field exists
 * before its text is set.
 */
package net.norlanex.negotiation.activity;

import android.os.Bundle;

import net.norlanex.negotiation.R;

public class AboutUserAgreementActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_user_agreement);
		initTitle();
		title.setText("用户注册使用协议");
	}

}

/*
 * Shows a fixed about page; initTitle runs before the text is set because it is what assigns the
 * inherited title field.
 */
package net.norlanex.negotiation.activity;

import android.os.Bundle;

import net.norlanex.negotiation.R;

public class AboutQiaTanActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_qiatan);
		initTitle();
		title.setText("关于友序");
	}

}

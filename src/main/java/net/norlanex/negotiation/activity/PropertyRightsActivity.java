/*
 * Shows the intellectual-property statement layout under the shared title bar, with the title text
 * set after initTitle.
 */
package net.norlanex.negotiation.activity;

import android.os.Bundle;

import net.norlanex.negotiation.R;

public class PropertyRightsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_property_rights);
		initTitle();
		title.setText("知识产权声明");

	}
}

/*
 * Shows the chip-buying screen by setting up the shared title bar; the right-hand title text is
 * labelled for transaction details and opens MyRechargeActivity with type "2".
 */
package net.norlanex.negotiation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.norlanex.negotiation.R;

/**
 * 购买洽谈币
 */
public class BuyChipActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buymoney);
		initView();
	}


	private void initView() {
		initTitle();
		title.setText("购买洽谈币");

		// The right-hand title text, otherwise hidden, is reused here as the link to the
		// transaction details.
		add.setVisibility(View.VISIBLE);
		add.setText("交易明细");

		back.setVisibility(View.VISIBLE);
		back.setImageResource(R.drawable.xxsfb_no);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.public_title_right_tv:

			Intent intent = new Intent(this,MyRechargeActivity.class);
			intent.putExtra("type","2");
			startActivity(intent);

			break;
		}
	}

}

/*
 * Shows two image buttons that lead to the brand screen and the my-city screen. The brand button
 * opens directly, while the city button first checks for a stored password and otherwise shows a
 * login dialog. Page visibility is reported to Umeng analytics from onResume and onPause.
 */
package net.norlanex.negotiation.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.MyCityActivity;
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.brand.BrandMainActivity;
import net.norlanex.negotiation.model.UserInfo;

public class ToolFragment extends Fragment implements View.OnClickListener {
	private View mainView;
	private ImageView iv_city;
	private ImageView iv_busses;
	private Dialog loginDialog;

	public static final Fragment newInstance() {
		Fragment fragment = new ToolFragment();
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause to time this page.
		MobclickAgent.onPageStart("工具");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("工具");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_tool, null);
		iv_busses = (ImageView) mainView.findViewById(R.id.iv_busses);
		iv_city = (ImageView) mainView.findViewById(R.id.iv_city);

		iv_busses.setOnClickListener(this);
		iv_city.setOnClickListener(this);
		return mainView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The brand screen opens without a login check.
		case R.id.iv_busses:
			Intent intent = new Intent(getActivity(), BrandMainActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_city:
			// An empty stored password means the user is not logged in.
			if (TextUtils.isEmpty(UserInfo.getInstance().getPwd())) {
				showLoginDialog();
			} else {
				startActivity(new Intent(getActivity(), MyCityActivity.class));
			}
			break;

		default:
			break;
		}
	}
    
	/**
	 * Builds the dialog on first use and reuses it afterwards. Cancel dismisses it, and confirm
	 * opens LoginActivity.
	 */
	void showLoginDialog() {
		if (loginDialog == null) {
			loginDialog = new Dialog(getActivity(), R.style.dialog);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_call_phone, null);
			loginDialog.setCanceledOnTouchOutside(true);
			loginDialog.setContentView(view);
			
			TextView tv = (TextView) view.findViewById(R.id.show_tv);
			tv.setText("尚未登录，是否登录？");
			
			view.findViewById(R.id.cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loginDialog.dismiss();
						}
					});
			view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				}
			});
		}
		loginDialog.show();
	}

}

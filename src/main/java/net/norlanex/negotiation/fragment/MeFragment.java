/*
 * Keeps the user-centre header in step with the stored login: onResume rereads UserInfo each time
 * the tab shows, so returning from LoginActivity or a profile screen updates the name and avatar.
 * onClick sends every row and the header through one handler. It tests the about-us row first,
 * then the login state, then the remaining rows.
 */
package net.norlanex.negotiation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.MyCollectActivity;
import net.norlanex.negotiation.activity.MyAccountActivity;
import net.norlanex.negotiation.activity.AboutUsActivity;
import net.norlanex.negotiation.activity.MessageActivity;
import net.norlanex.negotiation.activity.MyCardActivity;
import net.norlanex.negotiation.activity.MyInviteActivity;
import net.norlanex.negotiation.activity.SettingActivity;
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.customer.VipFriendActivity;
import net.norlanex.negotiation.model.UserInfo;

/**
 * User-centre tab. Its header shows the logged-in user's avatar and nickname (the login name
 * when there is no nickname); while logged out (no stored password) it reads "点击登录" and a tap
 * opens LoginActivity, as does any row but "关于我们". Logged in, the header opens my card and
 * each row its screen.
 */
public class MeFragment extends Fragment implements View.OnClickListener {

	private ImageView avatar;
	private TextView nickname;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_me, container, false);
		avatar = (ImageView) v.findViewById(R.id.avatar);
		nickname = (TextView) v.findViewById(R.id.nickname);
		// Avatar and nickname share one branch in onClick, so either opens the same screen.
		avatar.setOnClickListener(this);
		nickname.setOnClickListener(this);
		v.findViewById(R.id.me_collect_lv).setOnClickListener(this);
		v.findViewById(R.id.me_money_lv).setOnClickListener(this);
		v.findViewById(R.id.me_msg_lv).setOnClickListener(this);
		v.findViewById(R.id.invite_ll).setOnClickListener(this);
		v.findViewById(R.id.setting).setOnClickListener(this);
		v.findViewById(R.id.me_aboutus_lv).setOnClickListener(this);
		v.findViewById(R.id.me_vip_lv).setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		UserInfo user = UserInfo.getInstance();
		// A null or empty password counts as logged out, as in onClick.
		if (TextUtils.isEmpty(user.getPwd())) {
			nickname.setText("点击登录");
			// A null address makes the loader show what App.avatarOptions gives for an empty
			// address, replacing any earlier user's avatar in this reused view.
			ImageLoader.getInstance().displayImage(null, avatar, App.avatarOptions);
		} else {
			// An empty nickname falls back to the login name.
			nickname.setText(TextUtils.isEmpty(user.getNickname()) ? user.getName()
					: user.getNickname());
			ImageLoader.getInstance().displayImage(user.getAvtUrl(), avatar,
					App.avatarOptions);
		}
	}

	@Override
	public void onClick(View v) {
		// Tested before the login check so it also opens while logged out.
		if (v.getId() == R.id.me_aboutus_lv) {
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
		} else if (TextUtils.isEmpty(UserInfo.getInstance().getPwd())) {
			// Every other tap while logged out lands here, whatever its row.
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else if (v.getId() == R.id.me_collect_lv) {
			startActivity(new Intent(getActivity(), MyCollectActivity.class));
		} else if (v.getId() == R.id.me_money_lv) {
			startActivity(new Intent(getActivity(), MyAccountActivity.class));
		} else if (v.getId() == R.id.avatar || v.getId() == R.id.nickname) {
			startActivity(new Intent(getActivity(), MyCardActivity.class));
		} else if (v.getId() == R.id.me_msg_lv) {
			startActivity(new Intent(getActivity(), MessageActivity.class));
		} else if (v.getId() == R.id.invite_ll) {
			startActivity(new Intent(getActivity(), MyInviteActivity.class));
		} else if (v.getId() == R.id.setting) {
			startActivity(new Intent(getActivity(), SettingActivity.class));
		} else if (v.getId() == R.id.me_vip_lv) {
			startActivity(new Intent(getActivity(), VipFriendActivity.class));
		}
	}
}

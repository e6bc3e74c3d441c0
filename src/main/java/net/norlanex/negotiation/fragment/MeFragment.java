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
import net.norlanex.negotiation.activity.login.LoginActivity;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.customer.VipFriendActivity;
import net.norlanex.negotiation.model.UserInfo;

/**
 * User-centre tab. Its header shows the logged-in user's avatar and nickname (the login name
 * when there is no nickname); while logged out (no stored password) it reads "点击登录" and a tap
 * opens LoginActivity.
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
		avatar.setOnClickListener(this);
		nickname.setOnClickListener(this);
		v.findViewById(R.id.me_vip_lv).setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		UserInfo user = UserInfo.getInstance();
		if (TextUtils.isEmpty(user.getPwd())) {
			nickname.setText("点击登录");
			ImageLoader.getInstance().displayImage(null, avatar, App.avatarOptions);
		} else {
			nickname.setText(TextUtils.isEmpty(user.getNickname()) ? user.getName()
					: user.getNickname());
			ImageLoader.getInstance().displayImage(user.getAvtUrl(), avatar,
					App.avatarOptions);
		}
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(UserInfo.getInstance().getPwd())) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else if (v.getId() == R.id.me_vip_lv) {
			startActivity(new Intent(getActivity(), VipFriendActivity.class));
		}
	}
}

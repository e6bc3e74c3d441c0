/*
 * Shows search results as rows with a name, an avatar or a first-letter placeholder, and an
 * add-friend icon whose image and click behavior depend on the can_apply value. Tapping the icon
 * runs AddFriendForPhoneNumberTask, which calls HttpData.addFriendForPhoneNumber off the main
 * thread and reports the JSON reply through the adapter's single SVProgressHUD. Tapping the row
 * opens FriendCardActivity with the user id, username and flags derived from can_apply. refreshUi
 * replaces the contents of the list passed to the constructor.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.FriendCardActivity;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.SearchBean;
import net.norlanex.negotiation.svprogresshud.SVProgressHUD;
import net.norlanex.negotiation.utils.HttpData;
import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends BaseAdapter {

	class ViewHolder {
		ImageView avatar;
		TextView avatarNo;
		TextView name;
		ImageView add;
		RelativeLayout ly;
	}

	/**
	 * Replaced in the constructor by the caller's list, so refreshUi later clears and fills that
	 * caller-owned list.
	 */
	private List<SearchBean> mList = new ArrayList<SearchBean>();
	private LayoutInflater inflater;
	private int passIndex;
	private Context mContext;
	/**
	 * One HUD for the adapter, used by every friend request task it starts.
	 */
	private SVProgressHUD progressHUD;

	public SearchAdapter(List<SearchBean> list, Context context) {
		// This clears only the empty initial list, before the field is pointed at the caller's
		// list, so the caller's data is untouched.
		mList.clear();
		mList = list;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		progressHUD = new SVProgressHUD(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SearchBean getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Clears mList before copying, so list must be a different object from mList or the adapter
	 * ends up with no rows; a null or empty list also leaves no rows.
	 */
	public void refreshUi(List<SearchBean> list) {
		mList.clear();
		if (list != null && list.size() > 0) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup arg2) {
		passIndex = position;
		final SearchBean bean = getItem(position);
		ViewHolder viewHolder;
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.item_search, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) convertview
					.findViewById(R.id.avatar);
			viewHolder.avatarNo = (TextView) convertview
					.findViewById(R.id.avatar_no);
			viewHolder.name = (TextView) convertview.findViewById(R.id.name);
			viewHolder.add = (ImageView) convertview
					.findViewById(R.id.add_friend);
			viewHolder.ly = (RelativeLayout) convertview.findViewById(R.id.ly);
			convertview.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertview.getTag();
		}
		// passIndex was just set to position, so this branch runs on every bind.
		if (passIndex == position) {
			viewHolder.add.setVisibility(View.VISIBLE);
			// Shows the real name when present, otherwise the mobile number.
			if (!TextUtils.isEmpty(bean.getReal_name())) {
				viewHolder.name.setText(bean.getReal_name());
			} else {
				viewHolder.name.setText(bean.getMobile());
			}

			// Without a face, the placeholder shows the first character of the real name, or an
			// empty placeholder when there is no real name either.
			if (TextUtils.isEmpty(bean.getFace())) {
				if (!TextUtils.isEmpty(bean.getReal_name())) {
					viewHolder.avatarNo.setText(bean.getReal_name()
							.substring(0, 1));
					viewHolder.avatarNo.setVisibility(View.VISIBLE);
					viewHolder.avatar.setVisibility(View.GONE);
				} else {
					viewHolder.avatarNo.setText("");
					viewHolder.avatarNo.setVisibility(View.VISIBLE);
					viewHolder.avatar.setVisibility(View.GONE);
				}
			} else {
				viewHolder.avatarNo.setVisibility(View.GONE);
				viewHolder.avatar.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(bean.getFace(),
						viewHolder.avatar, App.avatarOptions);
			}
			// A can_apply value of "0" shows the accept2 icon and clears the click handler; any
			// other value shows accept1 and sends a friend request for the username. getCan_apply
			// must not be null.
			if (bean.getCan_apply().equals("0")) {

				viewHolder.add.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.accept2));
				// a recycled row may still carry another user's listener
				viewHolder.add.setOnClickListener(null);
			} else {
				viewHolder.add.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.accept1));
				viewHolder.add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						new AddFriendForPhoneNumberTask().execute(bean
								.getUsername());
					}
				});
			}

			viewHolder.ly.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					String id = bean.getUser_id();
					Intent intent = new Intent(mContext,
							FriendCardActivity.class);
					intent.putExtra("userId", id);
					intent.putExtra("applyname", bean.getUsername());
					intent.putExtra("fromapply", true);
					Log.e("123", "cp="+bean.getCan_apply());
					// A can_apply value of "2" sets both the isShow and isfriend extras to "1";
					// any other value sets both to "0".
					if(bean.getCan_apply().equals("2"))
					{
						intent.putExtra("isShow", "1");
						intent.putExtra("isfriend", "1");
					}else{
						intent.putExtra("isShow", "0");
						intent.putExtra("isfriend", "0");
					}
					mContext.startActivity(intent);

				}
			});

		}

		return convertview;
	}

	/**
	 * Takes the username as params[0] and returns the raw response string from HttpData.
	 */
	private class AddFriendForPhoneNumberTask extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String r = HttpData.addFriendForPhoneNumber(params[0]);
			return r;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressHUD.showWithStatus("正在发送好友请求...");
		}

		@Override
		protected void onPostExecute(String result) {
			progressHUD.dismiss();
			super.onPostExecute(result);
			if (result != null && !result.isEmpty()) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String success = JSONUtils.getString(jsonObject, "result",
							"");
					String msg = JSONUtils.getString(jsonObject, "msg", "");
					if (success.equals("1")) {
						progressHUD.showSuccessWithStatus("已发送！");
					} else {
						progressHUD.showInfoWithStatus(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}

package net.norlanex.negotiation.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.FriendCardActivity;
import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.utils.TimeUtils;

public class MyFriendAdaptar extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<FriendBean> mList;
	private int passIndex;
	

	public MyFriendAdaptar(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mList = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public FriendBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Always replaces the rows. A null or empty list leaves the adapter empty.
	 */
	public void refreshUi(List<FriendBean> list) {
		mList.clear();
		if (list != null && list.size() > 0) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		passIndex = position;
		FriendBean bean = getItem(position);
		ViewHolder viewHolder = null;
		// The inflated view keeps its holder in the tag, so recycled rows skip the findViewById
		// lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_friend, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.avatarNo = (TextView) convertView.findViewById(R.id.avatar_no);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// passIndex was just set to position, so this block runs for every row.
		if (passIndex == position) {
			// With no face the first character of the real name is shown. With no real name
			// either, avatarNo is left blank.
			if (TextUtils.isEmpty(bean.getFace())) {
				viewHolder.avatarNo.setVisibility(View.VISIBLE);
				viewHolder.avatar.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(bean.getReal_name())) {
					viewHolder.avatarNo.setText(bean.getReal_name().substring(0, 1));
				} else {
					viewHolder.avatarNo.setText("");
				}
				
			}else {
				// The photo comes from the friend's face URL
				Uri uri = Uri.parse(bean.getFace());
			    Glide.with(mContext).load(uri).into(viewHolder.avatar);
				// Both visibilities are set because a recycled row may last have shown the letter
				// avatar.
				viewHolder.avatarNo.setVisibility(View.GONE);
				viewHolder.avatar.setVisibility(View.VISIBLE);
			}
			// accept_time must be a numeric string, and Long.parseLong throws
			// NumberFormatException on a blank or non-numeric value. The parsed long is formatted
			// by TimeUtils.checkDate with the flag true.
			viewHolder.time.setText(TimeUtils.checkDate(Long.parseLong(bean.getAccept_time()), true));
			viewHolder.name.setText(bean.getReal_name());
			// Overwrites the line above, falling back to the username when the real name is blank.
			if (TextUtils.isEmpty(bean.getReal_name())) {
				viewHolder.name.setText(bean.getUsername());
			}else {
				viewHolder.name.setText(bean.getReal_name());
			}
			viewHolder.ly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the user id from the bean captured for this bind, so a recycled row
					// opens the friend it shows now.
					String userId = bean.getUser_id();
					Intent intent = new Intent(mContext,FriendCardActivity.class);
					intent.putExtra("userId", userId);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView avatarNo;
		TextView name;
		TextView time;
		RelativeLayout ly;
	}
}

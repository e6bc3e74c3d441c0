/*
 * Backs a checkable list of friends whose selection is kept in three structures that must stay in
 * step. contactStates maps a mobile number to the row's checked flag and is used for drawing.
 * selectedList holds user ids and selectedFriendList holds the beans, both in the order they were
 * picked. refreshUi fills the rows and takes each flag from selectedList, selectAll and cancleAll
 * rewrite all three at once, and the click handlers set in getView change them one row at a time.
 * Callers read the result through the two getters, which return the live lists themselves.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.FriendBean;

public class MyContactAdaptar extends BaseAdapter {
	private List<FriendBean> mList = new ArrayList<>();
	private Context mContext;
	private LayoutInflater inflater;
	private int passIndex;
	/**
	 * Keyed by mobile number rather than user id, so rows sharing a mobile share one flag. getView
	 * unboxes the stored value, so every shown row needs an entry, which refreshUi, selectAll and
	 * cancleAll put in.
	 */
	private Map<String, Boolean> contactStates = new HashMap<>();
	/**
	 * User ids in pick order. Every method that changes this list changes selectedFriendList the
	 * same way.
	 */
	ArrayList<String> selectedList = new ArrayList<>();
	ArrayList<FriendBean> selectedFriendList = new ArrayList<>();
	
	/**
	 * When true, getView hides each row's checkbox and tv_nothing view, though a row tap still
	 * toggles the hidden box and records the pick.
	 */
	private boolean msinglechoice;

	public MyContactAdaptar(Context context, boolean singlechoice) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		msinglechoice = singlechoice;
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
		// The row index doubles as the id, so an id names a different friend after refreshUi
		// reorders or replaces rows.
		return position;
	}

	/**
	 * With isClear false the new list is appended. Every row in mList, old and new, is then checked
	 * only if its user id is still in the selection lists, which keep their entries.
	 */
	public void refreshUi(List<FriendBean> list, boolean isClear) {
		if (isClear) {
			mList.clear();
		}
		if (list != null) {
			mList.addAll(list);
		}
		
		if (mList != null && mList.size() > 0) {
			for (FriendBean friendBean : mList) {
				contactStates.put(friendBean.getMobile(), selectedList.contains(friendBean.getUser_id()));
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces any earlier selection with every row, in list order; on an empty list only the
	 * redraw happens.
	 */
	public void selectAll() {
		if (mList != null && mList.size() > 0) {
			// Clearing first stops rows that were already picked from being added a second time.
			selectedList.clear();
			selectedFriendList.clear();
			for (FriendBean friendBean : mList) {
				contactStates.put(friendBean.getMobile(), true);
				selectedList.add(friendBean.getUser_id());
				selectedFriendList.add(friendBean);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Flags are set to false rather than removed, so getView still finds an entry for every row.
	 */
	public void cancleAll() {
		if (mList != null && mList.size() > 0) {
			selectedList.clear();
			selectedFriendList.clear();
			for (FriendBean friendBean : mList) {
				contactStates.put(friendBean.getMobile(), false);
			}
		}
		notifyDataSetChanged();
	}
	
	public ArrayList<String> getContactSelectedList() {
		return selectedList;
	}
	
	public ArrayList<FriendBean> getContactSelectedFriendList() {
		return selectedFriendList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// passIndex is assigned position just before the comparison below, so the guarded block
		// runs on every bind.
		passIndex = position;
		FriendBean bean = getItem(position);
		ViewHolder viewHolder = null;
		final ViewHolder holder;
		// A new row inflates the layout once and caches its child views in the tag, while a
		// recycled row reuses them, so everything set below must be reset for the new bean.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_slectfriend, null);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.avatarNo = (TextView) convertView.findViewById(R.id.avatar_no);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.remarkName = (TextView) convertView.findViewById(R.id.remarkname);
			viewHolder.state = (CheckBox) convertView.findViewById(R.id.check_state);
			viewHolder.tv_nothing = (TextView) convertView.findViewById(R.id.tv_nothing);
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.avatar_ly);
			viewHolder.lay = (LinearLayout) convertView.findViewById(R.id.ll_selectfrend);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The remark name wins and is cut to three characters plus an ellipsis, so "Alexander"
		// shows as "Ale...". Without it, the real name is shown, or else the mobile number. The
		// remarkName view is hidden either way.
		if (!TextUtils.isEmpty(bean.getRemarkName())) {
			viewHolder.remarkName.setVisibility(View.GONE);
			if (bean.getRemarkName().length() > 3) {
				String showText = bean.getRemarkName().substring(0, 3) + "...";
				viewHolder.name.setText(showText);
			}else {
				viewHolder.name.setText(bean.getRemarkName());
			}
		}else {
			viewHolder.remarkName.setVisibility(View.GONE);
			if (TextUtils.isEmpty(bean.getReal_name())) {
				viewHolder.name.setText(bean.getMobile());
			}else {
				viewHolder.name.setText(bean.getReal_name());
			}
		}
		if (passIndex == position) {
			if (msinglechoice) {
				viewHolder.state.setVisibility(View.GONE);
				viewHolder.tv_nothing.setVisibility(View.GONE);
			}
			// A blank face URL, or one containing noavata, counts as no photo. The first letter of
			// the remark name, real name or username, tried in that order, replaces it.
			if (TextUtils.isEmpty(bean.getFace()) || bean.getFace().contains("noavata")) {
				if (!TextUtils.isEmpty(bean.getRemarkName())) {
					viewHolder.avatarNo.setText(bean.getRemarkName().substring(0, 1));
					viewHolder.avatarNo.setVisibility(View.VISIBLE);
					viewHolder.avatar.setVisibility(View.GONE);
				} else if (!TextUtils.isEmpty(bean.getReal_name())) {
					viewHolder.avatarNo.setText(bean.getReal_name().substring(0, 1));
					viewHolder.avatarNo.setVisibility(View.VISIBLE);
					viewHolder.avatar.setVisibility(View.GONE);
				} else if (!TextUtils.isEmpty(bean.getUsername())) {
					viewHolder.avatarNo.setText(bean.getUsername().substring(0, 1));
					viewHolder.avatarNo.setVisibility(View.VISIBLE);
					viewHolder.avatar.setVisibility(View.GONE);
				} 
			}else {
				ImageLoader.getInstance().displayImage(bean.getFace(), viewHolder.avatar, App.avatarOptions);
				viewHolder.avatarNo.setVisibility(View.GONE);
				viewHolder.avatar.setVisibility(View.VISIBLE);
			}
			// Both branches copy the stored flag, so a recycled view never keeps the previous
			// bean's tick.
			if (contactStates.get(bean.getMobile())) {
				viewHolder.state.setChecked(contactStates.get(bean.getMobile()));
				
			} else {
				viewHolder.state.setChecked(contactStates.get(bean.getMobile()));
			}
			// holder is a final alias so the anonymous listeners can reach the views. The
			// listeners are replaced on every bind, so they act on the bean shown now.
			holder = viewHolder;
			holder.state.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// By the time a checkbox click listener runs, the box has already toggled, so
					// isChecked is the new state.
					contactStates.put(bean.getMobile(), holder.state.isChecked());
					if (holder.state.isChecked()) {
						selectedList.add(bean.getUser_id());
						selectedFriendList.add(bean);
					}else {
						// remove drops only the first equal entry, which matters if the same id
						// was added twice.
						if (selectedList.contains(bean.getUser_id())) {
							selectedList.remove(bean.getUser_id());
						}
						if (selectedFriendList.contains(bean)) {
							selectedFriendList.remove(bean);
						}
					}
				}
			});
			
			// Tapping the row toggles the checkbox and updates the selection the same way
			holder.lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (holder.state.isChecked()) {
						holder.state.setChecked(false);;
					}else {
						holder.state.setChecked(true);;
					}
					contactStates.put(bean.getMobile(), holder.state.isChecked());
					if (holder.state.isChecked()) {
						selectedList.add(bean.getUser_id());
						selectedFriendList.add(bean);
					}else {
						if (selectedList.contains(bean.getUser_id())) {
							selectedList.remove(bean.getUser_id());
						}
						if (selectedFriendList.contains(bean)) {
							selectedFriendList.remove(bean);
						}
					}
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView avatarNo;
		TextView name;
		TextView remarkName;
		CheckBox state;
		TextView tv_nothing;
		RelativeLayout layout;
		LinearLayout lay;
	}
}

/*
 * Backs a checkable list of customers and keeps the selection in three structures that must stay
 * in step. contactStates maps a mobile number to a checked flag used for drawing. selectedList
 * holds user ids and selectedFriendList the beans, in pick order. refreshUi loads rows and
 * unchecks them all, selectAll and cancleAll rewrite the whole selection, and getView's handlers
 * change it one row at a time. Tapping the letter avatar opens the customer's details.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.content.Intent;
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
import net.norlanex.negotiation.bean.CustomerBean;
import net.norlanex.negotiation.customer.CustomerInfoActivity;
import net.norlanex.negotiation.model.UserInfo;

public class NoVipFriendAdaptar extends BaseAdapter {
	private List<CustomerBean> mList = new ArrayList<>();
	private Context mContext;
	private LayoutInflater inflater;
	private int passIndex;
	/**
	 * Keyed by mobile number, and getView unboxes the value, so each shown row needs an entry, as
	 * refreshUi puts in.
	 */
	private Map<String, Boolean> contactStates = new HashMap<>();
	ArrayList<String> selectedList = new ArrayList<>();
	ArrayList<CustomerBean> selectedFriendList = new ArrayList<>();
	
	/**
	 * When true, each row's checkbox and tv_nothing view are hidden, though a row tap still
	 * toggles the hidden box.
	 */
	private boolean msinglechoice;

	public NoVipFriendAdaptar(Context context, boolean singlechoice) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		msinglechoice = singlechoice;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CustomerBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row's flag, including rows kept from an earlier call, becomes false. selectedList and
	 * selectedFriendList keep their entries.
	 */
	public void refreshUi(List<CustomerBean> list, boolean isClear) {
		if (isClear) {
			mList.clear();
		}
		if (list != null) {
			mList.addAll(list);
		}
		
		if (mList != null && mList.size() > 0) {

			for (CustomerBean friendBean : mList) {
				contactStates.put(friendBean.getMobile(), false);
			}
		}
		notifyDataSetChanged();
	}


	public void selectAll() {
		if (mList != null && mList.size() > 0) {
			// Clearing first replaces any earlier picks instead of adding duplicates.
			selectedList.clear();
			selectedFriendList.clear();
			for (CustomerBean friendBean : mList) {
				contactStates.put(friendBean.getMobile(), true);
				selectedList.add(friendBean.getUser_id());
				selectedFriendList.add(friendBean);
			}
		}
		notifyDataSetChanged();
	}
	
	public void cancleAll() {
		if (mList != null && mList.size() > 0) {
			selectedList.clear();
			selectedFriendList.clear();
			// Flags are set to false, not removed, so getView still finds one for every row.
			for (CustomerBean friendBean : mList) {
				contactStates.put(friendBean.getMobile(), false);
			}
		}
		notifyDataSetChanged();
	}
	
	public ArrayList<String> getContactSelectedList() {
		return selectedList;
	}
	
	public ArrayList<CustomerBean> getContactSelectedFriendList() {
		return selectedFriendList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Assigned just before the comparison below, so the guarded block runs on every bind.
		passIndex = position;
		final CustomerBean bean = getItem(position);
		ViewHolder viewHolder = null;
		final ViewHolder holder;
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
		// A name longer than three characters is cut, so "Riverside" shows as "Riv...". With a
		// blank name, the mobile number is shown. The remarkName view is hidden either way.
		if (!TextUtils.isEmpty(bean.getName())) {
			viewHolder.remarkName.setVisibility(View.GONE);
			if (bean.getName().length() > 3) {
				String showText = bean.getName().substring(0, 3) + "...";
				viewHolder.name.setText(showText);
			}else {
				viewHolder.name.setText(bean.getName());
			}
		}else {
			viewHolder.remarkName.setVisibility(View.GONE);
			if (TextUtils.isEmpty(bean.getName())) {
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
			// A blank pic_url, or one containing noavata, counts as no photo. The first letter of
			// the real name, else of the name, is shown instead.
			if (TextUtils.isEmpty(bean.getPic_url()) || bean.getPic_url().contains("noavata")) {
				if (!TextUtils.isEmpty(bean.getReal_name())) {
					viewHolder.avatarNo.setText(bean.getReal_name().substring(0, 1));
					viewHolder.avatarNo.setVisibility(View.VISIBLE);
					viewHolder.avatar.setVisibility(View.GONE);
				} else if (!TextUtils.isEmpty(bean.getReal_name())) {
					viewHolder.avatarNo.setText(bean.getReal_name().substring(0, 1));
					viewHolder.avatarNo.setVisibility(View.VISIBLE);
					viewHolder.avatar.setVisibility(View.GONE);
				} else if (!TextUtils.isEmpty(bean.getName())) {
					viewHolder.avatarNo.setText(bean.getName().substring(0, 1));
					viewHolder.avatarNo.setVisibility(View.VISIBLE);
					viewHolder.avatar.setVisibility(View.GONE);
				} 
			}else {
				ImageLoader.getInstance().displayImage(bean.getPic_url(), viewHolder.avatar, App.avatarOptions);
				viewHolder.avatarNo.setVisibility(View.GONE);
				viewHolder.avatar.setVisibility(View.VISIBLE);
			}
			// Both branches copy the stored flag, so a recycled view shows this bean's state.
			if (contactStates.get(bean.getMobile())) {
				viewHolder.state.setChecked(contactStates.get(bean.getMobile()));
			} else {
				viewHolder.state.setChecked(contactStates.get(bean.getMobile()));
			}
			// A final alias lets the anonymous listeners reach the views. The listeners are
			// replaced on each bind, so they act on the bean now shown.
			holder = viewHolder;
			holder.state.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The checkbox has already toggled when its click listener runs, so isChecked
					// is the new state.
					contactStates.put(bean.getMobile(), holder.state.isChecked());
					if (holder.state.isChecked()) {
						selectedList.add(bean.getUser_id());
						selectedFriendList.add(bean);
					}else {
						// remove takes out only the first equal entry.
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
			
			// Opens the customer details, only for a logged-in user
			viewHolder.avatarNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The customer id goes into both the id and home_id extras, and the name goes
					// in as home_name.
					Intent intent = new Intent(mContext, CustomerInfoActivity.class);
	    	        intent.putExtra("id", bean.getId());
	    			intent.putExtra("tel", bean.getTel());
	    			intent.putExtra("home_name", bean.getName());
	    			intent.putExtra("home_id", bean.getId());
	    			intent.putExtra("type", bean.getType());
	    			intent.putExtra("brand_id", bean.getBrand_id());
	    			// Login is judged by a non-empty password in UserInfo. The intent is built on
	    			// each tap either way.
	    			if (!TextUtils.isEmpty(UserInfo.getInstance().getPwd())) {
						mContext.startActivity(intent);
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

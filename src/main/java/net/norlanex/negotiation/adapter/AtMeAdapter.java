/*
 * Binds AtMeCustomerBean records to rows inflated from the item_messagedetails_left layout.
 * refreshUi replaces or extends the adapter's own list and triggers a redraw, after which the list
 * view calls getCount, getItem and getView for each visible row. getView caches child views in a
 * ViewHolder kept as the row's tag, then fills an avatar, a picture, a name, a content line, a
 * "by" credit and a time. Images load through the shared ImageLoader singleton with
 * App.avatarOptions.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.AtMeCustomerBean;
import net.norlanex.negotiation.svprogresshud.SVProgressHUD;

public class AtMeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty and changes only in refreshUi, which copies elements in rather than keeping the
	 * caller's list.
	 */
	private List<AtMeCustomerBean> mList = new ArrayList<AtMeCustomerBean>();
	private LayoutInflater inflater;
	private int passIndex;
	private SVProgressHUD progressHud;

	public AtMeAdapter(Context mContext) {
		super();

		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		progressHud = new SVProgressHUD(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AtMeCustomerBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 刷新UI
	 * 
	 * @param mList
	 */
	public void refreshUi(List<AtMeCustomerBean> mList, boolean flag) {
		Log.e("lxy", "1231231312312312");
		Log.e("lxy", "list====" + mList);
		if (mList != null && mList.size() > 0) {
			if (flag) {
				this.mList.clear();
			}
			Log.e("lxy", "list" + mList);
			this.mList.addAll(mList);
			Log.e("lxy", "mlist" + this.mList);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		passIndex = position;
		AtMeCustomerBean message = getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_messagedetails_left,
					null);

			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.messagecontet_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.messagecontent_text);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.messagecontent_time);
			viewHolder.background = (RelativeLayout) convertView
					.findViewById(R.id.background_layout);
			viewHolder.infoLayout = (LinearLayout) convertView
					.findViewById(R.id.info_ll);
			viewHolder.custinfo = (TextView) convertView
					.findViewById(R.id.detail);
			viewHolder.avatarNo = (TextView) convertView
					.findViewById(R.id.avatar_no);
			viewHolder.custimg = (ImageView) convertView
					.findViewById(R.id.img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (passIndex == position) {
			// An empty face URL, or one containing "noavatar", gets a text avatar: the name's
			// first character (e.g. "Alice" shows "A"), or "未" when only a username exists.
			// INVISIBLE keeps the image's space so the row layout stays the same. If name and
			// username are both empty, neither visibility is touched, so a recycled row keeps its
			// earlier state.
			if (message.getAtFace().isEmpty()
					|| message.getAtFace().contains("noavatar")) {
				if (!message.getName().isEmpty()) {
					viewHolder.avatarNo.setText(message.getName().substring(0,
							1));
					viewHolder.avatarNo.setVisibility(View.VISIBLE);
					viewHolder.avatar.setVisibility(View.INVISIBLE);
				} else if (!message.getUsername().isEmpty()) {
					viewHolder.avatarNo.setText("未");
					viewHolder.avatarNo.setVisibility(View.VISIBLE);
					viewHolder.avatar.setVisibility(View.INVISIBLE);
				}
			} else {
				// avatarNo is set to GONE here so that a row recycled from a text avatar does not
				// show the stale letter.
				ImageLoader.getInstance().displayImage(message.getAtFace(),
						viewHolder.avatar, App.avatarOptions);
				viewHolder.avatarNo.setVisibility(View.GONE);
				viewHolder.avatar.setVisibility(View.VISIBLE);
			}

			String nickname = message.getNickname();
			String atname = message.getAtName();
			String usname = message.getUsername();
			String name;
			// The credit falls back from nickname to at-name to username; TextUtils.isEmpty treats
			// null and "" alike.
			if (!TextUtils.isEmpty(nickname)) {
				name = nickname;
			} else if (!TextUtils.isEmpty(atname)) {
				name = atname;
			} else {
				name = usname;
			}
			ImageLoader.getInstance().displayImage(message.getImg(),
					viewHolder.custimg, App.avatarOptions);

			String custname = message.getName();
			viewHolder.name.setText(custname);
			// A talk id other than "0" shows the message content; otherwise a schedule id other
			// than "0" shows the schedule title. When both are "0" the text is left as is, as is
			// the time below when its formatted value is empty, so a reused row keeps its old
			// text.
			if (!message.getTalkId().equals("0")) {
				viewHolder.content.setText(message.getContent());
			} else if (!message.getScheId().equals("0")) {
				viewHolder.content.setText(message.getScheTitle());
			}
			viewHolder.custinfo.setText("by" + name);

			if (!TextUtils.isEmpty(message.getAdd_time_format())) {
				viewHolder.time.setText(message.getAdd_time_format());
			}

		}

		return convertView;
	}

	class ViewHolder {

		ImageView avatar;
		TextView name;
		TextView content;
		TextView type;
		TextView time;
		RelativeLayout background;
		LinearLayout infoLayout;
		TextView custinfo;
		TextView avatarNo;
		ImageView custimg;
	}

}

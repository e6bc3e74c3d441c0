/*
 * Shows conversation messages in item_message rows, each with a sender name, content, time, an
 * unread count badge and an avatar. Rows come only from refresUi, which appends or replaces and
 * then notifies the list. getView chooses the sender name by remark name, then real name, then
 * username, and fromUid "0" replaces it with a fixed label. The avatar is loaded by Universal
 * Image Loader, or a badge shows the first character of the chosen name.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.MessageBean;
import net.norlanex.negotiation.bean.UserBean;

public class MessageAdapter extends BaseAdapter {

	/**
	 * Starts empty and is filled only through refresUi.
	 */
	private List<MessageBean> mList = new ArrayList<MessageBean>();
	private Context mContext;
	private LayoutInflater inflater;
	private String sendNameString;

	public MessageAdapter(Context mContext, List<MessageBean> mList) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return mList.size();
	}

	public MessageBean getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null list is ignored. With isClear the rows are replaced (an empty list clears them),
	 * otherwise appended.
	 */
	public void refresUi(List<MessageBean> list, boolean isClear) {
		if (list != null) {
			Log.e("lxy", "222");
			if (isClear) {
				mList.clear();
			}
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Reads the bean for this position, reuses or inflates the row, then fills the text, the
	 * unread badge, the name and the avatar in that order.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean messageBean = mList.get(position);
		Log.e("lxy", "111");
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_message, null);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.avatarNo = (TextView) convertView.findViewById(R.id.avatar_no);
			viewHolder.from = (TextView) convertView.findViewById(R.id.from);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.redpoint = convertView.findViewById(R.id.red_point);
			viewHolder.tv_notread = (TextView) convertView.findViewById(R.id.tv_notread);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserBean userBean = messageBean.getUser();
		viewHolder.content.setText(mList.get(position).getContent());
		viewHolder.time.setText(mList.get(position).getTime_from());
		// newMsg "0" means no unread messages, so both the red point and the count are hidden; any
		// other value, e.g. "3", is shown as the count. getNewMsg must not return null here.
		if (mList.get(position).getNewMsg().equals("0")) {
			viewHolder.redpoint.setVisibility(View.GONE);
			viewHolder.tv_notread.setVisibility(View.GONE);
		} else {
			viewHolder.redpoint.setVisibility(View.VISIBLE);
			viewHolder.tv_notread.setVisibility(View.VISIBLE);
			viewHolder.tv_notread.setText(messageBean.getNewMsg());
		}
		// Name priority: remark name, then real name, then username; e.g. an empty remark name
		// with real name "Li" shows "Li".
		if (!TextUtils.isEmpty(messageBean.getUser().getRemark_name())) {
			viewHolder.from.setText(messageBean.getUser().getRemark_name());
		} else if (!TextUtils.isEmpty(messageBean.getUser().getReal_name())) {
			viewHolder.from.setText(messageBean.getUser().getReal_name());
		} else {
			viewHolder.from.setText(messageBean.getUser().getUsername());
		}
		// A non-empty face url without the "noavatar" marker is loaded as an image; these isEmpty
		// calls need non-null strings, unlike the TextUtils checks above.
		if ((!messageBean.getUser().getFace().isEmpty()) && (!messageBean.getUser().getFace().contains("noavatar"))) {
			ImageLoader.getInstance().displayImage(messageBean.getUser().getFace(), viewHolder.avatar, App.avatarOptions);
			viewHolder.avatarNo.setVisibility(View.GONE);
			viewHolder.avatar.setVisibility(View.VISIBLE);
		} else {
			if (!messageBean.getUser().getRemark_name().isEmpty()) {
				viewHolder.avatarNo.setText(messageBean.getUser().getRemark_name().substring(0, 1));
				viewHolder.avatarNo.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the avatar's space, so the badge sits in the same place as an
				// image would.
				viewHolder.avatar.setVisibility(View.INVISIBLE);
			} else if (!messageBean.getUser().getReal_name().isEmpty()) {
				viewHolder.avatarNo.setText(messageBean.getUser().getReal_name().substring(0, 1));
				viewHolder.avatarNo.setVisibility(View.VISIBLE);
				viewHolder.avatar.setVisibility(View.INVISIBLE);
			} else if (!messageBean.getUser().getUsername().isEmpty()) {
				viewHolder.avatarNo.setText(messageBean.getUser().getUsername().substring(0, 1));
				viewHolder.avatarNo.setVisibility(View.VISIBLE);
				viewHolder.avatar.setVisibility(View.INVISIBLE);
			}
		}

		// A sender id of "0" overrides the name chosen above with a fixed sender label.
		if (messageBean.getFromUid().equals("0")) {
			viewHolder.from.setText("友序小公举");
		} else {
			if (!TextUtils.isEmpty(messageBean.getUser().getRemark_name())) {
				viewHolder.from.setText(messageBean.getUser().getRemark_name());
			} else if (!TextUtils.isEmpty(messageBean.getUser().getReal_name())) {
				viewHolder.from.setText(messageBean.getUser().getReal_name());
			} else {
				viewHolder.from.setText(messageBean.getUser().getUsername());
			}
		}

		ImageLoader.getInstance().displayImage(userBean.getFace(), viewHolder.avatar, App.avatarOptions);

		return convertView;
	}

	/**
	 * Two recyclable types; getItemViewType returns 0 for rows with no unread messages and 1 for
	 * rows with unread messages.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		MessageBean messageBean = mList.get(position);
		// fromUid "8" returns -1, which AdapterView treats as ITEM_VIEW_TYPE_IGNORE, so those rows
		// are not recycled.
		if (messageBean.getFromUid().equals("8")) {
			return -1;
		} else {
			if (messageBean.getNewMsg().equals("0")) {
				return 0;
			} else {
				return 1;
			}
		}

	}

	/**
	 * Caches the row views found at inflation; stored as the row's tag and read back for recycled
	 * rows.
	 */
	class ViewHolder {
		ImageView avatar;// 头像
		TextView avatarNo; // 头像
		TextView from;// 发送人或接受人
		TextView content;// 详情
		TextView time;// 时间
		View redpoint;// 红点
		TextView tv_notread;

	}
}

/*
 * Binds FriendBean entries to rows showing a short name, an avatar image or a one-letter
 * placeholder, and an accept date. Tapping the avatar, the placeholder or the name opens
 * FriendCardActivity for that friend. The list given to the constructor is also the ArrayAdapter's
 * backing list, so refreshUi can swap rows by changing it in place, and getItem reads from it.
 * Each row view is inflated once from the resource id, and its child views are cached in a
 * ViewHolder kept in the view tag.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.FriendCardActivity;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.FriendBean;
import net.norlanex.negotiation.svprogresshud.SVProgressHUD;
import net.norlanex.negotiation.utils.DateUtils;

public class FriendAdaptar extends ArrayAdapter<FriendBean> {

	private int passIndex;
	private int ResourceId;
	private Context mContext;
	private List<FriendBean> data; // 定义数组记录数据
	private static String TAG = "CustomerAdapter";
	SVProgressHUD sh;

	// 1.创建一个自定义adapter类继承ArrayAdapter
	public FriendAdaptar(Context context, int textViewResourceId,
			ArrayList<FriendBean> datalist) {
		super(context, textViewResourceId, datalist);
		mContext = context;
		data = datalist;
		this.ResourceId = textViewResourceId;
		sh = new SVProgressHUD(context);
	}

	/**
	 * When type is true, the held list's contents are replaced by followList; when false, nothing
	 * changes and the call only triggers a redraw of the current rows.
	 */
	public void refreshUi(List<FriendBean> followList, boolean type) {
		if (type) {
			data.clear();
			data.addAll(followList);
			Log.e("123", "data=" + data);
		}
		notifyDataSetChanged();
	}

	/**
	 * With a single view type 0 for all rows, any recycled convertView carries the same layout and
	 * a ViewHolder tag.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	// 此方法是当每个item进入可见状态时会被自动调用
	// 包括run和滑动均会频繁的调用此方法
	// 所以绝对不能在此方法中做耗时操作，这样会阻塞界面操作导致操作卡顿甚至锁死的情况
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		passIndex = position;
		final FriendBean listBean = getItem(position); // 获取当前项的实例
		ViewHolder viewHolder;
		if (convertView == null) {
			// 优化一，假设导入item后得到convertView实例，那么对于以后的复用则不需要再
			// 重新导入item即可直接使用convertView实例
			convertView = LayoutInflater.from(mContext).inflate(ResourceId,
					null);
			// 优化二，创建viewHolder实例，保存item_layout布局下的所有控件的实例
			// 视觉上的idea，这样可以避免每次调用getView方法的时候都要从convertView中一个一个地
			// 重新得到各个控件的实例，而是只需要创建一次实例然后采取的方法就是保存load过的
			// convertView所得到每个个体的实例，保存在convertView的tag中，以后直接需要操作tag的ViewHolder即可
			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.avatar);
			viewHolder.avatarNo = (TextView) convertView
					.findViewById(R.id.avatar_no);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.ly = (RelativeLayout) convertView.findViewById(R.id.ly);
			viewHolder.realname_ll = (LinearLayout) convertView
					.findViewById(R.id.realname_ll);
			viewHolder.realname = (TextView) convertView
					.findViewById(R.id.realname_tv);

			// 将填充后的convertView设置tag内容为viewHolder
			convertView.setTag(viewHolder);
		} else {
			// 此时得到了已被使用过的convertView并得到了convertView中保存的viewhodler
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (passIndex == position) {
			// Visibility is reset on every bind because a recycled row may still be hiding the
			// avatar image from its previous item.
			viewHolder.avatarNo.setVisibility(View.GONE);
			viewHolder.avatar.setVisibility(View.VISIBLE);
			viewHolder.realname.setVisibility(View.GONE);

			// The label falls back from remark name to real name to mobile number, and anything
			// longer than three characters is cut, so a remark name "Alexander" becomes "Ale...".
			String showText = "";
			if (!TextUtils.isEmpty(listBean.getRemarkName())) {
				if (listBean.getRemarkName().length() > 3) {
					showText = listBean.getRemarkName().substring(0, 3) + "...";
					viewHolder.name.setText(showText);
				} else {
					viewHolder.name.setText(listBean.getRemarkName());
				}
			} else {
				viewHolder.realname_ll.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(listBean.getReal_name())) {
					if (listBean.getReal_name().length() > 3) {
						showText = listBean.getReal_name().substring(0, 3) + "...";
						viewHolder.name.setText(showText);
					} else {
						viewHolder.name.setText(listBean.getReal_name());
					}
				}else{
					viewHolder.name.setText("");
					viewHolder.realname_ll.setVisibility(View.GONE);
					if(listBean.getMobile().length()>3){
						showText = listBean.getMobile().substring(0, 3) + "...";
						viewHolder.name.setText(showText);
					}else{
						viewHolder.name.setText(listBean.getMobile());
					}
				}
			}
			viewHolder.name.setVisibility(View.VISIBLE);

			// 调用imageloader获取头像
			if (!TextUtils.isEmpty(listBean.getFace())
					&& !listBean.getFace().contains("noavatar")) {
				ImageLoader.getInstance().displayImage(listBean.getFace(),
						viewHolder.avatar, App.avatarOptions);
			} else {
				if (!TextUtils.isEmpty(listBean.getRemarkName())) {
					viewHolder.avatarNo.setText(listBean.getRemarkName().substring(0, 1));
					viewHolder.avatarNo.setVisibility(View.VISIBLE);
					viewHolder.avatar.setVisibility(View.GONE);
				} else{
					if(!TextUtils.isEmpty(listBean.getReal_name())){
						viewHolder.avatarNo.setText(listBean.getReal_name().substring(0, 1));
						viewHolder.avatarNo.setVisibility(View.VISIBLE);
						viewHolder.avatar.setVisibility(View.GONE);
					}else{
						viewHolder.avatarNo.setText(listBean.getMobile().substring(0, 1));
						viewHolder.avatarNo.setVisibility(View.VISIBLE);
						viewHolder.avatar.setVisibility(View.GONE);
					}
				}
			}
			
			// accept_time is parsed as a long before formatting, so a non-numeric value throws
			// NumberFormatException; only the first ten characters of the formatted string are
			// shown.
			if(!TextUtils.isEmpty(listBean.getAccept_time())){
				viewHolder.time.setText(DateUtils.getDateToString(Long.valueOf(listBean.getAccept_time())).subSequence(0, 10));
			}
			// 头像被单击，跳到该人名片页面
			viewHolder.avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String userId = listBean.getUser_id();

					// Listeners are reattached on each bind so they capture this row's listBean;
					// "userId" carries the friend's id, and the extras "isShow" and "isfriend" are
					// both "1".
					Intent i = new Intent(mContext, FriendCardActivity.class);
					Log.e("lxy",
							"time=" + listBean.getAccept_time());
					i.putExtra("userId", userId);
					i.putExtra("isShow", "1");
					// 1代表已经是朋友
					i.putExtra("isfriend", "1");

					mContext.startActivity(i);

				}

			});
			
			// The placeholder letter opens the same card with the same extras as the avatar,
			// because only one of the two is visible for a row.
			viewHolder.avatarNo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String userId = listBean.getUser_id();

					Intent i = new Intent(mContext, FriendCardActivity.class);
					i.putExtra("userId", userId);
					i.putExtra("isShow", "1");
					// 1代表已经是朋友
					i.putExtra("isfriend", "1");

					mContext.startActivity(i);
				}

			});

			// 姓名被单击，跳到该人名片页面
			viewHolder.name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String userId = listBean.getUser_id();

					Intent i = new Intent(mContext, FriendCardActivity.class);
					i.putExtra("userId", userId);
					i.putExtra("isShow", "1");
					// 1代表已经是朋友
					i.putExtra("isfriend", "1");

					mContext.startActivity(i);
				}
			});
		}
		return convertView;

	}

	// 此方法主要是getView内部创建的实例
	class ViewHolder {
		ImageView avatar; // 头像
		TextView avatarNo;//字
		TextView name; // 姓名
		TextView time;
		TextView realname;//姓名
		LinearLayout realname_ll;
		RelativeLayout ly;
	}

}

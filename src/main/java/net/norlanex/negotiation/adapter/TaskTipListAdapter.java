/*
 * Binds TaskTipBean items to rows showing the name, a time taken from the item's date, the full
 * title and a short title of up to 10 characters, and icons for picture, related customers, voice
 * and authorship. The icons are driven by "0" and "1" string flags. refreshUi replaces the
 * contents of the list passed to the constructor. The title's maximum line count depends on
 * whether the item is a system, record or remind item.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.TaskTipBean;
import net.norlanex.negotiation.utils.DateUtils;

public class TaskTipListAdapter extends BaseAdapter {

	private Context mContext;
	private List<TaskTipBean> mList;
	private LayoutInflater inflater;

	public TaskTipListAdapter(List<TaskTipBean> list, Context context) {
		// Held by reference; refreshUi clears this caller-owned list, so its argument must be a
		// different object.
		mList = list;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public TaskTipBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refreshUi(List<TaskTipBean> list) {
		mList.clear();
		Log.e("123", "1111");
		if (list != null && list.size() != 0) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		TaskTipViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new TaskTipViewHolder();
			convertView = inflater.inflate(R.layout.task_tip_listview_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.task_tip_item_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.task_tip_item_time);
			viewHolder.name = (TextView) convertView.findViewById(R.id.task_tip_item_name);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TaskTipViewHolder) convertView.getTag();
		}
		// The shared App.type typeface is applied on every bind.
		viewHolder.name.setTypeface(App.type);
		viewHolder.name.setText(mList.get(position).getName());
		viewHolder.time.setTypeface(App.type);
		// A non-empty date is parsed as a long (a non-numeric value throws NumberFormatException)
		// and formatted by DateUtils. The five characters at indices 11 to 15 are kept, so the
		// formatted string must be at least 16 characters long.
		if (!mList.get(position).getDate().equals("")) {
			viewHolder.time.setText(DateUtils.getDateToString(Long.valueOf(mList.get(position).getDate())).subSequence(11,16));
		} else {
			viewHolder.time.setText(mList.get(position).getDate());
		}
		String title = mList.get(position).getTitle();
		viewHolder.title.setText(title);
		// Titles shorter than 10 characters are shown whole; "ABCDEFGHIJKL" becomes "ABCDEFGHIJ".
		// A null title throws.
		if(title.length()<10){
			viewHolder.tv_title.setText(title);
		}else{
			viewHolder.tv_title.setText(title.substring(0, 10));
		}
		//类型:0没有图片 1有图片
		if(mList.get(position).getHaspic().equals("0")){
			// Each icon is set both shown and hidden depending on the flag, so a recycled row
			// never keeps the previous item's state.
			convertView.findViewById(R.id.ne_pic).setVisibility(View.GONE);;
		}else{
			convertView.findViewById(R.id.ne_pic).setVisibility(View.VISIBLE);;
		}
		//类型:0沒有相關客戶 1有相關客戶
		if(mList.get(position).getHasusers().equals("0")){
			convertView.findViewById(R.id.ne_users).setVisibility(View.GONE);;
		}else{
			convertView.findViewById(R.id.ne_users).setVisibility(View.VISIBLE);;
		}
		//类型:0没有语音 1有语音
		if(mList.get(position).getHasvoice().equals("0")){
			convertView.findViewById(R.id.ne_voice).setVisibility(View.GONE);;
		}else{
			convertView.findViewById(R.id.ne_voice).setVisibility(View.VISIBLE);;
		}
		//类型:0不是作者 1是作者
		if(mList.get(position).getHasauthor().equals("1")){
			// Unlike the three flags above, "1" hides this icon and any other value shows it.
			convertView.findViewById(R.id.iv_tomeid).setVisibility(View.GONE);;
		}else{
			convertView.findViewById(R.id.iv_tomeid).setVisibility(View.VISIBLE);;
		}
		
		
		//系统提醒
		if(mList.get(position).getIssystem().equals("1")){
			// A system item allows up to 1000 lines, a record item 2 and a remind item 1, checked
			// in that order. When none of these flags is "1", maxLines keeps whatever value the
			// recycled view last had.
			viewHolder.title.setMaxLines(1000);
		}else if(mList.get(position).getIsrecord().equals("1")){
			viewHolder.title.setMaxLines(2);
		}else if(mList.get(position).getIsremind().equals("1")){
			viewHolder.title.setMaxLines(1);
		}
		
		return convertView;
	}

	class TaskTipViewHolder {
		TextView name;
		TextView title;
		TextView time;
		TextView info;
		TextView tv_title;
	}

}

/*
 * Binds a list of CustomerScheduleBean reminders to item_customer_remind rows. refreshUi either
 * appends to or replaces the held list, then has the list view redraw. getView fills each row with
 * the title, start time and location, and shows a marker only when the schedule has members.
 * Tapping the send label opens SendMsgFriendActivity for that schedule. Tapping the time or the
 * location opens AddOrEditScheduleReminderActivity with the schedule's fields and the whole bean
 * in a Bundle.
 */
package net.norlanex.negotiation.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.AddOrEditScheduleReminderActivity;
import net.norlanex.negotiation.activity.SendMsgFriendActivity;
import net.norlanex.negotiation.customer.bean.CustomerScheduleBean;
import net.norlanex.negotiation.utils.DateUtils;

public class CustomerRemindAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Backing rows, created empty in the constructor and changed only by refreshUi, so getCount is
	 * zero until the first refresh.
	 */
	private List<CustomerScheduleBean> bean;
	private String nameString;
	private LayoutInflater inflater;
	private int INTENT_RECORD_CODE = 3333;
	private int INTENT_REMIND_CODE = 6666;

	public  CustomerRemindAdapter(Context context){
	    this.mContext = context;
	    bean  =  new ArrayList<CustomerScheduleBean>();
	    inflater =LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		return bean.size();
	}

	@Override
	public CustomerScheduleBean getItem(int position) {
		return bean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift whenever refreshUi clears the list.
		return position;
	}
	/**
	 * With isClear true the given items replace the current ones, otherwise they are appended;
	 * either way the view redraws. The list must not be null, since addAll rejects null.
	 */
	public void refreshUi(List<CustomerScheduleBean> list,boolean isClear) {
		if (isClear) {
			bean.clear();
		}
		bean.addAll(list);  
		notifyDataSetChanged();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		final CustomerScheduleBean schedule = getItem(position);
		// A view is inflated, and its children cached in a Holder tag, only when no convertView is
		// given; a recycled view reuses its cached Holder instead.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_customer_remind, null);
			holder.expire = (ImageView) convertView.findViewById(R.id.expire);	
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.loc = (TextView) convertView.findViewById(R.id.location);
			holder.time = (TextView) convertView.findViewById(R.id.intention);
			holder.send = (TextView) convertView.findViewById(R.id.send_firend);
			holder.ne_users = (ImageView) convertView.findViewById(R.id.ne_users);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Views are recycled, so every field is set again on each bind, including both visibility
		// branches below, and nothing from an earlier schedule stays on screen.
		holder.send.setText("@给朋友");
		holder.expire.setVisibility(View.GONE);
		holder.content.setText(schedule.getTitle());
		// Formats the start time through DateUtils and keeps its first 16 characters; the
		// formatted string must be at least that long or subSequence throws.
		holder.time.setText(DateUtils.getDateToString(Long.valueOf(schedule.getTimeStart())).subSequence(0, 16));
		holder.loc.setText(schedule.getLoc());
		if (schedule.getMemberList().size()>0) {
			holder.ne_users.setVisibility(View.VISIBLE);
		}
		else{
			holder.ne_users.setVisibility(View.GONE);
		}
		// Listeners are replaced on every bind, so each one captures the schedule now at this
		// position rather than the one the recycled view showed before.
		holder.send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext,SendMsgFriendActivity.class);
				in.putExtra("id", schedule.getScheId());
				in.putExtra("recordOrremind", "2");
				mContext.startActivity(in);
			}
		});
		holder.time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the customer id, schedule id, the same 16-character time, location, HTML
				// title, customer name, the bean in a Bundle under "bundle" and "AddOrEdit" set to
				// "3".
				Intent editschedule = new Intent(mContext, AddOrEditScheduleReminderActivity.class);
				editschedule.putExtra("id", schedule.getCustId());
				editschedule.putExtra("scheduleid", schedule.getScheId());
				editschedule.putExtra("time", DateUtils.getDateToString(Long.valueOf(schedule.getTimeStart())).subSequence(0, 16));
				editschedule.putExtra("loc", schedule.getLoc());
				editschedule.putExtra("title", schedule.getTitleHtml());
				editschedule.putExtra("customername", schedule.getName());
				Bundle bundle = new Bundle();
				bundle.putSerializable("scheduleInfo", schedule);
				editschedule.putExtra("bundle", bundle);
				editschedule.putExtra("AddOrEdit", "3");
				editschedule.putExtra("imageUrl", schedule);
				mContext.startActivity(editschedule);
			}
		});		
		holder.loc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same launch as the time tap, without the "imageUrl" extra.
				Intent editschedule = new Intent(mContext, AddOrEditScheduleReminderActivity.class);
				editschedule.putExtra("id", schedule.getCustId());
				editschedule.putExtra("scheduleid", schedule.getScheId());
				editschedule.putExtra("time", DateUtils.getDateToString(Long.valueOf(schedule.getTimeStart())).subSequence(0, 16));
				editschedule.putExtra("loc", schedule.getLoc());
				editschedule.putExtra("title", schedule.getTitleHtml());
				editschedule.putExtra("AddOrEdit", "3");
				editschedule.putExtra("customername", schedule.getName());
				Bundle bundle = new Bundle();
				bundle.putSerializable("scheduleInfo", schedule);
				editschedule.putExtra("bundle", bundle);
				mContext.startActivity(editschedule);
			}
		});			
		return convertView;
		
	}
	public void setNameString(String name){
		this.nameString = name;
	}
	class Holder {
		ImageView logo,expire,ne_users;
		TextView send,content,time,loc;
		
	}

}

/*
 * Shows a customer's negotiation records in a plain list, one row per record. Each row shows the
 * content, the location, an optional intention percentage, a shortened timestamp, and icons that
 * appear only when the record has members, pictures or voice clips. refreshUi either appends a
 * batch of records or replaces them all, then redraws. Tapping the time, location or content opens
 * the record editor with the record's fields and the record itself in a bundle. Tapping the
 * send-to-friend text opens the share screen with the record id.
 */
package net.norlanex.negotiation.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.activity.AddOrEditNegotiationRecordActivity;
import net.norlanex.negotiation.activity.SendMsgFriendActivity;
import net.norlanex.negotiation.customer.bean.CustomerTalkBean;
import net.norlanex.negotiation.utils.DateUtils;

public class CustomerRecorderAdapter extends BaseAdapter {
	private Context mContext;
	private String nameString;
	/**
	 * The adapter creates and owns this list, so refreshUi copies incoming records into it instead
	 * of keeping the caller's list.
	 */
	private List<CustomerTalkBean> bean;

	public CustomerRecorderAdapter(Context context) {
		this.mContext = context;
		bean = new ArrayList<CustomerTalkBean>();
	}

	@Override
	public int getCount() {
		return bean.size();
	}

	@Override
	public CustomerTalkBean getItem(int position) {
		return bean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setNameString(String string) {
		this.nameString = string;
	}

	/**
	 * With isClear false the new records are added after the existing ones, as for a following
	 * page; with true they replace them. list must not be null, because addAll iterates it.
	 */
	public void refreshUi(List<CustomerTalkBean> list, boolean isClear) {
		if (isClear) {
			bean.clear();
		}
		bean.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The record is read first so the click listeners below capture this position's record.
		// They are attached again on every call because a recycled row would otherwise open the
		// record it was first built for.
		final CustomerTalkBean customerInfo = getItem(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_talks_record, null);
			holder.this_time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.percent = (TextView) convertView
					.findViewById(R.id.intention);
			holder.loc = (TextView) convertView.findViewById(R.id.location);
			holder.sendFriend = (TextView) convertView
					.findViewById(R.id.send_firend);
			holder.percent_des = (TextView) convertView
					.findViewById(R.id.intention_des);
			convertView.setTag(holder);

			holder.ne_pic = (ImageView) convertView.findViewById(R.id.ne_pic);
			holder.ne_users = (ImageView) convertView
					.findViewById(R.id.ne_users);
			holder.ne_voice = (ImageView) convertView
					.findViewById(R.id.ne_voice);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.sendFriend.setText("@给朋友");

		holder.content.setText(customerInfo.getContent());
		holder.loc.setText(customerInfo.getLoc());
		// A blank percentage hides both the value and its label; otherwise the value gets a
		// percent sign, so "60" is shown as "60%".
		if (TextUtils.isEmpty(customerInfo.getPercent())) {
			holder.percent.setVisibility(View.GONE);
			holder.percent_des.setVisibility(View.GONE);
		} else {
			holder.percent.setVisibility(View.VISIBLE);
			holder.percent_des.setVisibility(View.VISIBLE);
			holder.percent.setText(customerInfo.getPercent() + "%");
		}
		// Keeps only the first 16 characters of the formatted timestamp, so the formatted string
		// must be at least that long.
		holder.this_time.setText(DateUtils.getDateToString(
				Long.valueOf(customerInfo.getThisTime())).subSequence(0, 16));

		// Each indicator icon is set visible or gone on every bind so a recycled row does not keep
		// the previous record's icons.
		if (customerInfo.getMemberList().size() > 0) {
			holder.ne_users.setVisibility(View.VISIBLE);
		} else {
			holder.ne_users.setVisibility(View.GONE);
		}
		if (customerInfo.getPicList().size() > 0) {
			holder.ne_pic.setVisibility(View.VISIBLE);
		} else {
			holder.ne_pic.setVisibility(View.GONE);
		}
		if (customerInfo.getVoiceList().size() > 0) {
			holder.ne_voice.setVisibility(View.VISIBLE);
		} else {
			holder.ne_voice.setVisibility(View.GONE);
		}

		holder.sendFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The share screen receives the record id along with two fixed extras,
				// recordOrremind "1" and isatme true.
				Intent in = new Intent(mContext, SendMsgFriendActivity.class);
				in.putExtra("id", customerInfo.getId());
				in.putExtra("recordOrremind", "1");
				in.putExtra("isatme", true);
				mContext.startActivity(in);
			}
		});

		// Tapping the time, the location or the content builds the same editor intent with
		// AddOrEdit fixed at "3". The time extra uses the same 16-character cut as the row text.
		holder.this_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent editrecord = new Intent(mContext,
						AddOrEditNegotiationRecordActivity.class);
				editrecord.putExtra("id", customerInfo.getCustomer_id());
				editrecord.putExtra("recordid", customerInfo.getId());
				editrecord.putExtra("content", customerInfo.getContentHtml());
				editrecord.putExtra("loc", customerInfo.getLoc());
				editrecord.putExtra("time", DateUtils.getDateToString(
						Long.valueOf(customerInfo.getThisTime())).subSequence(
						0, 16));
				editrecord.putExtra("percent", customerInfo.getPercent());
				editrecord.putExtra("AddOrEdit", "3");
				editrecord.putExtra("name", customerInfo.getName());
				Bundle bundle = new Bundle();
				bundle.putSerializable("recordInfo", customerInfo);
				editrecord.putExtra("bundle", bundle);

				mContext.startActivity(editrecord);
			}
		});

		holder.loc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent editrecord = new Intent(mContext,
						AddOrEditNegotiationRecordActivity.class);
				editrecord.putExtra("id", customerInfo.getCustomer_id());
				editrecord.putExtra("recordid", customerInfo.getId());
				editrecord.putExtra("content", customerInfo.getContentHtml());
				editrecord.putExtra("loc", customerInfo.getLoc());
				editrecord.putExtra("time", DateUtils.getDateToString(
						Long.valueOf(customerInfo.getThisTime())).subSequence(
						0, 16));
				editrecord.putExtra("percent", customerInfo.getPercent());
				editrecord.putExtra("AddOrEdit", "3");
				editrecord.putExtra("name", customerInfo.getName());

				Bundle bundle = new Bundle();
				bundle.putSerializable("recordInfo", customerInfo);
				editrecord.putExtra("bundle", bundle);

				mContext.startActivity(editrecord);
			}
		});

		holder.content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent editrecord = new Intent(mContext,
						AddOrEditNegotiationRecordActivity.class);
				editrecord.putExtra("id", customerInfo.getCustomer_id());
				editrecord.putExtra("recordid", customerInfo.getId());
				editrecord.putExtra("content", customerInfo.getContentHtml());
				editrecord.putExtra("loc", customerInfo.getLoc());
				editrecord.putExtra("time", DateUtils.getDateToString(
						Long.valueOf(customerInfo.getThisTime())).subSequence(
						0, 16));
				editrecord.putExtra("percent", customerInfo.getPercent());
				editrecord.putExtra("AddOrEdit", "3");
				editrecord.putExtra("name", customerInfo.getName());

				Bundle bundle = new Bundle();
				bundle.putSerializable("recordInfo", customerInfo);
				editrecord.putExtra("bundle", bundle);

				mContext.startActivity(editrecord);
			}
		});

		return convertView;

	}

	/**
	 * Stored in the row's tag so findViewById runs only when a row is first inflated, not on each
	 * rebind.
	 */
	class Holder {
		ImageView logo;
		TextView this_time;
		TextView content;
		TextView percent;
		TextView loc;
		TextView sendFriend;
		TextView percent_des;
		ImageView ne_pic;
		ImageView ne_users;
		ImageView ne_voice;
	}

}

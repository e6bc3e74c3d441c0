/*
 * Shows a list of DetailsBean records as rows of time, location and note text, reading from the
 * list passed to the constructor. refreshUi replaces that list's contents in place and asks the
 * list view to redraw. getView inflates each row once and reuses it through a holder stored in the
 * view tag.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.DetailsBean;

public class CustomerDeatailAdapter extends BaseAdapter {

	private List<DetailsBean> mList;
	private Context mContext;
	private LayoutInflater inflater;

	public CustomerDeatailAdapter(List<DetailsBean> mList, Context ctx) {
		this.mList = mList;
		this.mContext = ctx;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DetailsBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Clears the held list first, so a null or empty argument leaves the adapter with zero rows
	 * rather than keeping the old ones.
	 */
	public void refreshUi(List<DetailsBean> data) {
		mList.clear();
		if (data != null && data.size() > 0) {
			mList.addAll(data);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomerDetailViewHolder viewHolder;
		// A fresh row has its three text views looked up and styled once with the shared App.type
		// typeface and fake bold; recycled rows skip this and only have their text replaced below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.details_items, null);
			viewHolder = new CustomerDetailViewHolder();
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.details_time);
			viewHolder.time.setTypeface(App.type);
			viewHolder.time.getPaint().setFakeBoldText(true);
			viewHolder.location = (TextView) convertView
					.findViewById(R.id.details_location);
			viewHolder.location.setTypeface(App.type);
			viewHolder.location.getPaint().setFakeBoldText(true);
			viewHolder.note = (TextView) convertView
					.findViewById(R.id.details_note);
			viewHolder.note.setTypeface(App.type);
			viewHolder.note.getPaint().setFakeBoldText(true);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CustomerDetailViewHolder) convertView.getTag();
		}
		DetailsBean itemsBean = mList.get(position);

		viewHolder.time.setText(itemsBean.getTime());
		viewHolder.location.setText(itemsBean.getLocation());
		viewHolder.note.setText(itemsBean.getNote());

		return convertView;
	}

	class CustomerDetailViewHolder {
		TextView time;
		TextView location;
		TextView note;
	}
}

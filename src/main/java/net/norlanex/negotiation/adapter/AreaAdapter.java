/*
 * Backs a list of districts: each row inflates area_list_item and shows the AreaBean's name. The
 * adapter keeps the list object it is handed rather than a copy. refresUi swaps in a new list and
 * redraws, so row positions and getItem match whatever list was passed in last.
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
import net.norlanex.negotiation.bean.AreaBean;

/**
 * Districts of a city, by name.
 */
public class AreaAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes to this list appear after the next
	 * notifyDataSetChanged.
	 */
	private List<AreaBean> mList;
	private LayoutInflater mInflater;

	public AreaAdapter(List<AreaBean> list, Context context) {
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Shows the given list itself, so positions keep matching the caller's list.
	 */
	public void refresUi(List<AreaBean> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AreaBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is; only the name text is rebound below.
			convertView = mInflater.inflate(R.layout.area_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.area_name_text);
		name.setText(getItem(position).getName());
		return convertView;
	}
}

/*
 * Backs a list of cities: each row inflates city_list_item and shows the CityBean's cityName. The
 * adapter keeps the caller's list object and has no refresh method, so the caller edits that list
 * and calls notifyDataSetChanged itself. Item ids are just positions.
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
import net.norlanex.negotiation.bean.CityBean;

/**
 * Cities of a province, by name.
 */
public class CityAdapter extends BaseAdapter {
	private List<CityBean> mList;
	private LayoutInflater mInflater;

	public CityAdapter(Context context, List<CityBean> list) {
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CityBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated once and then recycled; the name is rebound on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.city_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.city_name_text);
		name.setText(getItem(position).getCityName());
		return convertView;
	}
}

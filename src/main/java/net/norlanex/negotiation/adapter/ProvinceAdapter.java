/*
 * Lists provinces by name from the caller's list and marks one chosen row. setSeclection stores a
 * position and redraws, and getView colours every row from that position. The highlight therefore
 * follows the index, not a particular ProvinceBean.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.bean.ProvinceBean;

/**
 * Provinces by name; the chosen one is highlighted.
 */
public class ProvinceAdapter extends BaseAdapter {
	private List<ProvinceBean> mList;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no row, so nothing is highlighted until setSeclection is called.
	 */
	private int selection = -1;

	public ProvinceAdapter(Context context, List<ProvinceBean> list) {
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Marks the chosen row and redraws.
	 */
	public void setSeclection(int position) {
		selection = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ProvinceBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.province_list_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.contactitem_nick);
		name.setText(getItem(position).getProvinceName());
		// Example: with selection 2, row 2 gets a white background and blue text, and every other
		// row gets a gray background and dark text. Both colours are set on each call, so a
		// recycled row never keeps an old highlight.
		boolean chosen = position == selection;
		convertView.setBackgroundColor(chosen ? Color.WHITE : Color.parseColor("#EEEEEE"));
		name.setTextColor(chosen ? Color.parseColor("#1565C0") : Color.parseColor("#333333"));
		return convertView;
	}
}

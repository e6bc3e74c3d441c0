/*
 * Lists the user's opened cities. Each row shows the name, its first character as a badge, a
 * yearly cost or a free label, and the remaining time in whole months. Rows are recycled through a
 * view holder, and refreshUi replaces the contents of the list given to the constructor.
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
import net.norlanex.negotiation.qtb.bean.OpenedCityBean;

public class CityEstablishAdapter extends BaseAdapter {
	private List<OpenedCityBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public CityEstablishAdapter(Context context, List<OpenedCityBean> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mList = list;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public OpenedCityBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * A null or empty list is ignored. Otherwise the held list, which the caller shares, is
	 * cleared and refilled, and the view redraws.
	 */
	public void refreshUi(List<OpenedCityBean> list) {
		if (list != null && list.size() > 0) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_city_establish, null);
			viewHolder.city = (TextView) convertView
					.findViewById(R.id.cityname_tv);
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.city_num_tv);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.cityprice_tv);
			viewHolder.xing = (TextView) convertView
					.findViewById(R.id.establish_city_logo);
			viewHolder.priveDw = (TextView) convertView
					.findViewById(R.id.citypriceright_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OpenedCityBean bean = getItem(position);

		viewHolder.xing.setText(bean.getName().substring(0, 1));
		viewHolder.city.setText(bean.getName());
		// A cost of exactly "0" hides the price and puts the free label in priveDw. Any other
		// string is shown as the price with the per-year suffix.
		if (bean.getQtb_cost().equals("0")) {
			viewHolder.price.setVisibility(View.GONE);
			viewHolder.priveDw.setText("免费)");
		} else {
			viewHolder.price.setVisibility(View.VISIBLE);
			viewHolder.price.setText(bean.getQtb_cost());
			viewHolder.priveDw.setText("洽谈币/年)");
		}
		// Months come from integer division by 30, so 75 days shows 2 and 29 days shows 0.
		Integer dd = Integer.valueOf(bean.getRemain_days());
		int num = dd / 30;
		int dateC = Integer.valueOf(bean.getRemain_days());
		// Fewer than one remaining day, meaning zero or negative, turns the number red; otherwise
		// it is light blue.
		if (dateC < 1) {
			viewHolder.num.setTextColor(mContext.getResources().getColor(
					R.color.red));
		}else{
			viewHolder.num.setTextColor(mContext.getResources().getColor(
					R.color.blue_light));
		}
		viewHolder.num.setText(num + "");
		return convertView;
	}

	class ViewHolder {
		TextView city, price, num, xing, priveDw;

	}

}

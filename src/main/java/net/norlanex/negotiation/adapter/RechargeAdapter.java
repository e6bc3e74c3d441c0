package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.qtb.bean.QtbDealDetailBean;
import net.norlanex.negotiation.utils.DateUtils;

/**
 * Coin transactions: what for (note), coins in (way "1") or out, and when.
 */
public class RechargeAdapter extends BaseAdapter {
	/**
	 * The caller's list: refreshUi writes into it, so the caller's paging counts stay right.
	 */
	private List<QtbDealDetailBean> mList;
	private LayoutInflater mInflater;

	public RechargeAdapter(Context context, List<QtbDealDetailBean> list) {
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * isClear: a first page replaces the rows, a further page is appended.
	 */
	public void refreshUi(List<QtbDealDetailBean> list, boolean isClear) {
		List<QtbDealDetailBean> page = new ArrayList<QtbDealDetailBean>(list);
		if (isClear) {
			mList.clear();
		}
		mList.addAll(page);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public QtbDealDetailBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_myrecord, null);
		}
		QtbDealDetailBean bean = getItem(position);
		String[] when = dateAndTime(bean.getAdd_time());
		((TextView) convertView.findViewById(R.id.record_type_tv)).setText(bean.getNote());
		((TextView) convertView.findViewById(R.id.record_num_tv)).setText(
				("1".equals(bean.getWay()) ? "+" : "-") + bean.getNum());
		((TextView) convertView.findViewById(R.id.record_date_tv)).setText(when[0]);
		((TextView) convertView.findViewById(R.id.record_time_tv)).setText(when[1]);
		convertView.findViewById(R.id.record_dai_fukuan).setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * {"yyyy-MM-dd", "HH:mm"} of a server timestamp; a value that isn't one is shown as it is.
	 */
	static String[] dateAndTime(String stamp) {
		try {
			String text = DateUtils.getDateToString(Long.valueOf(stamp));
			return new String[] { text.substring(0, 10), text.substring(11, 16) };
		} catch (NumberFormatException e) {
			return new String[] { stamp, "" };
		}
	}
}

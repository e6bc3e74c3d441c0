/*
 * Lists coin purchase packages, one row per BuyQtbBean showing its title, coin count and price.
 * Rows reuse a ViewHolder stored in the view tag. A tap on a row's buy button passes that bean's
 * id and price to the ChooseBuyQtbTypeListener given at construction.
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
import net.norlanex.negotiation.qtb.bean.BuyQtbBean;

public class BuyQtbAdapter extends BaseAdapter {
	private List<BuyQtbBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	private ChooseBuyQtbTypeListener buyQtbTypeListener;

	/**
	 * Receives the id and price of the package whose buy button was pressed.
	 */
	public interface ChooseBuyQtbTypeListener {
		void choseType(String id, String price);
	}

	public BuyQtbAdapter(List<BuyQtbBean> list, Context context,
			ChooseBuyQtbTypeListener buyQtbTypeListener) {
		this.mList = list;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.buyQtbTypeListener = buyQtbTypeListener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public BuyQtbBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null or empty list is ignored and the current rows stay. Otherwise the contents are copied
	 * into mList, which is the list object passed to the constructor, so the caller's list is also
	 * cleared and refilled.
	 */
	public void refreshUi(List<BuyQtbBean> list) {
		if (list != null && list.size() > 0) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_buy_qtb, null);
			view = new ViewHolder();
			view.title = (TextView) convertView.findViewById(R.id.item_title_tv);
			view.qtb = (TextView) convertView.findViewById(R.id.item_num_tv);
			view.price = (TextView) convertView.findViewById(R.id.qtb_price_tv);
			view.buy = (TextView) convertView.findViewById(R.id.qtb_buy_tv);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		final BuyQtbBean bean = getItem(position);

		view.qtb.setText(bean.getQtb() + "个洽谈币");
		view.title.setText(bean.getTitle());
		view.price.setText(bean.getPrice() + "元");
		// A new listener is attached on every bind, so a recycled row reports the bean at its
		// current position; nothing is reported when the listener is null.
		view.buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buyQtbTypeListener != null) {
					buyQtbTypeListener.choseType(bean.getId(), bean.getPrice());
				}
			}

		});

		return convertView;
	}

	private class ViewHolder {
		TextView title,qtb,price,buy;
	}
}

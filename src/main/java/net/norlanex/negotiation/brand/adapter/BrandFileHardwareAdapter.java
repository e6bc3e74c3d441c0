/*
 * Shows BrandFileDetailBean entries as key and value rows in the brandlv_item layout, reusing
 * recycled rows through a view holder kept as the row tag. refreshUi copies new entries in place
 * into the held list, which is the list given to the constructor.
 */
package net.norlanex.negotiation.brand.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.brand.bean.BrandFileDetailBean;

public class BrandFileHardwareAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The constructor replaces this empty list with its argument, so the adapter shares the
	 * caller's list.
	 */
	private List<BrandFileDetailBean> listsBeans = new ArrayList<BrandFileDetailBean>();

	public BrandFileHardwareAdapter(Context context, List<BrandFileDetailBean> listsBeans) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.listsBeans = listsBeans;
	}

	@Override
	public int getCount() {

		return listsBeans.size();
	}

	@Override
	public BrandFileDetailBean getItem(int position) {

		return listsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * A null or empty list is ignored and the old rows stay on screen, so this method cannot clear
	 * the adapter. Passing the held list itself empties it, because clear runs before addAll.
	 */
	public void refreshUi(List<BrandFileDetailBean> listsBean) {

		if(listsBean != null && listsBean.size() > 0){
			Log.e("lxy", "shuaxin");
			this.listsBeans.clear();
			this.listsBeans.addAll(listsBean);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		viewHolder view = null;
		View mview = convertView;
		// A new row is inflated and its two text views cached only when there is no recycled view.
		if (mview == null) {
			view = new viewHolder();
			mview = mInflater.inflate(R.layout.brandlv_item, null);
			view.keytv = (TextView) mview.findViewById(R.id.chile_key);
			view.valuetv = (TextView) mview.findViewById(R.id.chile_value);
			mview.setTag(view);
		} else {
			view = (viewHolder) mview.getTag();
		}
		BrandFileDetailBean bean = getItem(position);
		view.keytv.setText(bean.getKey());
		view.valuetv.setText(bean.getValue());
		return mview;
	}

	/**
	 * Caches the key and value text views of one row.
	 */
	class viewHolder {

		TextView keytv;
		TextView valuetv;
	}
}

/*
 * Shows each string as a key and value row in the brandlv_item layout, splitting it at ":" in
 * getView. The list passed in is held without copying, and recycled rows reuse the view holder
 * kept as their tag.
 */
package net.norlanex.negotiation.brand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.norlanex.negotiation.R;

public class BrandPriceAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<String> mList;

	public BrandPriceAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public String getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		viewHolder view = null;
		View mview = convertView;
		// Inflates a row and caches its two text views only when no recycled row is given.
		if (mview == null) {
			view = new BrandPriceAdapter.viewHolder();
			mview = mInflater.inflate(R.layout.brandlv_item, null);
			view.keytv = (TextView) mview.findViewById(R.id.chile_key);
			view.valuetv = (TextView) mview.findViewById(R.id.chile_value);
			mview.setTag(view);
		} else {
			view = (viewHolder) mview.getTag();
		}
		String bean = getItem(position);
		// "size:10" gives key "size" and value "10". In "a:b:c" only "a" and "b" are shown. An
		// item without ":" or without a value shows only its key and an empty value.
		String[] split = bean.split(":");
		// ":10" splits into "" and "10", so it shows an empty key with the value "10".
		if (split.length>=2) {
			view.keytv.setText(split[0]);
			view.valuetv.setText(split[1]);
		} else {
			// ":" alone splits into no parts at all, so the length check guards the index and both
			// texts end up empty.
			view.keytv.setText(split.length > 0 ? split[0] : "");
			view.valuetv.setText("");
		}
		return mview;
	}

	class viewHolder {

		TextView keytv;
		TextView valuetv;
	}
}

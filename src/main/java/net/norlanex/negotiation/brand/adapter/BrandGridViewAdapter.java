/*
 * Binds BrandFilesBean items to brand_detail_gvitem cells: the name text and a logo loaded by
 * ImageLoader with App.options. The list is kept as passed and never swapped, so changes to it
 * show only after the owner calls notifyDataSetChanged.
 */
package net.norlanex.negotiation.brand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.brand.bean.BrandFilesBean;

/**
 * Brand tiles (logo and name) of a brand file's competitor and other-brand grids.
 */
public class BrandGridViewAdapter extends BaseAdapter {
	private List<BrandFilesBean> mList;
	private LayoutInflater mInflater;

	public BrandGridViewAdapter(List<BrandFilesBean> list, Context context) {
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list passed to the constructor fails here.
		return mList.size();
	}

	@Override
	public BrandFilesBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused, and both name and logo are set again, so nothing from the
		// earlier brand remains.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.brand_detail_gvitem, null);
		}
		BrandFilesBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.brand_name)).setText(bean.getName());
		ImageLoader.getInstance().displayImage(bean.getLogo(),
				(ImageView) convertView.findViewById(R.id.logo), App.options);
		return convertView;
	}
}

/*
 * Binds BrandBusinessBean rows to listview_brand_business_item for a brand's shop list. getView
 * reuses a recycled row when it gets one, and it sets every field each time, so no value from an
 * earlier shop stays on a reused row. The logo loads through the shared ImageLoader with
 * App.options.
 */
package net.norlanex.negotiation.brand.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import net.norlanex.negotiation.brand.bean.BrandBusinessBean;

/**
 * A brand's shops: logo, name, address and distance (hidden when empty).
 */
public class BrandBusinessAdapter extends BaseAdapter {
	private List<BrandBusinessBean> mList;
	private LayoutInflater mInflater;

	public BrandBusinessAdapter(List<BrandBusinessBean> list, Context context) {
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Shows the given list itself: the caller may pass the list this adapter already shows, and
	 * reads rows back from its own list by position.
	 */
	public void refreshUi(List<BrandBusinessBean> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null: a null list from the constructor or refreshUi fails here.
		return mList.size();
	}

	@Override
	public BrandBusinessBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids move whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent the row's root layout parameters from XML are not applied.
			convertView = mInflater.inflate(R.layout.listview_brand_business_item, null);
		}
		BrandBusinessBean bean = getItem(position);
		((TextView) convertView.findViewById(R.id.brand_business_item_name)).setText(bean.getBrandName());
		((TextView) convertView.findViewById(R.id.brand_business_item_street)).setText(bean.getAddress());
		TextView distance = (TextView) convertView.findViewById(R.id.brand_business_item_distance);
		// isEmpty covers both null and "". The VISIBLE in the else branch is needed because a
		// reused row may have been hidden for an earlier shop.
		if (TextUtils.isEmpty(bean.getDistance())) {
			distance.setVisibility(View.GONE);
		} else {
			distance.setVisibility(View.VISIBLE);
			distance.setText(bean.getDistance());
		}
		ImageLoader.getInstance().displayImage(bean.getImgUrl(),
				(ImageView) convertView.findViewById(R.id.brand_business_item_logo), App.options);
		return convertView;
	}
}

/*
 * Binds BusinessBean records to rows from listview_brand_business_item, showing name, address, an
 * optional distance and a logo. The adapter keeps the list passed to its constructor rather than a
 * copy, and refreshUi clears and refills that same list before notifyDataSetChanged, so getCount
 * and getItem follow it. Row child views are cached in a BusinessViewHolder stored as the view
 * tag, and logos load through the ImageLoader singleton with App.options.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.app.App;
import net.norlanex.negotiation.bean.BusinessBean;

public class BusinessAdapter extends BaseAdapter {
	private List<BusinessBean> mList;
	private Context mContext;
	private LayoutInflater inflater;
	private int passIndex;
	private Map<String, BusinessViewHolder> imageViews = new HashMap<String, BusinessViewHolder>();

	/**
	 * 
	 * 创建一个新的实例 BusinessAdapter.
	 * 
	 * @param mList
	 * @param mContext
	 */
	public BusinessAdapter(List<BusinessBean> mList, Context mContext) {
		// Stored by reference, so refreshUi mutates the caller's list, and changes made to it from
		// outside only show after notifyDataSetChanged.
		this.mList = mList;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public BusinessBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it identifies a row only until the data changes.
		return position;
	}

	/**
	 * Clears first, so null or an empty list leaves no rows; otherwise the new items replace the
	 * old ones.
	 */
	public void refreshUi(List<BusinessBean> mList) {

		this.mList.clear();
		if (mList != null && mList.size() > 0) {
			this.mList.addAll(mList);

		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		passIndex = position;
		BusinessViewHolder viewHolder = null;
		BusinessBean businessBean = getItem(position);
		if (convertView == null) {
			// 获取listview_brand_business_item布局文件的视图
			convertView = inflater.inflate(
					R.layout.listview_brand_business_item, null);
			// 获取控件对象
			viewHolder = new BusinessViewHolder();
			viewHolder.logo = (ImageView) convertView
					.findViewById(R.id.brand_business_item_logo);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.brand_business_item_name);
			viewHolder.street = (TextView) convertView
					.findViewById(R.id.brand_business_item_street);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.brand_business_item_distance);
			// 设置View的Tag
			convertView.setTag(viewHolder);
		} else {
			// 重复使用已经存在的视图对象
			viewHolder = (BusinessViewHolder) convertView.getTag();
		}
		// 设置控件所显示的内容
		viewHolder.name.setText(businessBean.getName());
		viewHolder.street.setText(businessBean.getAddress());
		// An empty distance hides the view with GONE so the row closes up; the VISIBLE branch
		// restores it when a row that hid it is reused for an entry that has a distance.
		if(businessBean.getDistance().equals("")){
			viewHolder.distance.setVisibility(View.GONE);
		}else{
			viewHolder.distance.setVisibility(View.VISIBLE);
			viewHolder.distance.setText(businessBean.getDistance());
		}
		if (passIndex == position) {
			String url = businessBean.getLogo();
			ImageLoader.getInstance().displayImage(url, viewHolder.logo,
					App.options);
		}

		return convertView;
	}

	class BusinessViewHolder {
		ImageView logo;
		TextView name;
		TextView street;
		TextView distance;
		TextView ditric;
	}

}

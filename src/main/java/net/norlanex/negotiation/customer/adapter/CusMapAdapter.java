package net.norlanex.negotiation.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.norlanex.negotiation.R;

/**
 * Rows of the map chooser dialog of the card adapters: the name of each installed map app
 * ("高德地图", "百度地图") with its logo.
 */
public class CusMapAdapter extends BaseAdapter {

	private List<String> mList;
	private LayoutInflater inflater;

	public CusMapAdapter(List<String> mList, Context context) {
		this.mList = mList;
		inflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_map_item, parent, false);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.adapter_map_item_logo);
			holder.title = (TextView) convertView.findViewById(R.id.adapter_map_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = mList.get(position);
		holder.title.setText(name);
		// The dialog's click handler tells the apps apart the same way: "高德" or else Baidu.
		holder.logo.setImageResource(name.contains("高德") ? R.drawable.gaodelogo : R.drawable.baidulogo);
		return convertView;
	}

	class ViewHolder {
		ImageView logo;
		TextView title;
	}
}

/*
 * Shows menu rows from a list of MenuBean. A ViewHolder caches the icon, title and divider views
 * of each inflated row, and getView rebinds them from the bean at that position. The icon is
 * cleared when the bean has none, and the divider is hidden on the last row only.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.norlanex.negotiation.R;
import net.norlanex.negotiation.bean.MenuBean;

/**
 * Rows of My Account's menu: icon and title, with a divider under every row but the last.
 */
public class MenuAdapter extends BaseAdapter {
	private List<MenuBean> mList;
	private LayoutInflater mInflater;

	public MenuAdapter(List<MenuBean> menuBeans, Context context) {
		this.mList = menuBeans;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MenuBean getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.adapter_menu, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.menu_icon);
			holder.title = (TextView) convertView.findViewById(R.id.menu_title);
			holder.line = convertView.findViewById(R.id.menu_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MenuBean bean = getItem(position);
		holder.title.setText(bean.getTitle());
		// An icon of 0 means no resource. Clearing the drawable stops a recycled row from showing
		// the icon of the row it held before.
		if (bean.getIcon() != 0) {
			holder.icon.setImageResource(bean.getIcon());
		} else {
			holder.icon.setImageDrawable(null);
		}
		// Example: with three items, rows 0 and 1 show the divider and row 2 hides it. getCount is
		// read on each call, so adding items moves the hidden divider to the new last row.
		holder.line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
		View line;
	}
}

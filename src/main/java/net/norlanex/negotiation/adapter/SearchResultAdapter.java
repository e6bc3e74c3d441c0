/*
 * Lists AMap PoiItem search results; each row shows the POI title and one line made from the
 * province, city, district and snippet.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.List;

import net.norlanex.negotiation.R;

public class SearchResultAdapter extends BaseAdapter {

	class ViewHolder {
		TextView title;
		TextView snippet;
	}

	/**
	 * Held by reference, so refreshUi clears and refills the caller's list; a new list must
	 * therefore be a different object from this one.
	 */
	private List<PoiItem> mPoiItems;
	private LayoutInflater inflater;
	private int index;
	private Context mContext;

	public SearchResultAdapter(List<PoiItem> poiItems, Context context) {
		mPoiItems = poiItems;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mPoiItems.size();
	}

	@Override
	public PoiItem getItem(int position) {
		return mPoiItems.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void refreshUi(List<PoiItem> poiItems) {
		mPoiItems.clear();
		if (poiItems != null && poiItems.size() > 0) {
			mPoiItems.addAll(poiItems);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertview, ViewGroup arg2) {
		index = position;
		ViewHolder viewHolder;
		if (convertview == null) {
			viewHolder = new ViewHolder();
			convertview = inflater.inflate(R.layout.poikeywordsearch_uri, null,
					false);
			viewHolder.title = (TextView) convertview.findViewById(R.id.title);
			viewHolder.snippet = (TextView) convertview
					.findViewById(R.id.snippet);
			convertview.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertview.getTag();
		}
		PoiItem item = getItem(position);
		viewHolder.title.setText(item.getTitle());
		// Each part is trimmed and joined with no separator, so "A " and " B" become "AB". A null
		// part throws a NullPointerException.
		viewHolder.snippet.setText(item.getProvinceName().trim()+item.getCityName().trim()+item.getAdName().trim()+item.getSnippet().trim());
	
		return convertview;
	}
}

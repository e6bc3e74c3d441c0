package net.norlanex.negotiation.customer.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;

/**
 * Search history of the customer search. SearchCustomerActivity saves each searched term in the
 * preferences SEARCH_CUS_HISTORY, newest first, every entry followed by a comma. The list shows
 * the saved terms that contain the text typed so far (all of them while the box is empty), at most
 * maxMatch rows (-1: no limit). Tapping a row hands its term to the listener, which searches it.
 */
public class SearchCusAutoAdapter extends BaseAdapter {

	public interface ChooseBrandSearchHisListener {
		void chooseBrandListener(String record);
	}

	/**
	 * SearchCustomerActivity.SEARCH_CUS_HISTORY: the preferences file and the key in it.
	 */
	private static final String SEARCH_CUS_HISTORY = "search_cus_history";

	private Context mContext;
	private int maxMatch;
	private ChooseBrandSearchHisListener mListener;
	private List<String> mHistory = new ArrayList<String>();
	private List<String> mShown = new ArrayList<String>();
	private CharSequence mPrefix = "";

	public SearchCusAutoAdapter(Context context, int maxMatch, ChooseBrandSearchHisListener listener) {
		this.mContext = context;
		this.maxMatch = maxMatch;
		this.mListener = listener;
		initSearchHistory();
	}

	/**
	 * Reloads the saved terms and filters them again with the last text.
	 */
	public void initSearchHistory() {
		SharedPreferences sp = mContext.getSharedPreferences(SEARCH_CUS_HISTORY, Context.MODE_PRIVATE);
		String longhistory = sp.getString(SEARCH_CUS_HISTORY, "");
		mHistory = new ArrayList<String>();
		for (String record : longhistory.split(",")) {
			if (record.length() > 0) {
				mHistory.add(record);
			}
		}
		performFiltering(mPrefix);
	}

	/**
	 * Shows the saved terms that contain prefix, or all of them for empty text.
	 */
	public void performFiltering(CharSequence prefix) {
		mPrefix = prefix == null ? "" : prefix;
		String text = mPrefix.toString().trim();
		List<String> shown = new ArrayList<String>();
		for (String record : mHistory) {
			if (text.length() == 0 || record.contains(text)) {
				shown.add(record);
			}
		}
		mShown = shown;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (maxMatch == -1) {
			return mShown.size();
		}
		return Math.min(maxMatch, mShown.size());
	}

	@Override
	public String getItem(int position) {
		return mShown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.auto_seach_list_item, parent, false);
		}
		final String record = mShown.get(position);
		((TextView) convertView.findViewById(R.id.auto_content)).setText(record);
		convertView.findViewById(R.id.brand_search_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.chooseBrandListener(record);
				}
			}
		});
		return convertView;
	}
}

/*
 * Takes a copy of the saved history once, in the constructor. performFiltering rebuilds the
 * visible list from that copy. saveSearchHistory writes straight to preferences, so a new record
 * appears only in an adapter created afterwards. Each row captures its own record in a click
 * listener.
 */
package net.norlanex.negotiation.searchHistory;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.negotiation.R;

/**
 * The search history (SharedPreferences file and key "search_history", records joined by ",",
 * newest first), filtered by what is typed. Tapping a record hands it to the listener.
 */
public class SearchAutoAdapter extends BaseAdapter {
	private static final String SEARCH_HISTORY = "search_history";
	private Context mContext;
	/** Most rows shown; -1 shows them all. */
	private int mMaxMatch;
	private ChooseBrandSearchHisListener listener;
	/**
	 * A snapshot of the stored records, newest first; it is not changed after construction.
	 */
	private List<String> mHistory = new ArrayList<String>();
	/**
	 * Replaced with a new list on every filter, so getView always reads the current result.
	 */
	private List<String> mShown = new ArrayList<String>();

	public interface ChooseBrandSearchHisListener {
		void chooseBrandListener(String record);
	}

	public SearchAutoAdapter(Context context, int maxMatch, ChooseBrandSearchHisListener listener) {
		this.mContext = context;
		this.mMaxMatch = maxMatch;
		this.listener = listener;
		for (String record : readHistory(context)) {
			mHistory.add(record);
		}
		performFiltering("");
	}

	/**
	 * Shows the records containing the text; empty text shows the whole history.
	 */
	public void performFiltering(CharSequence prefix) {
		// Null counts as no text. Trimming makes "  abc " match the same records as "abc".
		String text = prefix == null ? "" : prefix.toString().trim();
		mShown = new ArrayList<String>();
		for (String record : mHistory) {
			// The cap is checked before each record. With mMaxMatch 3 and ten matches the loop
			// stops after the third, and 0 shows none.
			if (mMaxMatch >= 0 && mShown.size() >= mMaxMatch) {
				break;
			}
			// A case-sensitive substring match anywhere in the record, not only at its start.
			if (record.contains(text)) {
				mShown.add(record);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Puts a searched text first in the history (once).
	 */
	public static void saveSearchHistory(Context context, String record) {
		// Commas separate stored records, so they become spaces: "a,b" is saved as "a b".
		record = record == null ? "" : record.trim().replace(",", " ");
		if (TextUtils.isEmpty(record)) {
			return;
		}
		StringBuilder history = new StringBuilder(record);
		for (String old : readHistory(context)) {
			// Drops an earlier copy of the same text, so a repeated search moves to the front
			// instead of appearing twice.
			if (!old.equals(record)) {
				history.append(',').append(old);
			}
		}
		// commit writes before returning, so a reader right after this call sees the new history.
		context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE).edit()
				.putString(SEARCH_HISTORY, history.toString()).commit();
	}

	private static List<String> readHistory(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
		List<String> records = new ArrayList<String>();
		for (String record : sp.getString(SEARCH_HISTORY, "").split(",")) {
			// Empty pieces, from a missing value or doubled commas, are skipped.
			if (!TextUtils.isEmpty(record)) {
				records.add(record);
			}
		}
		return records;
	}

	@Override
	public int getCount() {
		return mShown.size();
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
			// Inflated without a parent, so the row's root layout params are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.auto_seach_list_item, null);
		}
		final String record = getItem(position);
		((TextView) convertView.findViewById(R.id.auto_content)).setText(record);
		// Set again on every bind, so a recycled row reports the record it now shows, not the one
		// it showed before.
		convertView.findViewById(R.id.brand_search_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.chooseBrandListener(record);
				}
			}
		});
		return convertView;
	}
}

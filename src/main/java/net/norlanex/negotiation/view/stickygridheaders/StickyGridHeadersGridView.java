package net.norlanex.negotiation.view.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView of a StickyGridHeadersSimpleAdapter's items, grouped in sections by header id: each
 * section's header view (getHeaderView) is shown as a cell of its own before the section's items,
 * so the grid is meant for one column. getHeaderPosition(n) gives the grid position of section n's
 * header (from 0), for setSelection.
 */
public class StickyGridHeadersGridView extends GridView {

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter instanceof StickyGridHeadersSimpleAdapter
				? new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter) : adapter);
	}

	/** Grid position of the given section's header, or -1 if there is no such section. */
	public int getHeaderPosition(int header) {
		if (!(getAdapter() instanceof HeadersAdapter)) {
			return -1;
		}
		HeadersAdapter adapter = (HeadersAdapter) getAdapter();
		int section = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.isHeader(i) && ++section == header) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The grid's cells: a header before each run of items with the same header id, then the
	 * items. A header cell holds -1 - (its first item's position).
	 */
	private static class HeadersAdapter extends BaseAdapter {
		private final StickyGridHeadersSimpleAdapter mAdapter;
		private final List<Integer> mCells = new ArrayList<Integer>();

		HeadersAdapter(StickyGridHeadersSimpleAdapter adapter) {
			mAdapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		boolean isHeader(int position) {
			return mCells.get(position) < 0;
		}

		private int item(int position) {
			int cell = mCells.get(position);
			return cell < 0 ? -1 - cell : cell;
		}

		@Override
		public int getCount() {
			mCells.clear();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if (i == 0 || mAdapter.getHeaderId(i) != mAdapter.getHeaderId(i - 1)) {
					mCells.add(-1 - i);
				}
				mCells.add(i);
			}
			return mCells.size();
		}

		@Override
		public Object getItem(int position) {
			return isHeader(position) ? null : mAdapter.getItem(item(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			return isHeader(position) ? mAdapter.getViewTypeCount() : mAdapter.getItemViewType(item(position));
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return !isHeader(position) && mAdapter.isEnabled(item(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return isHeader(position) ? mAdapter.getHeaderView(item(position), convertView, parent)
					: mAdapter.getView(item(position), convertView, parent);
		}
	}
}

package net.norlanex.negotiation.view.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView of a StickyGridHeadersSimpleAdapter's items, grouped in sections by header id.
 * getHeaderPosition(n) gives the position of the first item of section n (from 0), for
 * setSelection.
 */
public class StickyGridHeadersGridView extends GridView {

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Position of the first item of the given section, or -1 if there is no such section. */
	public int getHeaderPosition(int header) {
		ListAdapter adapter = getAdapter();
		if (!(adapter instanceof StickyGridHeadersSimpleAdapter)) {
			return -1;
		}
		StickyGridHeadersSimpleAdapter headersAdapter = (StickyGridHeadersSimpleAdapter) adapter;
		int section = -1;
		for (int i = 0; i < headersAdapter.getCount(); i++) {
			if (i == 0 || headersAdapter.getHeaderId(i) != headersAdapter.getHeaderId(i - 1)) {
				section++;
				if (section == header) {
					return i;
				}
			}
		}
		return -1;
	}
}

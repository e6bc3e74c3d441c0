/*
 * Fills a grid with the given strings, one cell each, and highlights at most one cell.
 * setSeclection and clearSeclection only change mSelection and redraw. getView compares every
 * position with it, so the highlight is worked out again for every cell, recycled ones included,
 * rather than stored on views.
 */
package net.norlanex.negotiation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.norlanex.negotiation.R;

/**
 * 字母索引格子，选中的一格高亮
 */
public class GridViewItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private String[] mItems;

	/** 选中的位置，-1为没有选中 */
	private int mSelection = -1;

	public GridViewItemAdapter(Context context, String[] items) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public String getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 选中一格（其余格取消高亮）
	 */
	public void setSeclection(int position) {
		mSelection = position;
		notifyDataSetChanged();
	}

	/**
	 * 取消高亮
	 */
	public void clearSeclection() {
		mSelection = -1;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_item, parent, false);
			textView = (TextView) convertView.findViewById(R.id.gridvie_item_textview);
			// The TextView is stored as the tag, so a recycled cell skips findViewById.
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(mItems[position]);
		// Example: after setSeclection(3), cell 3 is selected with white text and every other cell
		// gets dark gray text. After clearSeclection, -1 matches no position, and an out-of-range
		// position likewise highlights nothing.
		boolean selected = position == mSelection;
		// 背景由gridview_item_selector_bg按选中状态变化
		textView.setSelected(selected);
		// Both branches set a colour, so a recycled cell never keeps the white of an earlier
		// selection.
		textView.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
		return convertView;
	}
}

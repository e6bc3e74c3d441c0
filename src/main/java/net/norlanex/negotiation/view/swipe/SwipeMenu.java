package net.norlanex.negotiation.view.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of one list row, filled by a SwipeMenuCreator. getViewType() is the adapter's
 * getItemViewType for that row.
 */
public class SwipeMenu {

	private final int mViewType;
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu(int viewType) {
		mViewType = viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public int getViewType() {
		return mViewType;
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}

package net.norlanex.negotiation.view.swipe;

/**
 * Adds the items of a row's menu; called each time SwipeMenuListView binds a row.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}

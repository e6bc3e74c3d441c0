/*
 * Callback that reports, through its boolean flag, whether there are new friends.
 */
package net.norlanex.negotiation.cinterface;

/**
 * 有没有新朋友
 *
 */
public interface OnNewFriendLister {
    public void OnNewFriend(boolean flag);
}

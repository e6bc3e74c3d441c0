/*
 * Callback raised when adding a friend succeeds; it takes no arguments.
 */
package net.norlanex.negotiation.cinterface;

/**
 * 是否添加好友成功
 *
 */
public interface OnAddFriendSuccessListener {
    public void OnAddFriendSuccess();
}

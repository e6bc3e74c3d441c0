/*
 * Callback that reports, through its boolean flag, whether there are new messages.
 */
package net.norlanex.negotiation.cinterface;

/**
 * 有没有新的消息
 *
 */
public interface OnNewMessageListener {
    public void OnNewMessage(boolean flag);
}

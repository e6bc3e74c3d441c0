/*
 * Callback invoked when a toggle control is clicked; it carries no data.
 */
package net.norlanex.negotiation.cinterface;

/**
 * 切换点击事件
 *
 */
public interface OnToggleClickListener {
    public void onToggle();
}

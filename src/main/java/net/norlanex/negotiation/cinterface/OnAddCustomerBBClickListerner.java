/*
 * Callback fired when the user clicks to choose a type while adding a customer.
 */
package net.norlanex.negotiation.cinterface;

/**
 * 添加客户时的类型选择点击事件
 *
 */
public interface OnAddCustomerBBClickListerner {
    public void OnAddCustomerBBClick();
}

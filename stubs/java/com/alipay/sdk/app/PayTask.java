/*
 * Stand-in for Alipay's PayTask (Ant Financial's payment service, not available here): no payment
 * is ever made. Every order answers resultStatus 4000 (payment failed), so a purchase adds
 * nothing.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Answers in the service's "resultStatus={..};memo={..};result={..}" form; never 9000 (paid).
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={4000};memo={支付服务不可用};result={}";
	}
}

/*
 * Stand-in for Alipay's payment SDK (billing, not to be had here): it takes the signed order
 * string and answers as Alipay does when the payment was not made (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return "resultStatus={6001};memo={未支付};result={}";
	}
}

package com.dratetec.android.winekee.entity;

import java.io.Serializable;

/**
 * A payment method the server offers for the order (paymentInfo), known by its name.
 */
public class PayInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String paymentName;

	public String getPaymentName() {
		return paymentName;
	}
}

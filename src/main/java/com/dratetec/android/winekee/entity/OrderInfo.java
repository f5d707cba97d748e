package com.dratetec.android.winekee.entity;

import java.io.Serializable;

/**
 * The sums of the order being filled in (orderDetail of the order preview). Amounts are decimal
 * strings, points an integer string.
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goodsTotalPrice;
	private String deliveryPrice;
	private String points;
	private String orderPrice;
	private String rewards;

	public String getGoodsTotalPrice() {
		return goodsTotalPrice;
	}
	public String getDeliveryPrice() {
		return deliveryPrice;
	}
	public String getPoints() {
		return points;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public String getRewards() {
		return rewards;
	}
}

package com.dratetec.android.winekee.entity;

import java.util.List;

/**
 * One order in the member's order list. payStatus 31/32 is unpaid, 34 paid; orderStatus 11-15;
 * paymentId 1 Alipay, 4 cash on delivery, 16 wine card.
 */
public class MyOrder {
	private String orderId;
	private String orderAmount;
	private String createDate;
	private String payStatus;
	private String paymentId;
	private String orderStatus;
	private List<MyOrderTwo> goodsInfo;

	public String getOrderId() {
		return orderId;
	}
	public String getOrderAmount() {
		return orderAmount;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public String getPaymentId() {
		return paymentId;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public List<MyOrderTwo> getGoodsInfo() {
		return goodsInfo;
	}
}

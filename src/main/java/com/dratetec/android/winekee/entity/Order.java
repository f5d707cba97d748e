/*
 * Groups an OrderInfo, an AddressInfo and lists of ShopInfo and PayInfo into one Serializable
 * object whose getters return the stored references as they are.
 */
package com.dratetec.android.winekee.entity;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable{
	private static final long serialVersionUID = -2592481415774097534L;
	/**
	 * Serializing an Order also writes every object it references, so each of these types must be
	 * serializable or writing fails with NotSerializableException.
	 */
	private OrderInfo orderDetail;
	private AddressInfo defaultAddress;
	private List<ShopInfo> goodsInfo;
	private List<PayInfo> paymentInfo;
	public OrderInfo getOrderDetail() {
		return orderDetail;
	}
	public void setOrderDetail(OrderInfo orderDetail) {
		this.orderDetail = orderDetail;
	}
	public AddressInfo getDefaultAddress() {
		return defaultAddress;
	}
	public void setDefaultAddress(AddressInfo defaultAddress) {
		this.defaultAddress = defaultAddress;
	}
	public List<ShopInfo> getGoodsInfo() {
		return goodsInfo;
	}
	public void setGoodsInfo(List<ShopInfo> goodsInfo) {
		this.goodsInfo = goodsInfo;
	}
	public List<PayInfo> getPaymentInfo() {
		return paymentInfo;
	}
	public void setPaymentInfo(List<PayInfo> paymentInfo) {
		this.paymentInfo = paymentInfo;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}

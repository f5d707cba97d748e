/*
 * Bundles one MyOrderInfoDetail with a list of ShopInfo entries as a Serializable object, so
 * serializing it also writes both referenced values.
 */
package com.dratetec.android.winekee.entity;

import java.io.Serializable;
import java.util.List;

public class MyOrderInfo implements Serializable{
	/**
	 * Changing this constant makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -2592481415774097534L;

	private MyOrderInfoDetail orderDetail;
	private List<ShopInfo> goodsInfo;
	public MyOrderInfoDetail getOrderDetail() {
		return orderDetail;
	}
	public void setOrderDetail(MyOrderInfoDetail orderDetail) {
		this.orderDetail = orderDetail;
	}
	public List<ShopInfo> getGoodsInfo() {
		return goodsInfo;
	}
	public void setGoodsInfo(List<ShopInfo> goodsInfo) {
		this.goodsInfo = goodsInfo;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}

/*
 * Holds the details of one order as Strings: ids, status values, dates, delivery and consignee
 * fields, money amounts and two show-button flags. It is Serializable, and each getter and setter
 * passes the reference straight through, so every field is null until set and nothing here is
 * validated, parsed or computed.
 */
package com.dratetec.android.winekee.entity;

import java.io.Serializable;

public class MyOrderInfoDetail implements Serializable{
	
	/**
	 * Java serialization compares this value with the one stored in the stream; editing it makes
	 * earlier serialized instances unreadable, while adding fields with it unchanged keeps old
	 * data loading with defaults for the new fields.
	 */
	private static final long serialVersionUID = -2592481415774097534L;

	private String orderId;
	/**
	 * orderStatus and payStatus are separate text values; no code here keeps them consistent, so a
	 * caller must read both to decide what to show.
	 */
	private String orderStatus;
	private String deliveryTimeId;
	private String createDate;
	/**
	 * deleveryNum keeps this spelling in its field and accessors, so code mapping values by name
	 * must match it exactly.
	 */
	private String deleveryNum;
	
	private String payStatus;
	private String paymentId;
	private String deleveryName;
	/**
	 * invoiceInfo and invoiceinfo below are two distinct fields with their own accessors; setting
	 * one leaves the other unchanged, so code must read the one that was filled.
	 */
	private String invoiceInfo;
	private String remark;
	private String consigneeName;
	private String consigneeAddress;
	private String consigneePostcode;
	private String consigneeTel;
	private String consigneePhone;
	/**
	 * All amounts from goodsTotalPrice through cardTotalPaid are text; nothing here adds or
	 * subtracts them, so totals must be parsed and computed by the caller, with null handled.
	 */
	private String goodsTotalPrice;
	private String deliveryPrice;
	private String discountPrice;
	private String backamount;
	private String orderPrice;//应支付金额
	private String unPricePaid;//应代金卷额
	private String cardTotalPaid;//抵扣代金卷额
	/**
	 * The show-button flags are Strings rather than booleans, so callers compare their text and
	 * need a rule for null.
	 */
	private String isShowCancelButton;//是否显示取消订单的按钮
	private String isShowPayButton;//是否显示去支付的按钮
	private String invoiceinfo;//发票信息
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	public String getPaymentId() {
		return paymentId;
	}
	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}
	public String getDeliveryTimeId() {
		return deliveryTimeId;
	}
	public void setDeliveryTimeId(String deliveryTimeId) {
		this.deliveryTimeId = deliveryTimeId;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getDeleveryName() {
		return deleveryName;
	}
	public void setDeleveryName(String deleveryName) {
		this.deleveryName = deleveryName;
	}
	public String getDeleveryNum() {
		return deleveryNum;
	}
	public void setDeleveryNum(String deleveryNum) {
		this.deleveryNum = deleveryNum;
	}
	public String getInvoiceInfo() {
		return invoiceInfo;
	}
	public void setInvoiceInfo(String invoiceInfo) {
		this.invoiceInfo = invoiceInfo;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getConsigneeName() {
		return consigneeName;
	}
	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}
	public String getConsigneeAddress() {
		return consigneeAddress;
	}
	public void setConsigneeAddress(String consigneeAddress) {
		this.consigneeAddress = consigneeAddress;
	}
	public String getConsigneePostcode() {
		return consigneePostcode;
	}
	public void setConsigneePostcode(String consigneePostcode) {
		this.consigneePostcode = consigneePostcode;
	}
	public String getConsigneeTel() {
		return consigneeTel;
	}
	public void setConsigneeTel(String consigneeTel) {
		this.consigneeTel = consigneeTel;
	}
	public String getConsigneePhone() {
		return consigneePhone;
	}
	public void setConsigneePhone(String consigneePhone) {
		this.consigneePhone = consigneePhone;
	}
	public String getGoodsTotalPrice() {
		return goodsTotalPrice;
	}
	public void setGoodsTotalPrice(String goodsTotalPrice) {
		this.goodsTotalPrice = goodsTotalPrice;
	}
	public String getDeliveryPrice() {
		return deliveryPrice;
	}
	public void setDeliveryPrice(String deliveryPrice) {
		this.deliveryPrice = deliveryPrice;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getBackamount() {
		return backamount;
	}
	public void setBackamount(String backamount) {
		this.backamount = backamount;
	}
	public String getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}
	public String getUnPricePaid() {
		return unPricePaid;
	}
	public void setUnPricePaid(String unPricePaid) {
		this.unPricePaid = unPricePaid;
	}
	public String getCardTotalPaid() {
		return cardTotalPaid;
	}
	public void setCardTotalPaid(String cardTotalPaid) {
		this.cardTotalPaid = cardTotalPaid;
	}
	public String getIsShowCancelButton() {
		return isShowCancelButton;
	}
	public void setIsShowCancelButton(String isShowCancelButton) {
		this.isShowCancelButton = isShowCancelButton;
	}
	public String getIsShowPayButton() {
		return isShowPayButton;
	}
	public void setIsShowPayButton(String isShowPayButton) {
		this.isShowPayButton = isShowPayButton;
	}
	
	public String getInvoiceinfo() {
		return invoiceinfo;
	}
	public void setInvoiceinfo(String invoiceinfo) {
		this.invoiceinfo = invoiceinfo;
	}
	/**
	 * Static accessor that returns the serialization constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}

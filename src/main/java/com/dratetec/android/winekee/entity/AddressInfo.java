/*
 * A plain Serializable bean for one delivery address: every field is a String with a getter and a
 * setter and no logic, so instances can travel in an Intent or Bundle as serialized values.
 */
package com.dratetec.android.winekee.entity;

import java.io.Serializable;

/**
 * A delivery address (addressInfo / defaultAddress). isAvailable "2" marks the selected one.
 */
public class AddressInfo implements Serializable {
	/**
	 * A fixed version id; changing it makes data serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String addressId;
	private String consigneeName;
	private String consigneeTel;
	private String consigneeProvince;
	private String consigneeCity;
	private String consigneeRegion;
	private String consigneeAddr;
	/**
	 * No default is set, so it is null until the parser or a setter assigns it.
	 */
	private String isAvailable;

	public String getAddressId() {
		return addressId;
	}
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public String getConsigneeName() {
		return consigneeName;
	}
	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}
	public String getConsigneeTel() {
		return consigneeTel;
	}
	public void setConsigneeTel(String consigneeTel) {
		this.consigneeTel = consigneeTel;
	}
	public String getConsigneeProvince() {
		return consigneeProvince;
	}
	public void setConsigneeProvince(String consigneeProvince) {
		this.consigneeProvince = consigneeProvince;
	}
	public String getConsigneeCity() {
		return consigneeCity;
	}
	public void setConsigneeCity(String consigneeCity) {
		this.consigneeCity = consigneeCity;
	}
	public String getConsigneeRegion() {
		return consigneeRegion;
	}
	public void setConsigneeRegion(String consigneeRegion) {
		this.consigneeRegion = consigneeRegion;
	}
	public String getConsigneeAddr() {
		return consigneeAddr;
	}
	public void setConsigneeAddr(String consigneeAddr) {
		this.consigneeAddr = consigneeAddr;
	}
	public String getIsAvailable() {
		return isAvailable;
	}
	/**
	 * The selection is recorded by setting this string; nothing here keeps other addresses from
	 * carrying the same value.
	 */
	public void setIsAvailable(String isAvailable) {
		this.isAvailable = isAvailable;
	}
}

/*
 * Holds orderid, deliverytype and deliveryname Strings together with a list of TrackLog entries.
 */
package com.dratetec.android.winekee.entity;

import java.util.List;

public class Track {
	
	private String orderid;
	private String deliverytype;
	private String deliveryname;
	/**
	 * getTracklog hands back this same list, not a copy, so edits through it change this object;
	 * it is null until setTracklog runs.
	 */
	private List<TrackLog> tracklog;
	
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getDeliverytype() {
		return deliverytype;
	}
	public void setDeliverytype(String deliverytype) {
		this.deliverytype = deliverytype;
	}
	public String getDeliveryname() {
		return deliveryname;
	}
	public void setDeliveryname(String deliveryname) {
		this.deliveryname = deliveryname;
	}
	public List<TrackLog> getTracklog() {
		return tracklog;
	}
	public void setTracklog(List<TrackLog> tracklog) {
		this.tracklog = tracklog;
	}
}

/*
 * Plain holder for one place record, with every field, coordinates included, kept as a string. The
 * constructor routes each argument through its setter, so the object is fully populated at
 * creation and any field can be replaced later. No setter checks or converts its value, so nulls
 * and unparsed text are stored as given.
 */
package com.torritor.android.model;

public class PlaceInfo {
	private String latitude;
	private String longitude;
	private String name;
	private String placeType;
	private String placeTypeId;
	private String timezone;
	private String woeid;
	
	/**
	 * All seven parameters are strings, so swapping two of them still compiles; keep the argument
	 * order exactly.
	 */
	public PlaceInfo(String latitude, String longitude, String name,
			String placeType, String placeTypeId, String timezone, String woeid) {
		setLatitude(latitude);
		setLongitude(longitude);
		setName(name);
		setPlaceType(placeType);
		setPlaceTypeId(placeTypeId);
		setTimezone(timezone);
		setWoeid(woeid);
	}
	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setPlaceType(String placeType) {
		this.placeType = placeType;
	}
	public String getPlaceType() {
		return placeType;
	}
	public void setPlaceTypeId(String placeTypeId) {
		this.placeTypeId = placeTypeId;
	}
	public String getPlaceTypeId() {
		return placeTypeId;
	}
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	public String getTimezone() {
		return timezone;
	}
	public void setWoeid(String woeid) {
		this.woeid = woeid;
	}
	public String getWoeid() {
		return woeid;
	}
}

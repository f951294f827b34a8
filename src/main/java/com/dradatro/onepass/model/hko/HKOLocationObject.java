/*
 * Holds one HKO shop's details in private fields that are read only through getters. starred is
 * the single field with a setter, so it is the only value callers can change after the object is
 * built.
 */
package com.dradatro.onepass.model.hko;

/**
 * Details of one HKO shop, shown on the shop screen and its map.
 */
public class HKOLocationObject {
	private String id;
	private String name;
	private String image;
	private String address;
	private String phoneNumber;
	private String workStartTime;
	private String workEndTime;
	private String remark;
	/**
	 * Latitude and longitude are primitives, so they stay 0.0 when no value is set.
	 */
	private double latitude;
	private double longitude;
	private boolean starred;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getAddress() {
		return address;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getWorkStartTime() {
		return workStartTime;
	}

	public String getWorkEndTime() {
		return workEndTime;
	}

	public String getRemark() {
		return remark;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean isStarred() {
		return starred;
	}

	/**
	 * The only mutator; it changes this copy alone and sends nothing to the server.
	 */
	public void setStarred(boolean starred) {
		this.starred = starred;
	}
}

/*
 * Serializable holder for a shop address: shop name, street address and detail, area text and area
 * code, latitude and longitude, plus uid and phone strings.
 */
package com.lordanix.winedealer.Model;

import java.io.Serializable;

/**
 * 地址
 */
public class AddressModel implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it stops instances serialized earlier from
	 * being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String shopName;
	private String address;
	private String addressDetail;
	private String areaStr;
	private String areaCode;
	/**
	 * lat and lng are primitive doubles that read 0.0 when never set, which cannot be told apart
	 * from a real coordinate of 0.
	 */
	private double lat;
	private double lng;
	private String uid;
	private String phone;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public String getAreaStr() {
		return areaStr;
	}

	public void setAreaStr(String areaStr) {
		this.areaStr = areaStr;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPhone() {
		return phone;
	}
}

/*
 * Server reply for one shop, on top of the inherited flag and msg: id, name, address, phone, image
 * path, area code, map coordinates and two int status codes. Its name, phone, address, areaCode,
 * mapDim, mapLong and imagePath fields match InputModifyShopVo by name, and UserInfo embeds one of
 * these.
 */
package com.lordanix.winedealer.Model.OutputVo;

/**
 * 商铺详情 OutputVo
 */
public class OutputShopDetailVo extends OutputBaseVo {
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String address;
	private String phone;
	private String imagePath;
	private String areaCode;
	/**
	 * mapDim and mapLong are primitive doubles that read 0.0 when missing.
	 */
	private double mapDim;
	private double mapLong;
	/**
	 * authStatus and status are separate bare ints with no named values in this class.
	 */
	private int authStatus;
	private int status;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public double getMapDim() {
		return mapDim;
	}

	public void setMapDim(double mapDim) {
		this.mapDim = mapDim;
	}

	public double getMapLong() {
		return mapLong;
	}

	public void setMapLong(double mapLong) {
		this.mapLong = mapLong;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

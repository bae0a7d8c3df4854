/*
 * Request body for adding or editing a shop: id, name, phone, address, area code, map coordinates
 * and image path.
 */
package com.lordanix.winedealer.Model.InputVo;

import com.alibaba.fastjson.JSON;

/**
 * 新增或修改商铺 InputVo
 */
public class InputModifyShopVo {
	/**
	 * id is a boxed Long, so it can stay null and fastjson then leaves it out of the JSON, while
	 * the primitive mapDim and mapLong always appear, as 0.0 if unset.
	 */
	private Long id;
	private String name;
	private String phone;
	private String address;
	private String areaCode;
	private double mapDim;
	private double mapLong;
	private String imagePath;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}

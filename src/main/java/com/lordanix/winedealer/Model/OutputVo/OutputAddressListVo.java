/*
 * One province, city and country entry of an address list, each level stored as an id and a name,
 * beside the inherited flag and msg.
 */
package com.lordanix.winedealer.Model.OutputVo;

/**
 * 省市区地址 OutputVo
 */
public class OutputAddressListVo extends OutputBaseVo {
	/**
	 * Own serialization version id; the parent class keeps its own separately.
	 */
	private static final long serialVersionUID = 1L;

	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String countryId;
	private String countryName;

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}
}

/*
 * Plain holder for one city entry: its display name, its own region code and its parent's region
 * code, an area code, and the text attributes sortLetters, firstLetters, smallStr and hotStr.
 */
package com.lordanix.winedealer.Model;

/**
 * 城市
 */
public class CityModel {
	private String name;
	private String regionCode;
	/**
	 * The city points to its containing region only by code, the same link RegionModel keeps, so
	 * related entries are found by matching codes.
	 */
	private String parentRegionCode;
	private String areaCode;
	private String sortLetters;
	private String firstLetters;
	private String smallStr;
	private String hotStr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public String getParentRegionCode() {
		return parentRegionCode;
	}

	public void setParentRegionCode(String parentRegionCode) {
		this.parentRegionCode = parentRegionCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public void setFirstLetters(String firstLetters) {
		this.firstLetters = firstLetters;
	}

	public void setSmallStr(String smallStr) {
		this.smallStr = smallStr;
	}

	public void setHotStr(String hotStr) {
		this.hotStr = hotStr;
	}
}

/*
 * A group in a city list: a name, a sortLetters key and the CityModel entries held in mChild.
 */
package com.lordanix.winedealer.Model;

import java.util.List;

/**
 * 城市列表的分组
 */
public class SortModel {
	private String name;
	private String sortLetters;
	/**
	 * mChild is stored as passed, without a copy, so later changes to the caller's list show up
	 * here.
	 */
	private List<CityModel> mChild;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public List<CityModel> getmChild() {
		return mChild;
	}

	public void setmChild(List<CityModel> mChild) {
		this.mChild = mChild;
	}
}

/*
 * Node of a wine list tree: name and message text, a count, a selected flag and a list of child
 * WineBean entries, so a brand can hold its products.
 */
package com.lordanix.winedealer.Model;

import java.util.List;

/**
 * 推荐酒水（品牌及其产品）
 */
public class WineBean {
	private String name;
	private String msg;
	/**
	 * count is changed by click listeners; WineDeleteClickListener lowers it by one and never
	 * below 0.
	 */
	private int count;
	private boolean selected;
	/**
	 * childList is stored as passed and may be null for a leaf entry.
	 */
	private List<WineBean> childList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<WineBean> getChildList() {
		return childList;
	}

	public void setChildList(List<WineBean> childList) {
		this.childList = childList;
	}
}

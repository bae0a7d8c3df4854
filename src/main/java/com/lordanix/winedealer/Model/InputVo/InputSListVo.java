/*
 * Request body for a shop's order list: begin and count values and the shop id.
 */
package com.lordanix.winedealer.Model.InputVo;

import com.alibaba.fastjson.JSON;

/**
 * 商家订单列表 InputVo
 */
public class InputSListVo {
	/**
	 * begin and count are sent as set with no range checks here; both default to 0.
	 */
	private int begin;
	private int count;
	private long shopId;

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}

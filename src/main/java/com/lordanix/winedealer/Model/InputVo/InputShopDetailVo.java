/*
 * Request body for a shop's detail, with shopId as a string, unlike the long shopId of the other
 * request bodies.
 */
package com.lordanix.winedealer.Model.InputVo;

import com.alibaba.fastjson.JSON;

/**
 * 商铺详情 InputVo
 */
public class InputShopDetailVo {
	private String shopId;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}

/*
 * Request body shared by grabbing, rejecting and delivering an order: an order id and a shop id.
 */
package com.lordanix.winedealer.Model.InputVo;

import com.alibaba.fastjson.JSON;

/**
 * 抢单、拒单、配送 InputVo
 */
public class InputOperatorOrderVo {
	private long orderId;
	private long shopId;

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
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

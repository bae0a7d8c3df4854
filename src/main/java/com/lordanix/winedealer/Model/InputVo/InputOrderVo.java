/*
 * Request body for an order's detail holding just the order id; toString gives for example
 * {"orderId":5}.
 */
package com.lordanix.winedealer.Model.InputVo;

import com.alibaba.fastjson.JSON;

/**
 * 订单详情 InputVo
 */
public class InputOrderVo {
	private long orderId;

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}

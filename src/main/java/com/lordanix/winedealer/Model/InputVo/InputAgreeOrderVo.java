/*
 * Request body for confirming an order: shop and order ids, an amount, a confirmation memo and an
 * expected delivery time string.
 */
package com.lordanix.winedealer.Model.InputVo;

import com.alibaba.fastjson.JSON;

/**
 * 确认订单 InputVo
 */
public class InputAgreeOrderVo {
	private long shopId;
	private long orderId;
	private int amount;
	private String confirmMemo;
	private String expectDeliveryTime;

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getConfirmMemo() {
		return confirmMemo;
	}

	public void setConfirmMemo(String confirmMemo) {
		this.confirmMemo = confirmMemo;
	}

	public String getExpectDeliveryTime() {
		return expectDeliveryTime;
	}

	public void setExpectDeliveryTime(String expectDeliveryTime) {
		this.expectDeliveryTime = expectDeliveryTime;
	}

	@Override
	public String toString() {
		// Serializes through the getters with fastjson; primitive fields are written even when
		// unset, as 0, while null strings are left out.
		return JSON.toJSONString(this);
	}
}

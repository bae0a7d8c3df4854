/*
 * Request body for finishing delivery and payment: order id, amount, pay type code and submitting
 * user id.
 */
package com.lordanix.winedealer.Model.InputVo;

import com.alibaba.fastjson.JSON;

/**
 * 完成配送付款 InputVo
 */
public class InputPayVo {
	private long orderId;
	private int amount;
	/**
	 * payType is a bare int code; every field here is primitive, so toString writes all four even
	 * when unset.
	 */
	private int payType;
	private long submitUserId;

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

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public long getSubmitUserId() {
		return submitUserId;
	}

	public void setSubmitUserId(long submitUserId) {
		this.submitUserId = submitUserId;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}

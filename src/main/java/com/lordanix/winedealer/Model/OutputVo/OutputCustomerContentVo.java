/*
 * Content of a pushed message: an order id, a target user id and a command type, all as strings,
 * beside the inherited flag and msg.
 */
package com.lordanix.winedealer.Model.OutputVo;

/**
 * 推送消息内容 OutputVo
 */
public class OutputCustomerContentVo extends OutputBaseVo {
	private static final long serialVersionUID = 1L;

	/**
	 * Ids are strings here, unlike the long orderId of the request bodies, so they must be parsed
	 * before numeric use.
	 */
	private String orderId;
	private String toUserId;
	private String cmdType;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getCmdType() {
		return cmdType;
	}

	public void setCmdType(String cmdType) {
		this.cmdType = cmdType;
	}
}

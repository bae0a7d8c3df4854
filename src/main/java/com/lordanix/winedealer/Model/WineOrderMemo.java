package com.lordanix.winedealer.Model;

import java.io.Serializable;

/**
 * 订单留言
 */
public class WineOrderMemo implements Serializable {
	/**
	 * Changing this value makes memos saved with the old value fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Kept as the string received, with no parsing.
	 */
	private String time;
	private String message;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

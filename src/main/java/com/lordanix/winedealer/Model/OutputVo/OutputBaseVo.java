/*
 * Serializable base of every reply class shown here, holding the flag and msg strings that each
 * reply carries.
 */
package com.lordanix.winedealer.Model.OutputVo;

import java.io.Serializable;

/**
 * OutputVo 基类
 */
public class OutputBaseVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * flag is a string, so callers compare its text rather than a number or boolean.
	 */
	private String flag;
	private String msg;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}

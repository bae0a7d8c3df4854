/*
 * Request body for binding a phone: terminalId, captcha and password.
 */
package com.lordanix.winedealer.Model.InputVo;

import com.alibaba.fastjson.JSON;

/**
 * 绑定手机 InputVo
 */
public class InputModifyUserVo {
	private String terminalId;
	private String captcha;
	private String password;

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		// All three fields are strings, so any left null are dropped from the JSON.
		return JSON.toJSONString(this);
	}
}

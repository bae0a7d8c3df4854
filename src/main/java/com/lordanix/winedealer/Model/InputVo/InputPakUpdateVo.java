/*
 * Request body for asking the server for the latest package version: app type, current package id
 * and client type, with toString giving the fastjson JSON text.
 */
package com.lordanix.winedealer.Model.InputVo;

import com.alibaba.fastjson.JSON;

//获取最新版本号的InputVo
public class InputPakUpdateVo {
	private int appType; // 应用类型

	private long pakId; // 当前packageId

	private String clientType; // 客户端类型

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public long getPakId() {
		return pakId;
	}

	public void setPakId(long pakId) {
		this.pakId = pakId;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}

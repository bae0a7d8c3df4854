/*
 * Request body for shop verification: a shop id and a list of picture strings.
 */
package com.lordanix.winedealer.Model.InputVo;

import com.alibaba.fastjson.JSON;
import java.util.List;

/**
 * 商铺认证 InputVo
 */
public class InputIdentifyShopVo {
	private long shopId;
	private List<String> pics;

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	@Override
	public String toString() {
		// pics becomes a JSON array; a null list is left out.
		return JSON.toJSONString(this);
	}
}

/*
 * Reply to adding or editing a shop, carrying the shop's id beside flag and msg.
 */
package com.lordanix.winedealer.Model.OutputVo;

/**
 * 新增或修改商铺 OutputVo
 */
public class OutputModifyShopVo extends OutputBaseVo {
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}

package com.lordanix.winedealer.Model;

import java.io.Serializable;

/**
 * 订单中的酒水项
 */
public class WineOrderItem implements Serializable {
	/**
	 * Part of the Java serialization format: changing it makes items saved with the old value fail
	 * to read back.
	 */
	private static final long serialVersionUID = 1L;

	private long itemId;
	private String name;
	private int count;
	/**
	 * Ranges are kept as plain strings. Nothing here checks their format.
	 */
	private String brandRange;
	private String priceRange;

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getBrandRange() {
		return brandRange;
	}

	public void setBrandRange(String brandRange) {
		this.brandRange = brandRange;
	}

	public String getPriceRange() {
		return priceRange;
	}

	public void setPriceRange(String priceRange) {
		this.priceRange = priceRange;
	}
}

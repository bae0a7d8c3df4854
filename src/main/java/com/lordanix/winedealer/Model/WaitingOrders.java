/*
 * Holds a list of WineOrder entries for the waiting-orders list; the list is null until set.
 */
package com.lordanix.winedealer.Model;

import java.util.List;

/**
 * 待抢订单列表
 */
public class WaitingOrders {
	private List<WineOrder> orders;

	public List<WineOrder> getOrders() {
		return orders;
	}

	public void setOrders(List<WineOrder> orders) {
		this.orders = orders;
	}
}

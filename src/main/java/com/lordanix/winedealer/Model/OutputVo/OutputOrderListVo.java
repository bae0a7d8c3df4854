/*
 * Response body that extends OutputBaseVo with the WineOrder list for one of the dealer's order
 * states.
 */
package com.lordanix.winedealer.Model.OutputVo;

import com.alibaba.fastjson.JSON;
import com.lordanix.winedealer.Model.WineOrder;

import java.util.List;

/**
 * 加载商家各个状态订单列表 OutputVo
 *
 */
public class OutputOrderListVo extends OutputBaseVo {
    private List<WineOrder> orderList;

    public List<WineOrder> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<WineOrder> orderList) {
        this.orderList = orderList;
    }
    /**
     * Returns the fastjson JSON text built from the getters' values.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

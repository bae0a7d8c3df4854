/*
 * Response body that extends OutputBaseVo with one WaitingOrders object holding the dealer's
 * orders waiting to be grabbed and waiting to be delivered.
 */
package com.lordanix.winedealer.Model.OutputVo;

import com.alibaba.fastjson.JSON;
import com.lordanix.winedealer.Model.WaitingOrders;

/**
 * 获取商家待抢订单和待送订单列表 OutputVo
 */
public class OutputWaitingOrderListVo extends OutputBaseVo{
    // 待抢和待送的订单
    private WaitingOrders waitingOrders;

    public WaitingOrders getWaitingOrders() {
        return waitingOrders;
    }

    public void setWaitingOrders(WaitingOrders waitingOrders) {
        this.waitingOrders = waitingOrders;
    }

    /**
     * Returns the fastjson JSON text built from the getters' values.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

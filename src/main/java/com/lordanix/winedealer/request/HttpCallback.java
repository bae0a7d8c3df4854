package com.lordanix.winedealer.request;

/**
 * 数据请求回调
 */
public interface HttpCallback {

    /**
     * 请求数据出错
     *
     * @param requestType resquest type
     */
    void onError(int requestType);

    /**
     * 请求成功回调
     *
     * @param requestType resquest type
     * @param data        json result
     */
    void onSuccess(int requestType, String data);
}

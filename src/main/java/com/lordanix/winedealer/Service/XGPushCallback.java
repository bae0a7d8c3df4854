/*
 * Receives the result of push registration: on success the returned data, cast to a String, is
 * stored as the device token in preferences; on failure only the error code and message are
 * logged.
 */
package com.lordanix.winedealer.Service;

import android.util.Log;

import com.lordanix.winedealer.Utils.PreferenceHelper;
import com.tencent.android.tpush.XGIOperateCallback;

class XGPushCallback implements XGIOperateCallback {
    final XGService service;

    XGPushCallback(XGService service) {
        this.service = service;
    }
    @Override
    public void onSuccess(Object data, int flag){
        Log.e("540",  "注册成功，设备token为：" + data);
        PreferenceHelper.setXGToken((String)data);

    }
    @Override
    public void onFail(Object data, int errCode, String msg) {
        Log.e("540",  "注册失败，错误码：" + errCode + ",错误信息：" + msg);
    }
}

// Stand-in for the Tencent XG push SDK's XGPushManager: registration answers onSuccess(token, 0) on the main
// thread with a device token generated once per process.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(TOKEN, 0));
    }
}

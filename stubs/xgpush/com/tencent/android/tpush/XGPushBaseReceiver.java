// Stand-in for the Tencent XG push SDK's XGPushBaseReceiver: turns the push service's broadcast into
// onTextMessage. To deliver a push, a run sends an Intent with action ACTION_PUSH_MESSAGE and the string extras
// EXTRA_TITLE, EXTRA_CONTENT and EXTRA_CUSTOM_CONTENT, as the push service would.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcasts are dropped: register, tag and notification callbacks never run, unlike
        // in the SDK.
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tag);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tag);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}

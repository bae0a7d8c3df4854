/*
 * Hosts push registration: every start command enables debug output and registers with
 * XGPushManager, passing an XGPushCallback that saves the token. Binding returns a LocalBinder
 * whose getService hands callers this instance, but binding alone does not register, since
 * onCreate does nothing.
 */
package com.lordanix.winedealer.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XGService extends Service {
    private final IBinder binder = new LocalBinder();
    public XGService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {

    }

    public class LocalBinder extends Binder {
        public XGService getService() {
            // Return this service instance so clients can call public methods
            return XGService.this;
        }
    }
    private void registerPush(){
        Log.e("540", "regusterXG");
       XGPushConfig.enableDebug(getApplicationContext(), true);
        XGPushManager.registerPush(getApplicationContext(), new XGPushCallback(this));

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registration is repeated on each startService call, not only the first.
        registerPush();
        return super.onStartCommand(intent, flags, startId);
    }
}

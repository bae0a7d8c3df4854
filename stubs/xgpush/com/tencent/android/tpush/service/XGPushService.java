// Stand-in for the Tencent XG push SDK's background push service: started by the app, it does nothing; pushes
// are delivered by a run's broadcast (see XGPushBaseReceiver).
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stand-in for the Baidu location SDK's LocationClient: the device's position is read from the system property
// "stub.location" ("lat,lng", default 32.0415,118.7844 in central 南京) at each fix. After start() it reports a
// fix to its listeners on the main thread after "stub.location.delay" ms (0 by default: at once), then every scan
// span until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String LOCATION_PROPERTY = "stub.location";
    public static final String DEFAULT_LOCATION = "32.0415,118.7844";
    public static final String DELAY_PROPERTY = "stub.location.delay";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            // Unlike Baidu's client, which measures the device, every fix comes from this property
            // with radius 30.
            String[] latLng = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
            BDLocation location = new BDLocation(Double.parseDouble(latLng[0].trim()),
                    Double.parseDouble(latLng[1].trim()), 30f);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(report);
        handler.postDelayed(report, Long.getLong(DELAY_PROPERTY, 0));
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}

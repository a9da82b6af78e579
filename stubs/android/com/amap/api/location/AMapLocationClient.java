/*
 * Stand-in for the AMap location SDK (a device, which can't be had here): each startLocation()
 * reports, on the main thread, the place in the system property "wuyu.location"
 * ("province,city,district,lat,lng"); while it is unset nothing is reported.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        String place = System.getProperty("wuyu.location");
        if (place == null) {
            return;
        }
        String[] parts = place.split(",");
        final AMapLocation location = new AMapLocation(parts[0], parts[1], parts[2],
                Double.parseDouble(parts[3]), Double.parseDouble(parts[4]));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    /**
     * A fix not yet delivered is dropped.
     */
    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Keeps the last known province, city, district and coordinates in static fields that any screen
 * can read or write. It also wraps one AMap location client behind a builder: with() returns the
 * shared instance, interval and onceLocation only change the stored option, listener attaches the
 * callback, and start applies the option and begins locating. Nothing here copies a fix into the
 * static fields; a listener has to call the setters.
 */
package com.obvifen.wuyu.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;

/**
 * The last known place, shared by all screens, and the one AMap location client that finds it.
 * Screens store what their listener receives; "" and (0, 0) until then.
 */
public class Location {

    private static String province = "";
    private static String city = "";
    private static String district = "";
    private static LatLng latlng = new LatLng(0, 0);
    /**
     * Created by the first with() call and shared from then on.
     */
    private static Location location;

    private final AMapLocationClient client;
    /**
     * Builder calls collect settings here, and they take effect only at the next start().
     */
    private final AMapLocationClientOption option = new AMapLocationClientOption();

    private Location(Context context) {
        // The application context keeps the long-lived client from holding on to the screen that
        // first called with().
        client = new AMapLocationClient(context.getApplicationContext());
    }

    public static String province() {
        return province;
    }

    public static void province(String value) {
        province = value;
    }

    public static String city() {
        return city;
    }

    public static void city(String value) {
        city = value;
    }

    public static String district() {
        return district;
    }

    public static void district(String value) {
        district = value;
    }

    public static LatLng latlng() {
        return latlng;
    }

    public static void latlng(double lat, double lng) {
        // Replaces the stored point as a whole, so a reader sees either the old pair or the new
        // one.
        latlng = new LatLng(lat, lng);
    }

    /**
     * The shared client; its settings and listener stay until changed.
     */
    public static Location with(Context context) {
        // Only the first caller's context is used; later contexts are ignored.
        if (location == null) {
            location = new Location(context);
        }
        return location;
    }

    /**
     * Milliseconds between fixes.
     */
    public Location interval(long interval) {
        // A running client keeps its old interval until start() is called again.
        option.setInterval(interval);
        return this;
    }

    public Location onceLocation(boolean once) {
        option.setOnceLocation(once);
        return this;
    }

    public Location listener(AMapLocationListener listener) {
        client.setLocationListener(listener);
        return this;
    }

    public void start() {
        // The option is set just before starting, so changes made since the last start apply now.
        client.setLocationOption(option);
        client.startLocation();
    }

    public void stop() {
        client.stopLocation();
    }
}

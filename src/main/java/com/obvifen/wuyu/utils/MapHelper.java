package com.obvifen.wuyu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * Map helpers: mark a point on an AMap view, or open the point in the Gaode (AMap) app.
 */
public class MapHelper {

    public static void showPoint(MapView mapView, double lat, double lng) {
        showPoint(mapView.getMap(), lat, lng);
    }

    public static void showPoint(TextureMapView mapView, double lat, double lng) {
        showPoint(mapView.getMap(), lat, lng);
    }

    /**
     * Centres the map on the point and puts its one marker there.
     */
    private static void showPoint(AMap map, double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        map.clear();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        map.addMarker(new MarkerOptions().position(latLng));
    }

    /**
     * Shows the point in the Gaode app, or on the AMap web page when the app is not installed.
     */
    public static void startIntentGaode(Context context, String lat, String lng) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://viewMap?sourceApplication=wuyu&lat=" + lat + "&lon=" + lng + "&dev=0"));
        intent.setPackage("com.autonavi.minimap");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://uri.amap.com/marker?position=" + lng + "," + lat));
        }
        context.startActivity(intent);
    }

    public static void startIntentGaode(Fragment fragment, String lat, String lng) {
        startIntentGaode(fragment.getActivity(), lat, lng);
    }
}

/*
 * Stand-in for the AMap location SDK (a device, which can't be had here): the receiver of fixes.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}

/*
 * Stand-in for the AMap map SDK (a renderer, which can't be had here): what a new marker
 * shows; nothing is drawn, so it keeps nothing.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }
}

/*
 * Stand-in for the AMap map SDK (a renderer, which can't be had here): what a new marker
 * shows; it keeps what it is told.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}

/*
 * Stand-in for the AMap map SDK (a renderer, which can't be had here): a marker on the map.
 */
package com.amap.api.maps.model;

public class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}

/*
 * Stand-in for the AMap map SDK (a renderer, which can't be had here): the map's controls;
 * nothing is drawn, so they keep nothing.
 */
package com.amap.api.maps;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}

/*
 * Stand-in for the AMap map SDK (a renderer, which can't be had here): a marker on the map.
 */
package com.amap.api.maps.model;

public class Marker {
}

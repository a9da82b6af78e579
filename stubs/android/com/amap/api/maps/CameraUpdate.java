/*
 * Stand-in for the AMap map SDK (a renderer, which can't be had here): a move of the camera.
 */
package com.amap.api.maps;

public class CameraUpdate {
}

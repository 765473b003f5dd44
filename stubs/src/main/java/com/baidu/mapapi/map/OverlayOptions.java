// Stands in for the map SDK's overlay description (marker, polyline, circle).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

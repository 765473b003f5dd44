// Stands in for the map SDK's projection: screen scale at the map's current zoom, on 256-pixel
// tiles that halve the metres per pixel at each zoom level.
package com.baidu.mapapi.map;

public class Projection {
    private static final double EQUATOR_METRES = 40075016.686;
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters * 256 * Math.pow(2, map.getMapStatus().zoom) / EQUATOR_METRES);
    }
}

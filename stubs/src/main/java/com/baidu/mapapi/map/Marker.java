// Stands in for the map SDK's marker on the map.
package com.baidu.mapapi.map;

public class Marker extends Overlay {

    Marker(MarkerOptions options) {
        super(options);
    }

    public int getZIndex() {
        return ((MarkerOptions) options).zIndex;
    }
}

// Stands in for the map SDK's "my location" layer settings.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        /**
         * Only NORMAL exists here; the real enum also has FOLLOWING and COMPASS.
         */
        NORMAL
    }
}

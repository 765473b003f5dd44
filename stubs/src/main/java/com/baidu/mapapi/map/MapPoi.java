// Stands in for the map SDK's point of interest on the map; this map draws none.
package com.baidu.mapapi.map;

public class MapPoi {
}

// Stands in for the map SDK's overlay on the map: what was added, kept as its options.
package com.baidu.mapapi.map;

public class Overlay {
    final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }
}

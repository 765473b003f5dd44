// Stands in for the map SDK's layout params of a view placed on the map at a coordinate.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public final LatLng position;
    public final int yOffset;

    public enum ELayoutMode {
        mapMode
    }

    MapViewLayoutParams(Builder builder) {
        super(builder.width, builder.height);
        position = builder.position;
        yOffset = builder.yOffset;
    }

    public static class Builder {
        private LatLng position;
        private int width = WRAP_CONTENT;
        private int height = WRAP_CONTENT;
        private int yOffset;

        public Builder layoutMode(ELayoutMode mode) {
            return this;
        }

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        /**
         * The alignment is dropped here; the map SDK uses it to place the view relative to its
         * point.
         */
        public Builder align(int alignX, int alignY) {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(this);
        }
    }
}

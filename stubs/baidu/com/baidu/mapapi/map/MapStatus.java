// Stand-in for the Baidu map SDK's MapStatus: the map's centre, zoom and visible bounds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

    public final LatLngBounds bound;
    final LatLng target;
    final float zoom;

    MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    /** 未设置的部分在 setMapStatus 时保持不变 */
    public static final class Builder {
        private float zoom = Float.NaN;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(null, zoom, null);
        }
    }
}

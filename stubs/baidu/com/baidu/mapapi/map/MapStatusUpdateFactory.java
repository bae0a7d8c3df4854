// Stand-in for the Baidu map SDK's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status.target, status.zoom);
    }

    public static MapStatusUpdate newLatLng(LatLng point) {
        return new MapStatusUpdate(point, Float.NaN);
    }

    /** 移到范围的中心，缩放不变 */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        // Unlike Baidu's SDK, which changes the zoom so that the whole bounds fit on screen.
        return new MapStatusUpdate(bounds.getCenter(), Float.NaN);
    }
}

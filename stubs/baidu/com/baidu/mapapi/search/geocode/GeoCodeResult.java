// Stand-in for the Baidu search SDK's GeoCodeResult: the point found, null when nothing matched.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {

    private final LatLng location;

    GeoCodeResult(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}

// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap, removable.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}

/*
 * Base class for map marker layers. A subclass supplies createOptions; redraw removes the previous
 * overlays from the map, adds one overlay per returned option and keeps the results in overlays,
 * where clicks and zooming look them up. optionsList and overlays are refilled together on each
 * redraw and emptied together by clearOverlays. With a null map, redraw, clearOverlays and
 * zoomToOverlays do nothing.
 */
package com.lordanix.winedealer.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图覆盖物管理，子类实现onMarkerClick、onPolylineClick方法
 */
public abstract class MapOverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    BaiduMap map = null;
    private List<OverlayOptions> optionsList = null;

    List<Overlay> overlays = null;

    public MapOverlayManager(BaiduMap map) {
        this.map = map;
        if (optionsList == null) optionsList = new ArrayList<OverlayOptions>();
        if (overlays == null) overlays = new ArrayList<Overlay>();
    }

    public abstract List<OverlayOptions> createOptions();

    public final void redraw() {
        if (map != null) {
            clearOverlays();

            // createOptions runs twice here, once for the null test and once for the items that
            // are added. A null result leaves the layer empty after the clear above.
            if (this.createOptions() != null) optionsList.addAll(this.createOptions());

            for (OverlayOptions options: optionsList) {
                overlays.add(map.addOverlay(options));
            }
        }
    }

    public final void clearOverlays() {
        if (map != null) {
            for (Overlay o: overlays) {
                o.remove();
            }
            optionsList.clear();
            overlays.clear();
        }
    }

    public void zoomToOverlays() {
        // Only markers widen the bounds; other kinds of overlay are skipped.
        if (map != null && overlays.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (Overlay o: overlays) {
                if (o instanceof Marker) {
                    builder.include(((Marker) o).getPosition());
                }
            }

            map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

}

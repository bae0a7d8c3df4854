/*
 * Builds the map markers for delivery places: one for each order with a nonzero latitude, each
 * carrying the order and its list index, plus one for a selected point of interest. Callers set
 * the orders and the point, then call the inherited redraw, which calls createOptions here. A
 * marker tap is mapped back to its order index and passed to onMarkerSelected, which subclasses
 * can override and which returns false here.
 */
package com.lordanix.winedealer.View;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.WineDealerApplication;

import java.util.ArrayList;
import java.util.List;

// 送货地点图层，包括订单送货地点和选定的地点
public class WineMarkerOverlay extends MapOverlayManager {

    private PoiInfo selectedPoi;
    /**
     * Holds its own copy of the list's contents, so later changes to the caller's list have no
     * effect until setOrders is called again.
     */
    private List<WineOrder> orders = new ArrayList<WineOrder>();

    public WineMarkerOverlay(BaiduMap map) {
        super(map);
    }

    public void setSelectedPoi(PoiInfo poi) {
        selectedPoi = poi;
    }

    public void setOrders(List<WineOrder> orders) {
        // A null argument keeps the previous orders.
        if (orders != null) {
            this.orders.clear();
            this.orders.addAll(orders);
        }
    }

    @Override
    public final List<OverlayOptions> createOptions() {
        List<OverlayOptions> options = null;

        // Returns null when there is nothing to draw, which redraw treats as an empty layer.
        if (selectedPoi != null || orders.size() != 0) {
            options = new ArrayList<OverlayOptions>();

            for (int i = 0; i < orders.size(); ++i) {
                WineOrder o = orders.get(i);

                // A latitude of exactly 0 gives no marker, but the loop index still counts that
                // order, so "index" is a position in orders and not in the marker list.
                if (o.getGpsLatitude() != 0) {
                    MarkerOptions option = new MarkerOptions();
                    option.icon(BitmapDescriptorFactory.fromBitmap(WineDealerApplication.orderPoiIcon));
                    option.position(new LatLng(o.getGpsLatitude(), o.getGpsLongitude()));

                    Bundle b = new Bundle();
                    // The order and its index travel with its marker in the extra info.
                    b.putSerializable("WineOrder", o);
                    b.putInt("index", i);
                    option.extraInfo(b);

                    options.add(option);
                }
            }

            if (selectedPoi != null) {
                // The selected-point marker carries no extra info, so onMarkerClick does not pass
                // taps on it to onMarkerSelected.
                MarkerOptions option = new MarkerOptions();
                option.icon(BitmapDescriptorFactory.fromBitmap(WineDealerApplication.verifiedPoiIcon));
                option.position(selectedPoi.location);
                options.add(option);
            }
        }

        return options;
    };

    /** 点击送货地点标记时的响应，orderIndex为标记附加信息中的"index"值 */
    public boolean onMarkerSelected(int orderIndex) {
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Only markers drawn by this layer that carry extra info are passed on; all others return
        // false.
        if (overlays.contains(marker) && marker.getExtraInfo() != null) {
            Bundle b = marker.getExtraInfo();
            return onMarkerSelected(b.getInt("index"));
        }
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        // Polyline taps are not handled.
        return false;
    }

}

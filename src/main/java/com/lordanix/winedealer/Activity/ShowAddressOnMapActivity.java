/*
 * Shows one marker on a Baidu map at coordinates passed in the intent, zoomed in and centred on
 * that point. When the coordinates are missing, it shows a toast and finishes instead. Pause,
 * resume and destroy are forwarded to the MapView.
 */
package com.lordanix.winedealer.Activity;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;

public class ShowAddressOnMapActivity extends BaseActivity {

    private MapView mapView;
    private BaiduMap baiduMap;
    private LatLng ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_map);
        setTitle("客户地址");
        initHeader();
        // -1 is the missing-value default, so a coordinate of exactly -1 is also treated as
        // missing and the screen closes.
        double lat = getIntent().getDoubleExtra("ShowLat", -1);
        double lng = getIntent().getDoubleExtra("ShowLng", -1);
        if (lat != -1 && lng != -1) {
            ll = new LatLng(lat, lng);
            mapView = (MapView) findViewById(R.id.mapview);
            baiduMap = mapView.getMap();
            MarkerOptions ooA = new MarkerOptions().position(ll).icon(markerA)
                    .zIndex(9).draggable(true);
            baiduMap.addOverlay(ooA);
            // Zoom 18 is applied first, then a second status update centres the map on the point.
            // The marker is draggable and drawn at z-index 9.
            baiduMap.setMapStatus(MapStatusUpdateFactory
                    .newMapStatus(new MapStatus.Builder().zoom(18).build()));
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
        } else {
            CommonUtils.showToast("数据异常");
            finish();
        }
    }

    @Override
    public void onPause() {
        // mapView stays null when the coordinates were rejected, so each lifecycle forward checks
        // for it first.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * This is an instance field initialiser, so the marker icon is created when the activity
     * object is built, before onCreate uses it.
     */
    BitmapDescriptor markerA = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_gcoding);
}

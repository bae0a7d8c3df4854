// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, overlays, info window and listeners and
// calls the listeners as the map does, on the main thread. The map opens where the device is (the location
// stand-in's position) at zoom 12. Projection:
// Web Mercator, 256 px tiles. For runs: getMarkers() lists the markers on the map and performMarkerClick(marker)
// clicks one as a tap on it would.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLng target = deviceLocation();
    private float zoom = 12;
    private InfoWindow infoWindow;
    private MyLocationData myLocationData;
    private boolean myLocationEnabled;
    private OnMapStatusChangeListener statusListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMarkerClickListener markerListener;
    private OnMapClickListener clickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    private static LatLng deviceLocation() {
        String[] latLng = System.getProperty(LocationClient.LOCATION_PROPERTY, LocationClient.DEFAULT_LOCATION).split(",");
        return new LatLng(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /** 当前状态；bound 为地图视图当前显示的范围 */
    public MapStatus getMapStatus() {
        // The bounds come from a straight scale around the centre, with latitude shrunk by the
        // cosine of the centre's latitude, so they only approximate the Mercator edges Baidu's map
        // reports, more so on tall views or at low zoom.
        double halfLng = view.getWidth() / 2.0 * degreesPerPixel();
        double halfLat = view.getHeight() / 2.0 * degreesPerPixel() * Math.cos(Math.toRadians(target.latitude));
        return new MapStatus(target, zoom, new LatLngBounds(
                new LatLng(target.latitude + halfLat, target.longitude + halfLng),
                new LatLng(target.latitude - halfLat, target.longitude - halfLng)));
    }

    /** 状态有变化时，依次回调 start、change、finish */
    public void setMapStatus(MapStatusUpdate update) {
        LatLng newTarget = update.target != null ? update.target : target;
        float newZoom = Float.isNaN(update.zoom) ? zoom : update.zoom;
        if (newTarget.latitude == target.latitude && newTarget.longitude == target.longitude && newZoom == zoom) {
            return;
        }
        target = newTarget;
        zoom = newZoom;
        placeInfoWindow();
        final MapStatus status = getMapStatus();
        handler.post(() -> {
            if (statusListener != null) {
                statusListener.onMapStatusChangeStart(status);
                statusListener.onMapStatusChange(status);
                statusListener.onMapStatusChangeFinish(status);
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** 清除所有覆盖物和信息窗 */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window.view.getParent() != null) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        view.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        placeInfoWindow();
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /** 供运行调用：地图上的全部标记 */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /** 供运行调用：点击地图上的一个标记，回调 OnMarkerClickListener */
    public boolean performMarkerClick(Marker marker) {
        return overlays.contains(marker) && markerListener != null && markerListener.onMarkerClick(marker);
    }

    void loaded() {
        handler.post(() -> {
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        });
    }

    void click(float x, float y) {
        double lat = target.latitude - (y - view.getHeight() / 2.0) * degreesPerPixel()
                * Math.cos(Math.toRadians(target.latitude));
        double lng = target.longitude + (x - view.getWidth() / 2.0) * degreesPerPixel();
        if (clickListener != null) {
            clickListener.onMapClick(new LatLng(lat, lng));
        }
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    private double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, zoom));
    }

    /** 信息窗底边中点位于其坐标上方 yOffset 处 */
    private void placeInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        View v = infoWindow.view;
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        double x = view.getWidth() / 2.0 + (infoWindow.position.longitude - target.longitude) / degreesPerPixel();
        double y = view.getHeight() / 2.0 - (infoWindow.position.latitude - target.latitude)
                / (degreesPerPixel() * Math.cos(Math.toRadians(target.latitude)));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        lp.leftMargin = (int) Math.round(x - v.getMeasuredWidth() / 2.0);
        lp.topMargin = (int) Math.round(y + infoWindow.yOffset - v.getMeasuredHeight());
        v.setLayoutParams(lp);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }
}

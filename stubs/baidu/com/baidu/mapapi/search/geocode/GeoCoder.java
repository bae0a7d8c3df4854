// Stand-in for the Baidu search SDK's GeoCoder: answers from the place list (search/places.csv), delivering the
// result to the listener on the main thread. geocode: a city name gives the middle of that city's places,
// otherwise the first place of the city whose name or address holds the text. reverseGeoCode: the nearest
// place's address, and the places within 5 km, nearest first.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {

    private static final double NEARBY = 5000; // 米

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Baidu's GeoCoder.geocode returns a boolean telling whether the request was sent; this stub
     * returns void.
     */
    public void geocode(GeoCodeOption option) {
        String city = Places.cityKey(option.city);
        String text = option.address;
        List<Places.Place> inCity = new ArrayList<Places.Place>();
        for (Places.Place p : Places.all()) {
            if (city == null || city.isEmpty() || city.equals(Places.cityKey(p.city))) {
                inCity.add(p);
            }
        }
        LatLng found = null;
        if (!inCity.isEmpty() && Places.cityKey(text).equals(Places.cityKey(inCity.get(0).city))) {
            double lat = 0, lng = 0;
            for (Places.Place p : inCity) {
                lat += p.location.latitude;
                lng += p.location.longitude;
            }
            found = new LatLng(lat / inCity.size(), lng / inCity.size());
        } else {
            for (Places.Place p : inCity) {
                if (p.name.contains(text) || (p.city + p.district + p.address).contains(text)) {
                    found = p.location;
                    break;
                }
            }
        }
        // Baidu's GeoCodeResult also carries an error code from SearchResult; this stub's result
        // has none, only the location.
        final GeoCodeResult result = new GeoCodeResult(found);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(result);
            }
        });
    }

    /**
     * Baidu's reverseGeoCode likewise returns a boolean, while this stub returns void.
     */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        List<Places.Place> byDistance = new ArrayList<Places.Place>(Places.all());
        byDistance.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(point, p.location)));
        Places.Place nearest = byDistance.get(0);
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.city = nearest.city;
        detail.district = nearest.district;
        detail.street = nearest.street;
        detail.streetNumber = nearest.address.startsWith(nearest.street)
                ? nearest.address.substring(nearest.street.length()) : "";
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (Places.Place p : byDistance) {
            if (DistanceUtil.getDistance(point, p.location) <= NEARBY) {
                PoiInfo poi = new PoiInfo();
                poi.uid = p.uid;
                poi.name = p.name;
                poi.address = p.address;
                poi.city = p.city;
                poi.location = p.location;
                pois.add(poi);
            }
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
                nearest.city + nearest.district + nearest.address, detail, pois);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}

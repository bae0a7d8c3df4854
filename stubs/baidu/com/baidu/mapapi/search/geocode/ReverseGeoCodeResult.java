// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address of the place nearest the point, its
// parts (the place list has no province, so province is null) and the places nearby.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {

    private final String address;
    private final AddressComponent addressDetail;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(String address, AddressComponent addressDetail, List<PoiInfo> poiList) {
        this.address = address;
        this.addressDetail = addressDetail;
        this.poiList = poiList;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }
}

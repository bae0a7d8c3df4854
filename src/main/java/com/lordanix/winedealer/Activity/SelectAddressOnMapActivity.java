/*
 * Lets the user pick an address by panning a Baidu map, tapping a nearby point of interest, or
 * typing a keyword for suggestions, and returns it as an AddressModel under the extra
 * "OrderAddress". The first location fix centres the map, and every finished pan reverse-geocodes
 * the map centre to refill the nearby list. A pick (a list tap or the confirm button) stores
 * selectedAddress, shows loading and starts one more reverse geocode. onGetReverseGeoCodeResult
 * then sees the non-null selectedAddress, fills in area text and area code, and finishes with
 * RESULT_OK. cityName and areaCode are shared by every path and change through reverse geocoding
 * or the city picker.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.lordanix.winedealer.Adapter.AddressAdapter;
import com.lordanix.winedealer.Model.AddressModel;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CityDBUtils;
import com.lordanix.winedealer.Utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressOnMapActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener,
        BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener, OnGetSuggestionResultListener {

    // / 常量定义
    private static final int SELECT_CITY = 1017;

    private MapView mapView;

    /**
     * 地图控制器
     **/
    private BaiduMap baiduMap = null;

    private LocationClient locationClient;

    /**
     * Receives every location fix; only the first one moves the map.
     */
    public MyLocationListener locationListener = new MyLocationListener();

    private GeoCoder geoCoder;

    /**
     * Set once, from the first location fix; the locate button returns to this point and does
     * nothing while it is still null.
     */
    private LatLng lastLocation;

    /**
     * Cleared on the first fix, so later fixes (one per second) only update the location marker
     * and do not pull the map back.
     */
    boolean firstLocation = true;

    /**
     * Backs localAdapter, so it is cleared and refilled in place; assigning a new list here would
     * leave the adapter showing the old one.
     */
    private List<AddressModel> localAddresses = new ArrayList<AddressModel>();

    /**
     * Backs keyResultAdapter and is refilled in place on each suggestion result, for the same
     * reason as localAddresses.
     */
    private List<AddressModel> keyAddresses = new ArrayList<AddressModel>();

    /**
     * Current city, shown in cityTextView and used to scope keyword suggestions and city
     * geocoding; empty until a reverse geocode or the city picker sets it.
     */
    private String cityName = "";

    /**
     * Area code stamped onto every AddressModel built here; looked up through CityDBUtils when
     * reverse geocoding reports a new city, or taken from the city picker's result.
     */
    private String areaCode;

    /**
     * Street plus street number from the latest successful reverse geocode, used as the address of
     * a map-centre pick.
     */
    private String streetAddress = "";

    private ListView localListView;// 附近地址列表

    private AddressAdapter localAdapter;// 附近地址适配器

    private View deleteButton;// 删除搜索关键字按钮

    /**
     * Set by the confirm button; while true, a pick keeps its street address instead of the
     * trimmed address.
     */
    private boolean selectedFromMap = false;

    private TextView cityTextView;// 切换城市文字

    private View selectAddressButton;// 确定地址按钮

    EditText searchEditText;// 搜索编辑框

    private ListView keyResultListView;// 关键字查询结果列表

    private AddressAdapter keyResultAdapter;// 关键字查询结果适配器

    private View mapSearchView;// 地图查询视图

    private View keySearchView;// 关键字查询视图

    private SuggestionSearch suggestionSearch;// 关键字查询工具

    private CityDBUtils cityDbUtils;// 获取城市信息

    /**
     * Non-null means a pick is waiting for its reverse geocode: the next successful result
     * finishes the activity with it, and a failed one clears it.
     */
    private AddressModel selectedAddress;

    /**
     * SelectAddressMapHandler receives the delayed message posted in onCreate.
     */
    private Handler handler = new SelectAddressMapHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_address_map);

        initHeader();

        // Created before any reverse geocode can arrive, because onGetReverseGeoCodeResult uses it
        // to look up area codes.
        cityDbUtils = new CityDBUtils(this);
        initViews();
        String from = getIntent().getStringExtra("ActivityFrom");
        // isBlank is checked first, so equals is never called on a missing extra.
        if (!CommonUtils.isBlank(from) && from.equals(MainActivity.class.getName())) {
            // 从首页进入时，延时打开城市对话框
            handler.sendEmptyMessageDelayed(10000, 500);
        }
    }

    /**
     * 创建地图视图
     */
    private void initViews() {
        mapView = (MapView) findViewById(R.id.mapview);
        localListView = (ListView) findViewById(R.id.listView_local);
        localListView.setOnItemClickListener(this);
        localAdapter = new AddressAdapter(localAddresses, this);
        localListView.setAdapter(localAdapter);

        cityTextView = (TextView) findViewById(R.id.tv_city);

        findViewById(R.id.view_city).setOnClickListener(this);

        baiduMap = mapView.getMap();

        baiduMap.setMyLocationEnabled(true);
        // Zoom 18 is set before any location fix arrives, so the first fix only changes the centre
        // and keeps this zoom.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18.0f).build()));
        baiduMap.setOnMapStatusChangeListener(this);
        mapView.requestFocus();
        // -----------location config ------------
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        // Asks for a fix every 1000 ms; MyLocationListener uses only the first one to recentre.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

        // One GeoCoder serves both the forward geocode for the city picker and every reverse
        // geocode, with this activity as its only listener, so reverse results are told apart only
        // by whether selectedAddress is set.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        // 隐藏缩放控件
        mapView.showZoomControls(false);
        // 移除地图自带的子视图
        mapView.removeViewAt(1);

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);

        findViewById(R.id.icon_location).setOnClickListener(this);
        deleteButton = findViewById(R.id.icon_del);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);

        selectAddressButton = findViewById(R.id.icon_select_address);
        selectAddressButton.setOnClickListener(this);

        searchEditText = (EditText) findViewById(R.id.et_search_key);
        // Each edit goes through afterTextChanged, which switches the views and sends a suggestion
        // request.
        searchEditText.addTextChangedListener(this);

        // 地图搜索视图和关键字搜索视图
        mapSearchView = findViewById(R.id.view_map_search);
        keySearchView = findViewById(R.id.view_key_search);

        keyResultListView = (ListView) findViewById(R.id.list_key_result);
        keyResultListView.setOnItemClickListener(this);
        keyResultAdapter = new AddressAdapter(keyAddresses, this);
        keyResultListView.setAdapter(keyResultAdapter);

        // The map view shows first; afterTextChanged swaps the two views as the search box fills
        // or empties.
        keySearchView.setVisibility(View.GONE);
        mapSearchView.setVisibility(View.VISIBLE);
    }

    /**
     * 地图移动到某点
     */
    private void moveMapTo(LatLng latlng) {
        // Changes only the centre and keeps the current zoom.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latlng));
    }

    /**
     * 逆地理编码
     */
    private void reverseGeocode(LatLng latlng) {
        // Asynchronous; the answer arrives in onGetReverseGeoCodeResult, whose handling depends on
        // selectedAddress at that moment.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult res) {
        // 关闭进度提示框
        dismissLoading();
        // 判断返回记过是否存在
        if (res == null || res.getLocation() == null) {
            return;
        } else {
            // 设置地理范围
            moveMapTo(res.getLocation());
        }
    }

    /**
     * 将地址信息填充到地址列表中
     */
    private void fillLocalAddresses(List<PoiInfo> poiList) {
        // Replaces the whole nearby list, so an empty poiList empties it; address and
        // addressDetail both take the POI address, and every entry takes the current areaCode.
        localAddresses.clear();
        // 将地址信息填充到地址列表中
        for (int i = 0; i < poiList.size(); i++) {
            PoiInfo info = poiList.get(i);
            AddressModel addr = new AddressModel();
            addr.setShopName(info.name);
            addr.setAddress(info.address);
            addr.setAreaStr(info.city);
            addr.setAddressDetail(info.address);
            addr.setLng(info.location.longitude);
            addr.setLat(info.location.latitude);

            addr.setAreaCode(areaCode);

            addr.setUid(info.uid);
            localAddresses.add(addr);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
        if (res == null || CommonUtils.isBlank(res.getAddress())) {
            // A failed geocode also ends a pending selection, so no later pan finishes with it.
            dismissLoading();
            selectedAddress = null;
            return;
        } else {
            streetAddress = res.getAddressDetail().street + res.getAddressDetail().streetNumber;
            // Example: a new city "南京市" is looked up as "南京"; a city equal to cityName with a
            // known areaCode skips the lookup.
            if (CommonUtils.isBlank(areaCode) || CommonUtils.isBlank(cityName) || !cityName.equals(res.getAddressDetail().city)) {
                cityName = res.getAddressDetail().city;
                cityTextView.setText(cityName);
                // 如果以市字结尾，则去除之
                areaCode = cityDbUtils.getCityCode(cityName.endsWith("市")
                        ? cityName.substring(0, cityName.length() - 1) : cityName);
            }

            if (selectedAddress != null) {
                dismissLoading();
                if (res.getAddressDetail() != null) {
                    // Example: province 江苏省, city 南京市 and district 玄武区 give 江苏省南京市玄武区; when
                    // province and city are both 北京市 the result is 北京市 followed by the district.
                    String areaStr = res.getAddressDetail().province + res.getAddressDetail().city + res.getAddressDetail().district;
                    // 没有省或省市相同时，只保留市和区
                    if (res.getAddressDetail().province == null
                            || (res.getAddressDetail().city != null && res.getAddressDetail().province
                            .equals(res.getAddressDetail().city))) {
                        areaStr = res.getAddressDetail().city + res.getAddressDetail().district;
                    }

                    // Strips the area text from the pick's address, so 江苏省南京市玄武区中山路1号 becomes
                    // 中山路1号. If the full area string is absent, city plus district is tried alone;
                    // if nothing remains, street and number stand in.
                    String addr = selectedAddress.getAddress();
                    if (!CommonUtils.isBlank(addr)) {
                        if (addr.contains(areaStr)) {
                            addr = addr.replace(areaStr, "");
                        } else {
                            if (addr.contains(res.getAddressDetail().city + res.getAddressDetail().district)) {
                                addr = addr.replace(res.getAddressDetail().city + res.getAddressDetail().district, "");
                            }
                        }
                    }
                    if (CommonUtils.isBlank(addr)) {
                        addr = res.getAddressDetail().street + res.getAddressDetail().streetNumber;
                    }

                    // A map-centre pick is a new model with a blank address, so it takes
                    // streetAddress; a list pick has its address replaced by the trimmed addr.
                    selectedAddress.setAreaStr(areaStr);
                    if (CommonUtils.isBlank(selectedAddress.getAddress())) {
                        selectedAddress.setAddress(streetAddress);
                    }
                    if (!selectedFromMap) {
                        selectedAddress.setAddress(addr);
                    }
                }
                Intent output = new Intent();

                // areaCode is set last, so it reflects any city change made by this same result.
                selectedAddress.setAreaCode(areaCode);
                output.putExtra("OrderAddress", selectedAddress);
                setResult(RESULT_OK, output);
                finish();
            } else if (res.getPoiList() != null) {
                // A result without a POI list leaves the nearby list unchanged.
                fillLocalAddresses(res.getPoiList());
                localAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // 反向地理编码
        reverseGeocode(mapStatus.bound.getCenter());
    }

    /**
     * 地图定位
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapView is null until initViews assigns it, so such fixes are dropped; the marker
            // uses the fix radius as its accuracy and a fixed direction of 100.
            if (location == null || mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);

            // Only the first fix recentres and reverse-geocodes; lastLocation keeps that point for
            // the locate button.
            if (firstLocation) {
                firstLocation = false;
                lastLocation = new LatLng(location.getLatitude(), location.getLongitude());
                moveMapTo(lastLocation);
                reverseGeocode(lastLocation);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener; the list id decides which backing list the position
        // indexes into.
        if (parent.getId() == R.id.listView_local) {
            selectedAddress = localAddresses.get(position);
        } else {
            selectedAddress = keyAddresses.get(position);
        }
        // The pick completes in onGetReverseGeoCodeResult, which dismisses the loading indicator
        // and finishes the activity.
        showLoading();
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(selectedAddress.getLat(), selectedAddress
                .getLng())));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including setText("") from the delete button, which takes the empty
        // branch and restores the map view.
        if (searchEditText.getText().toString().length() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
            mapSearchView.setVisibility(View.GONE);
            keySearchView.setVisibility(View.VISIBLE);
            // 关键字查询
            requestSuggestions(searchEditText.getText().toString());
        } else {
            mapSearchView.setVisibility(View.VISIBLE);
            keySearchView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * 附近关键字查询
     */
    private void requestSuggestions(String strKey) {
	    Log.e("540","key: " + strKey + " cityName: " + cityName);
        // Suggestions are scoped to cityName, so they follow the city set by reverse geocoding or
        // the picker.
        suggestionSearch
                .requestSuggestion((new SuggestionSearchOption()).city(cityName).keyword(strKey));
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // Cleared first, so a null result empties the list; entries without a point are skipped
        // because a tap needs lat and lng to reverse-geocode.
        keyAddresses.clear();
        if (res == null || res.getAllSuggestions() == null) {
        } else {
            for (int index = 0; index < res.getAllSuggestions().size(); index++) {
                SuggestionResult.SuggestionInfo info = res.getAllSuggestions().get(index);
                if (info == null || info.pt == null) {
                } else {
                    // The suggestion key serves as both shop name and address, and the district
                    // serves as the detail.
                    AddressModel address = new AddressModel();
                    address.setLat(info.pt.latitude);
                    address.setLng(info.pt.longitude);
                    address.setAreaCode(areaCode);
                    address.setShopName(info.key);
                    address.setAddress(info.key);
                    address.setAddressDetail(info.district);
                    address.setUid(info.uid);
                    keyAddresses.add(address);
                }
            }
        }
        keyResultAdapter.notifyDataSetChanged();
    }

    /**
     * 定位到最后结果
     */
    private void locateLastPosition() {
        if (lastLocation != null) {
            moveMapTo(lastLocation);
            reverseGeocode(lastLocation);
        }
    }

    /**
     * 选择当前地图位置
     */
    private void selectMapCenter() {
        // Coordinates come from the centre of the current visible bounds, which is the same point
        // the last finished pan reverse-geocoded.
        selectedFromMap = true;
        selectedAddress = new AddressModel();
        selectedAddress.setLat(baiduMap.getMapStatus().bound.getCenter().latitude);
        selectedAddress.setLng(baiduMap.getMapStatus().bound.getCenter().longitude);
        showLoading();
        reverseGeocode(baiduMap.getMapStatus().bound.getCenter());
    }

    /**
     * 打开城市对话框
     */
    private void openCityPicker() {
        Intent intent = new Intent(this, ChangeCityActivity.class);
        // Passes the current city to the picker, falling back to 南京 when none is known yet.
        if (!CommonUtils.isBlank(cityName))
            intent.putExtra("city", cityName);
        else
            intent.putExtra("city", "南京");
        startActivityForResult(intent, SELECT_CITY);
    }

    @Override
    public void onClick(View v) {
        // Handles the clicks registered in initViews; any other id goes to BaseActivity.
        if (v.getId() == R.id.icon_location) {
            locateLastPosition();
        } else if (v.getId() == R.id.icon_del) {
            searchEditText.setText("");
        } else if (v.getId() == R.id.icon_select_address) {
            selectMapCenter();
        } else if (v.getId() == R.id.view_city) {
            openCityPicker();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onPause() {
        // MapView has to receive the activity's pause, resume and destroy calls to manage its own
        // rendering.
        if (mapView != null)
            mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mapView != null)
            mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates first, then releases the suggestion search, the map and the
        // geocoder.
        if (locationClient != null)
            locationClient.stop();
        suggestionSearch.destroy();
        // 退出时销毁地图
        if (mapView != null)
            mapView.onDestroy();

        geoCoder.destroy();
        super.onDestroy();
    }

    /**
     * 地理编码
     */
    private void geocodeCity() {
        showLoading();
        // The city name is used as both city and address, so the geocode resolves the city itself;
        // the answer comes to onGetGeoCodeResult.
        geoCoder.geocode(new GeoCodeOption().city(cityName).address(cityName));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code SELECT_CITY is handled; any other result is ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SELECT_CITY:
                        if (data != null) {
                            // The chosen city is applied whenever the picker returns one, also
                            // before the first reverse geocode.
                            if (!CommonUtils.isBlank(data.getStringExtra("city"))) {
                                cityName = data.getStringExtra("city");
                                // The picker's AREA_CODE replaces areaCode directly; a later
                                // reverse geocode in the same city keeps it, because the lookup
                                // runs only when the city name changes or areaCode is blank.
                                areaCode = data.getStringExtra("AREA_CODE");
                                cityTextView.setText(cityName);
                                geocodeCity();
                            }
                        }
                        break;
                }
                break;
        }
    }

}

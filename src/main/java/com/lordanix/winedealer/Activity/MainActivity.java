/*
 * Runs the merchant's main screen: a Baidu map centred on the device or the shop, with markers and
 * a sliding list for nearby waiting orders and a panel of the shop's in-progress orders. The first
 * location fix sets myLatLng and centerLatLng, and each finished map move resets centerLatLng.
 * Every waiting-order search is sent around centerLatLng and answered through onSuccess, which
 * routes the reply by tag. A waiting-order reply refills waitingOrders, drops the ids stored as
 * not accepted, rebuilds poiOrders through the distance and type filters and redraws the markers.
 * Broadcasts for login, order changes and shop location trigger the matching refresh, and the map
 * and location client follow the activity lifecycle.
 */
package com.lordanix.winedealer.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.lordanix.winedealer.Adapter.FilterAdapter;
import com.lordanix.winedealer.Adapter.OrderAdapter;
import com.lordanix.winedealer.Adapter.WineOrderAdapter;
import com.lordanix.winedealer.Model.InputVo.InputSListVo;
import com.lordanix.winedealer.Model.InputVo.InputSearchWaitingOrderVo;
import com.lordanix.winedealer.Model.OutputVo.OutputOrderListVo;
import com.lordanix.winedealer.Model.OutputVo.OutputShopDetailVo;
import com.lordanix.winedealer.Model.OutputVo.OutputWaitingOrderListVo;
import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Service.XGService;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.DateUtils;
import com.lordanix.winedealer.Utils.EditTextUtils;
import com.lordanix.winedealer.Utils.PreferenceHelper;
import com.lordanix.winedealer.Utils.UpdateChecker;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.View.MyListView;
import com.lordanix.winedealer.View.ShopCenterView;
import com.lordanix.winedealer.View.SlidingUpPanelLayout;
import com.lordanix.winedealer.View.WineMarkerOverlay;
import com.lordanix.winedealer.WineDealerApplication;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for map clicks, map load, map moves, marker clicks, list item clicks
 * and HTTP replies, so each of these arrives on a method of this class.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        BaiduMap.OnMapClickListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener, HttpCallback {
    /**
     * Set to this in onCreate.
     */
    BaseActivity activity;
    private LocationClient locationClient;
    /**
     * Device position from the first location fix only. Later fixes never change it, and it stays
     * null until that fix arrives.
     */
    private LatLng myLatLng;
    /**
     * Point that waiting-order searches are centred on. It is set by the first fix, by
     * moveCenterTo and by the centre of the visible bounds after each map move.
     */
    private LatLng centerLatLng;
    private MapView mapView;
    private WineMarkerOverlay orderOverlay;
    /**
     * Non-null exactly while an order's pop-up is on the map. While it is shown, the pin and the
     * local pop view are hidden.
     */
    private InfoWindow infoWindow;
    private DrawerLayout drawerLayout;
    private ShopCenterView drawerController;
    View localPopView, pinIcon;
    private TextView poiCountText;
    private TextView newMsgText;
    private SlidingUpPanelLayout slidingLayout;
    private TextView poiResultText;
    MyListView poiListView;
    View filterView;

    private View filterDistanceView, filterTypeView;
    TextView filterDistanceText, filterTypeText;
    View distanceArrow, typeArrow;
    ListView filterListView;
    private View filterLine;

    ImageView listReturnIcon;
    FilterAdapter distanceAdapter, typeAdapter;
    private WineOrderAdapter poiAdapter;
    private ListView progressingListView;
    private View progressingView, progressingIcon, progressingCloseIcon;
    private OrderAdapter progressingAdapter;
    private ActionReceiver actionReceiver;

    /**
     * 地图定位相关
     */
    private MyLocationListener locationListener = new MyLocationListener();
    /**
     * Limits the centring and the first order search to the first fix. The client keeps reporting,
     * and later fixes only update the location marker.
     */
    private boolean firstLocation = true;
    BaiduMap baiduMap = null;
    List<String> distanceOptions = new ArrayList<String>();
    List<String> typeOptions = new ArrayList<String>();
    /**
     * Orders shown in the progressing panel. The progressing adapter and its click listener both
     * index this list, so positions must stay in step with it.
     */
    List<WineOrder> progressingOrders = new ArrayList<WineOrder>();
    /**
     * Full reply of the last waiting-order search, minus the ids marked as not accepted. The
     * markers and the count text are drawn from it.
     */
    private List<WineOrder> waitingOrders = new ArrayList<WineOrder>();
    /**
     * Filtered view of waitingOrders that backs the sliding list. filterOrders rebuilds it on
     * every call.
     */
    private List<WineOrder> poiOrders = new ArrayList<WineOrder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        // Registers the receivers, starts the push service and calls autoLogin before any view is
        // looked up. Registered receivers are run on the main thread, so no broadcast is handled
        // before onCreate returns and the views exist.
        initReceiversAndService();
        initProgressingViews();
        // Any update reply comes back through onSuccess under the update tag and opens the update
        // dialog.
        UpdateChecker.getInstance().checkUpdate(this, this, true);
    }


    private void initProgressingViews() {
        setTitleWithSize("示例商户版", 17);
        setMenuIcon(R.mipmap.icon_menu);
        // Runs before initMap, so the location client has not started yet and the adapter's
        // location is supplied later by the first fix.
        initPoiPanel();
        initMap();

        //初始化进行中订单列表
        progressingListView = (ListView) findViewById(R.id.listview_progressing);
        progressingAdapter = new OrderAdapter(progressingOrders, this);
        progressingListView.setAdapter(progressingAdapter);
        progressingListView.setOnItemClickListener(listItemClickListener);
        progressingView = findViewById(R.id.view_progressing);
        progressingIcon = findViewById(R.id.icon_progressing);
        progressingView.setOnClickListener(this);
        findViewById(R.id.layout_right).setOnClickListener(this);
        findViewById(R.id.icon_close_progressing).setOnClickListener(this);
        progressingCloseIcon = findViewById(R.id.icon_close_progressing);
        progressingCloseIcon.setOnClickListener(this);
        // The close icon gets both a click listener and a touch listener. It is registered for
        // clicks twice through the same id, and the later call replaces the earlier one.
        progressingCloseIcon.setOnTouchListener(new MainTouchListener(this));

        //初始化侧边栏
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer controller receives the map centre whenever the drawer opens, and it receives
        // activity results through onActivityResult.
        drawerController = new ShopCenterView(drawerLayout, this, this);
    }

    /**
     * 初始化百度地图相关
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.mapview);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // Starts at zoom level 18 before any location is known. The first fix only re-centres the
        // map and keeps this zoom.
        MapStatus mMapStatus = new MapStatus.Builder().zoom(18).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);
        mapView.requestFocus();
        locationClient = new LocationClient(this);
        // 注册监听
        locationClient.registerLocationListener(locationListener);
        // Requests coordinates in the bd09ll type and a fix every 1000 ms. Each fix arrives at
        // MyLocationListener.
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        // 设置扫描间隔
        option.setScanSpan(1000);
        // 设置LocationClientOption
        locationClient.setLocOption(option);
        // Fixes only start after start is called, so the listener and the options must be set up
        // before this line.
        locationClient.start();
        mapView.showZoomControls(false);
        mapView.removeViewAt(1);
        findViewById(R.id.icon_location).setOnClickListener(this);
        findViewById(R.id.view_local_pop).setOnClickListener(this);
        findViewById(R.id.view_order_count).setOnClickListener(this);
        localPopView = findViewById(R.id.view_local_pop);
        pinIcon = findViewById(R.id.icon_pin);
        poiCountText = (TextView) findViewById(R.id.tv_poi_count_end);
        newMsgText = (TextView) findViewById(R.id.tv_new_msg);
        // The overlay draws the order markers and the selected shop point onto baiduMap. It needs
        // the map created above.
        orderOverlay = new WineMarkerOverlay(baiduMap);
        orderOverlay.redraw();
    }

    /**
     * 隐藏进行中订单相关
     */
    private void hideProgressingEntries() {
        // Hides the unread count and the edit header along with the panel. hideProgressingPanel
        // only hides the panel and its icon.
        newMsgText.setVisibility(View.GONE);
        progressingIcon.setVisibility(View.GONE);
        progressingView.setVisibility(View.GONE);
        findViewById(R.id.head_edit).setVisibility(View.GONE);
    }

    private void showProgressingCount() {
        setHeadText("进行中订单");
        // The unread badge shows the number of in-progress orders, for example 3 orders give "3".
        newMsgText.setText(progressingOrders.size() + "");
        newMsgText.setVisibility(View.VISIBLE);
    }

    final void hideProgressingPanel() {
        // Does nothing when the panel is already hidden, so it can be called from back, map and
        // button handlers alike.
        if (progressingView.getVisibility() == View.VISIBLE) {
            progressingIcon.setVisibility(View.GONE);
            progressingView.setVisibility(View.GONE);
        }
    }

    private void showProgressingPanel() {
        // Collapses the sliding order list first, so the progressing panel and the expanded list
        // are never open together.
        if (slidingLayout.isPanelExpanded() || slidingLayout.isPanelAnchored()) {
            slidingLayout.collapsePanel();
        }
        progressingView.setVisibility(View.VISIBLE);
        progressingIcon.setVisibility(View.VISIBLE);
        progressingAdapter.notifyDataSetChanged();
    }

    private void initReceiversAndService() {
        // 设置屏幕真实的宽度
        WineDealerApplication.screenWidth = CommonUtils
                .getScreenWidthPixels(this);
        // One receiver object is registered under three filters. The single unregisterReceiver in
        // onDestroy removes it from all three.
        actionReceiver = new ActionReceiver();
        registerReceiver(actionReceiver, new IntentFilter(
                "ACTION_CHANGE_LOGIN_STATUS"));
        registerReceiver(actionReceiver, new IntentFilter(
                "ACTION_RECEIVE_MAIN_ORDER_CHANGE"));
        registerReceiver(actionReceiver, new IntentFilter("ACTION_MY_SHOP_LOCATION"));
        // 启动XG推送服务
        startService(new Intent(this, XGService.class));
        // Login state decides through onLoginChanged whether in-progress orders are fetched.
        autoLogin();
    }

    private void initPoiPanel() {
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        slidingLayout.setPanelSlideListener(new MainPanelListener(this));
        findViewById(R.id.view_poi_result_title).setOnClickListener(this);
        poiResultText = (TextView) findViewById(R.id.tv_poi_result);
        poiResultText.setOnClickListener(this);
        poiListView = (MyListView) findViewById(R.id.listview_poi);
        poiAdapter = new WineOrderAdapter(poiOrders, this);
        poiListView.setAdapter(poiAdapter);
        poiListView.setOnItemClickListener(this);
        // At this point no fix has arrived, so the location is normally handed to the adapter by
        // MyLocationListener instead.
        if (myLatLng != null) {
            poiAdapter.setLocation(myLatLng);
        }
        listReturnIcon = (ImageView) findViewById(R.id.icon_list_return);
        listReturnIcon.setOnClickListener(this);
        filterView = findViewById(R.id.view_filter);
        filterDistanceView = findViewById(R.id.view_filter_distance);
        filterTypeView = findViewById(R.id.view_filter_type);
        filterDistanceText = (TextView) findViewById(R.id.tv_filter_distance);
        filterTypeText = (TextView) findViewById(R.id.tv_filter_type);
        typeArrow = findViewById(R.id.icon_arrow_type);
        distanceArrow = findViewById(R.id.icon_arrow_distance);
        filterDistanceView.setOnClickListener(this);
        filterTypeView.setOnClickListener(this);
        filterListView = (ListView) findViewById(R.id.listview_filter);
        filterListView.setOnItemClickListener(new MainFilterItemListener(this));
        filterLine = findViewById(R.id.line_filter);
        // 初始化筛选条件
        typeOptions.add("默认");
        typeOptions.add("实时");
        typeOptions.add("预约");
        distanceOptions.add("默认");
        distanceOptions.add("500米内");
        distanceOptions.add("1公里内");
        distanceOptions.add("2公里内");
        distanceOptions.add("5公里内");
        distanceOptions.add("10公里内");
        distanceOptions.add("20公里内");
        // Option positions map to values in applyFilters and filterOrders. Position 0 in either
        // list means no filter, so options must only be appended in the order those switch values
        // expect.
        distanceAdapter = new FilterAdapter(distanceOptions, this);
        typeAdapter = new FilterAdapter(typeOptions, this);
    }

    /**
     * 按所选的距离与类型对订单进行筛选
     */
    final void applyFilters() {
        // Turns the selected distance position into a limit. Position 0, or any position not in
        // the switch, leaves 0, which means no limit. For example, position 3 gives 2000, so an
        // order at 1500 is kept and one at 2500 is dropped.
        long distanceLimit = 0;
        switch (distanceAdapter.getSelectedPosition()) {
            case 1:
                distanceLimit = 500;
                break;
            case 2:
                distanceLimit = 1000;
                break;
            case 3:
                distanceLimit = 2000;
                break;
            case 4:
                distanceLimit = 5000;
                break;
            case 5:
                distanceLimit = 10000;
                break;
            case 6:
                distanceLimit = 20000;
                break;
        }
        // The type position is passed as it is, so type positions 1 and 2 must match the order
        // types worked out in filterOrders.
        filterOrders(typeAdapter.getSelectedPosition(), distanceLimit);
    }

    /**
     * @param type          0默认 1实时 2预约
     * @param distanceLimit 距离限制，单位米
     */
    private void filterOrders(int type, long distanceLimit) {
        // Rebuilds from scratch, so it can be called again after any change of filter or reply
        // without leaving duplicates.
        poiOrders.clear();
        for (int i = 0; i < waitingOrders.size(); i++) {
            WineOrder order = waitingOrders.get(i);
            // 先筛选时间，再对受方面的条件
            int orderType = 1;
            // An order whose require time equals the literal in this check is type 1. Every other
            // order is type 2, including one with a blank or null require time.
            if (!CommonUtils.isBlank(order.getRequireTime()) && order.getRequireTime().equals("现在")) {
                orderType = 1;
            } else {
                orderType = 2;
            }
            // Type 0 keeps both kinds. Otherwise only the matching kind goes on to the distance
            // check.
            if (type == 0 || orderType == type) {
                double distance = order.getDistance();
                // A distance of 0 means none was computed yet. It is worked out once from myLatLng
                // and stored on the order, so later calls skip the calculation. Until the first
                // location fix sets myLatLng it stays 0, so no distance limit drops the order.
                if (distance == 0 && myLatLng != null) {
                    double lat = order.getGpsLatitude();
                    double lng = order.getGpsLongitude();
                    distance = CommonUtils.calculateDistance(myLatLng.latitude, myLatLng.longitude, lat, lng);
                    order.setDistance(distance);
                }
                // A limit of 0 keeps every order of the chosen type. With a limit set, an order
                // exactly at the limit is still kept.
                if (distanceLimit == 0 || distance <= distanceLimit) {
                    poiOrders.add(order);
                }
            }
        }
        // The adapter wraps poiOrders itself, so a notify is enough to show the rebuilt list.
        poiAdapter.notifyDataSetChanged();
    }


    void updateListHeight(float offset) {
        ViewGroup.LayoutParams params = poiListView.getLayoutParams();
        // Sizes the list to the panel height minus a 50 dp header, scaled by the slide offset. For
        // example, with an 800 px panel and a 50 dp header of 100 px, offset 0.5 gives 350 px.
        params.height = (int) ((float) (slidingLayout.getHeight() - CommonUtils.dpToPx(this, 50)) * offset);
        // When fully open, a second 50 dp is taken off. In the same example, offset 1 gives 700 −
        // 100 = 600 px.
        if (offset == 1) {
            params.height -= CommonUtils.dpToPx(this, 50);
        }
        poiListView.setLayoutParams(params);
    }

    private void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
        // The drawer gets the current map centre, not the device position, and is refreshed each
        // time it opens.
        drawerController.setLocation(centerLatLng);
        drawerController.refresh();
    }

    /**
     * 可以接的订单
     */
    private void requestNearbyOrders() {
        requestWaitingOrders();
    }


    private void requestWaitingOrders() {
        // Without a centre no search is sent, so before the first fix or after moveCenterTo(null)
        // this does nothing.
        if (centerLatLng != null) {
            InputSearchWaitingOrderVo inputSearchWaitingOrderVo = new InputSearchWaitingOrderVo();
            inputSearchWaitingOrderVo.setCount(50);
            inputSearchWaitingOrderVo.setBegin(1);
            inputSearchWaitingOrderVo.setGpsLatitude(centerLatLng.latitude);
            inputSearchWaitingOrderVo.setGpsLongitude(centerLatLng.longitude);
            inputSearchWaitingOrderVo.setRange(20.0);
            // The reply arrives asynchronously in onSuccess under the waiting-order tag. The
            // search asks for 50 results starting at 1, within a range of 20.0 around the centre.
            UserApi.getInstance().searchWaitingOrder(inputSearchWaitingOrderVo.toString(), this);
        }
    }

    private void moveCenterTo(LatLng latLng) {
        // The centre is stored even when latLng is null, which clears it and blocks searches until
        // the map moves or a fix arrives. The map is only moved for a non-null point.
        this.centerLatLng = latLng;
        if (latLng != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * 点击定位
     */
    private void locateSelf() {
        // Before the first fix the button does nothing.
        if (myLatLng != null) {
            moveCenterTo(myLatLng);
            requestNearbyOrders();
        }
    }

    private void toggleProgressingPanel() {
        if (progressingView.getVisibility() == View.GONE) {
            showProgressingPanel();
        } else {
            hideProgressingPanel();
        }
    }

    private void toggleDistanceFilter() {
        // The filter list's current adapter is the only record of which option list is open. null
        // means none, so clicking the open one's header closes it and clears the adapter.
        if (filterListView.getAdapter() == distanceAdapter) {
            filterListView.setVisibility(View.GONE);
            poiListView.setVisibility(View.VISIBLE);
            distanceArrow.setBackgroundResource(R.mipmap.icon_filter_down);
            filterListView.setAdapter(null);
        } else {
            // Opening one option list resets the other list's arrow, because the two share
            // filterListView.
            filterListView.setAdapter(distanceAdapter);
            filterListView.setVisibility(View.VISIBLE);
            poiListView.setVisibility(View.GONE);
            typeArrow.setBackgroundResource(R.mipmap.icon_filter_down);
            distanceArrow.setBackgroundResource(R.mipmap.icon_filter_up);
        }
    }

    private void toggleTypeFilter() {
        if (filterListView.getAdapter() == typeAdapter) {
            filterListView.setVisibility(View.GONE);
            poiListView.setVisibility(View.VISIBLE);
            typeArrow.setBackgroundResource(R.mipmap.icon_filter_down);
            filterListView.setAdapter(null);
        } else {
            filterListView.setAdapter(typeAdapter);
            filterListView.setVisibility(View.VISIBLE);
            poiListView.setVisibility(View.GONE);
            distanceArrow.setBackgroundResource(R.mipmap.icon_filter_down);
            typeArrow.setBackgroundResource(R.mipmap.icon_filter_up);
        }
    }

    private void showPoiPanel() {
        this.requestNearbyOrders();
        // The search sent above answers later, so this check and the panel action use the result
        // of the previous reply.
        if (waitingOrders.size() == 0) {
            CommonUtils.showToast("附近没有可接订单");
        } else {
            // A second tap on an expanded list collapses it. Otherwise the progressing panel is
            // closed and the list opens to the 0.5 anchor.
            if (slidingLayout.isPanelExpanded()) {
                slidingLayout.collapsePanel();
            } else {
                hideProgressingPanel();
                slidingLayout.expandPanel(0.5f);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not handled here go to the base activity's onClick.
        switch (v.getId()) {
            case R.id.layout_left:
                openDrawer();
                break;
            case R.id.icon_location:
                locateSelf();
                break;
            case R.id.view_order_count:
            case R.id.view_poi_result_title:
                showPoiPanel();
                break;
            case R.id.view_progressing:
            case R.id.icon_close_progressing:
                hideProgressingPanel();
                break;
            case R.id.layout_right:
                toggleProgressingPanel();
                break;
            case R.id.icon_list_return:
                slidingLayout.collapsePanel();
                break;
            case R.id.view_filter_distance:
                toggleDistanceFilter();
                break;
            case R.id.view_filter_type:
                toggleTypeFilter();
                break;
            case R.id.view_local_pop:
                showShopLocation();
                break;
            default:
                super.onClick(v);
                break;
        }
    }


    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return false;
        }
    };
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long l) {
            // Positions index progressingOrders, the list the progressing adapter was built on.
            // The order is passed whole under the key "WineOrder".
            WineOrder order = progressingOrders.get(position);
            if (order != null) {
                Intent intent = new Intent(context, ProgressingOrderActivity.class);
                intent.putExtra("WineOrder", order);
                context.startActivity(intent);
            }
        }
    };
    /**
     * listview 的 选项点击事件
     */
    private AdapterView.OnItemClickListener filterItemClickListener = new AdapterView.OnItemClickListener() {
        // Stores the tapped position in whichever option adapter is showing, re-runs the filters,
        // then closes the option list and shows the results again.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 将选择的项置为选中
            // 代表更改距离
            if (filterListView.getAdapter() == distanceAdapter) {
                distanceAdapter.setSelectedPosition(position);
                distanceAdapter.notifyDataSetChanged();
            } else {
                typeAdapter.setSelectedPosition(position);
                typeAdapter.notifyDataSetChanged();
            }
            // 进行筛选
            applyFilters();
            // Swaps the option list back for the results list once filtering has run.
            filterListView.setVisibility(View.GONE);
            filterListView.setAdapter(null);
            poiListView.setVisibility(View.VISIBLE);
        }
    };


    @Override
    public void onBackPressed() {
        // Back closes, in this order, the drawer, then an expanded or anchored order list, then
        // the progressing panel. Only when none is open does it leave the activity.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (slidingLayout.isPanelExpanded() || slidingLayout.isPanelAnchored()) {
            slidingLayout.collapsePanel();
        } else if (progressingView.getVisibility() == View.VISIBLE) {
            hideProgressingPanel();
        } else {
            super.onBackPressed();
        }
    }

    private SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            // Resizes the list on every slide step and keeps the offset in slideOffset.
            updateListHeight(slideOffset);
            MainActivity.this.slideOffset = slideOffset;
            // An option list that is still selected but was hidden at offset 0 is shown again as
            // soon as the panel moves.
            if (filterListView.getAdapter() != null && filterListView.getVisibility() == View.GONE) {
                filterListView.setVisibility(View.VISIBLE);
            }
            // At offset 0 the filter bar and the option list are hidden, but the option adapter is
            // kept, so the list returns on the next slide.
            if (slideOffset == 0) {
                listReturnIcon.setVisibility(View.GONE);
                filterView.setVisibility(View.GONE);
                filterListView.setVisibility(View.GONE);
            } else {
                listReturnIcon.setVisibility(View.VISIBLE);
            }
            // The filter bar appears only when the panel is fully open.
            if (slideOffset == 1.0f) {
                filterView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPanelCollapsed(View panel) {

        }

        @Override
        public void onPanelExpanded(View panel) {

        }

        @Override
        public void onPanelAnchored(View panel) {

        }

        @Override
        public void onPanelHidden(View panel) {

        }
    };

    float slideOffset = 0;

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }


    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        Log.e(TAG, "onMapStatusChangeFinish");
        // Each finished pan or zoom re-centres the search on the middle of the visible bounds and
        // sends a new search.
        centerLatLng = mapStatus.bound.getCenter();
        requestNearbyOrders();
        // Moving the map closes an open order pop-up and restores the pin and the local pop view
        // hidden by onMarkerClick.
        if (infoWindow != null) {
            baiduMap.hideInfoWindow();
            infoWindow = null;
            pinIcon.setVisibility(View.VISIBLE);
            localPopView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMapLoaded() {
        // Only searches if a fix or a map move has already set the centre.
        if (centerLatLng != null) {
            requestNearbyOrders();
        }
    }

    private void handleWaitingOrders(String result) {
        try {
            OutputWaitingOrderListVo ordersVo = CommonUtils
                    .parseJson(result, OutputWaitingOrderListVo.class);
            // A reply without the order container or the list leaves both lists as they were.
            // Markers are still redrawn from the old waitingOrders.
            if (ordersVo.getWaitingOrders() != null && ordersVo.getWaitingOrders().getOrders() != null) {
                // poiOrders is cleared together with waitingOrders, so the list never shows orders
                // from an older reply.
                waitingOrders.clear();
                poiOrders.clear();
                if (ordersVo.getWaitingOrders().getOrders().size() > 0) {
                    waitingOrders.addAll(ordersVo.getWaitingOrders().getOrders());
                    // 去除所有被忽略的订单
                    removeNotAcceptedOrders();
                }
                // An empty reply collapses the sliding list.
                if (ordersVo.getWaitingOrders().getOrders().size() == 0) {
                    slidingLayout.collapsePanel();
                }
                // The count is taken after ignored orders are removed. For example, 5 returned
                // orders with 2 stored as not accepted show "3个".
                poiCountText.setText(waitingOrders.size() + "个");
                // poiOrders is rebuilt from the new list with the distance and type filters the
                // user has selected.
                applyFilters();
            }
            // An exception thrown while parsing or updating is caught and ignored, and it skips
            // this redraw.
            redrawOrderMarkers();
        } catch (Exception e) {

        }
    }

    /**
     * 创建订单气泡
     */
    public void redrawOrderMarkers() {
        // The result badge is hidden when no orders are left.
        if (waitingOrders.size() > 0) {
            poiResultText.setText(waitingOrders.size() + "");
            poiResultText.setVisibility(View.VISIBLE);
        } else {
            poiResultText.setVisibility(View.GONE);
        }
        // Clearing the map first removes markers of orders that are no longer in the reply before
        // the overlay draws the current list.
        baiduMap.clear();
        orderOverlay.setOrders(waitingOrders);
        orderOverlay.redraw();
        poiAdapter.notifyDataSetChanged();
    }

    private void removeNotAcceptedOrders() {
        // Each stored id is removed from waitingOrders, and an id that is not in the reply changes
        // nothing.
        ArrayList<Long> idList = PreferenceHelper
                .getNotAcceptList(this);
        if (idList != null) {
            for (int i = 0; i < idList.size(); i++) {
                removeOrderById(idList.get(i));
            }
        }
    }

    private void removeOrderById(long id) {
        // Only the first order with a matching id is removed. Breaking right after the removal
        // avoids walking the list after its indices have shifted.
        for (int i = 0; i < waitingOrders.size(); i++) {
            WineOrder tempOrder = waitingOrders.get(i);
            if (tempOrder.getId() == id) {
                waitingOrders.remove(tempOrder);
                break;
            }
        }
    }

    /**
     * 获取进行中的订单
     */
    private void requestProcessingOrders() {
        InputSListVo inputSListVo = new InputSListVo();
        inputSListVo.setBegin(1);
        inputSListVo.setCount(50);
        // Searches by the shop id of the stored user info, so it relies on that info being
        // present.
        inputSListVo.setShopId(UserInfoManager.getUserInfo().getShopId());
        // The reply arrives in onSuccess under the processing-order tag.
        UserApi.getInstance().getProcessingOrder(inputSListVo.toString(), this);
    }


    private void handleProcessingOrders(String body) {
        try {
            OutputOrderListVo ordersVo = CommonUtils
                    .parseJson(body, OutputOrderListVo.class);
            // The reply replaces progressingOrders; when it is empty or missing, the progressing
            // entries are hidden. The adapter is notified either way.
            progressingOrders.clear();
            if (ordersVo.getOrderList() != null && ordersVo.getOrderList().size() > 0) {
                progressingOrders.addAll(ordersVo.getOrderList());
                showProgressingCount();
            } else {
                hideProgressingEntries();
            }
        } catch (Exception e) {
        }
        // 刷新进行中订单
        progressingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(int tag, String body) {
        // Replies are routed by the request's tag, and a tag not listed here is ignored.
        if (tag == ApiEndpoint.SEARCH_WAITING_ORDER.getCode()) {
            handleWaitingOrders(body);
        } else if (tag == ApiEndpoint.GET_PROCESSING_ORDER.getCode()) {
            handleProcessingOrders(body);
        } else if (tag == ApiEndpoint.PAK_UPDATE.getCode()) {
            UpdateChecker.getInstance().showUpdateDialog(this, body);
        }
    }

    /**
     * Failed requests change nothing, so every list keeps its last good content.
     */
    @Override
    public void onError(int tag) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long l) {
        // Positions index poiOrders, the filtered list behind poiAdapter, not waitingOrders.
        WineOrder order = poiOrders.get(position);
        if (order != null) {
            Intent intent = new Intent(context, ProgressingOrderActivity.class);
            intent.putExtra("WineOrder", order);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Order markers carry their order in the extra bundle under "WineOrder". A marker without
        // a bundle or without an order does nothing.
        if (marker.getExtraInfo() != null) {
            final WineOrder order = (WineOrder) marker.getExtraInfo().getSerializable(
                    "WineOrder");
            if (order != null) {
                // Fills the order's wine-list text before the pop-up reads it. A blank result
                // shows the default text instead.
                CommonUtils.fillWineListStr(order);
                slidingLayout.collapsePanel();
                View popView = LayoutInflater.from(context).inflate(R.layout.layout_poi_pop, null);
                TextView tv = (TextView) popView.findViewById(R.id.tv_pop_name);
                TextView timeText = (TextView) popView.findViewById(R.id.tv_pop_address);
                LatLng ll = new LatLng(order.getGpsLatitude(),
                        order.getGpsLongitude());
                timeText.setText(DateUtils.formatRelativeTime(order.getRequireTime()));
                EditTextUtils.setTextOrDefault(tv, order.getWineListStr(), "请帮我推荐");
                // The call button is wired only when the order has a terminal id, so otherwise
                // tapping it does nothing.
                if (!CommonUtils.isBlank(order.getTerminalId())) {
                    popView.findViewById(R.id.view_call).setOnClickListener(
                            new MainOrderCallClickListener(this, order));
                }
                popView.findViewById(R.id.view_order_detail).setOnClickListener(
                        new MainOrderInfoClickListener(this, order));
                // The pop-up is anchored at the order's coordinates with a y offset of -50.
                // Keeping it in infoWindow lets a map click or a map move close it.
                infoWindow = new InfoWindow(popView, ll, -50);
                // The local pop view and the pin are hidden while the pop-up is shown. Both
                // closing paths show them again.
                localPopView.setVisibility(View.GONE);
                pinIcon.setVisibility(View.GONE);
                baiduMap.showInfoWindow(infoWindow);
            }
        }
        return false;
    }


    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map closes the order pop-up, then collapses an open list.
        if (infoWindow != null) {
            baiduMap.hideInfoWindow();
            infoWindow = null;
            pinIcon.setVisibility(View.VISIBLE);
            localPopView.setVisibility(View.VISIBLE);
        }
        if (slidingLayout.isPanelExpanded() || slidingLayout.isPanelAnchored()) {
            slidingLayout.collapsePanel();
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to the drawer controller, which handles the requests started
        // from the drawer.
        drawerController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        // The map view is told about pause and resume so it follows the activity.
        if (mapView != null)
            mapView.onPause();
        super.onPause();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {

            // map view 销毁后不在处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            // Every fix updates the location marker, with its accuracy circle taken from the fix
            // radius and the direction fixed at 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // Runs once, on the first fix: it stores the device position and makes it the search
            // centre before deciding where to move the map.
            if (firstLocation) {
                firstLocation = false;
                myLatLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                centerLatLng = myLatLng;
                if (poiAdapter != null) {
                    poiAdapter.setLocation(myLatLng);
                }
                // 获取当前用户，若店铺有经纬度，则显示店铺经纬度，否则显示我的经纬度
                if (WineDealerApplication.isLoggedIn
                        && UserInfoManager.getUserInfo().getOutputShopDetailVo() != null
                        && UserInfoManager.getUserInfo().getOutputShopDetailVo().getMapDim() != 0) {
                    // A mapDim of 0 counts as a shop without a location, so the map falls back to
                    // the device position.
                    showShopLocation();
                } else
                    moveCenterTo(myLatLng);
                // Searches around centerLatLng, which showShopLocation has moved to the shop when
                // it succeeded.
                requestNearbyOrders();
            }
        }

    }

    @Override
    protected void onResume() {
        if (mapView != null)
            mapView.onResume();
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Stops the location client before the map view is destroyed. The listener also checks
        // mapView and returns when it is null.
        if (locationClient != null)
            locationClient.stop();
        // Pairs with the registrations in initReceiversAndService.
        unregisterReceiver(actionReceiver);
        if (mapView != null)
            mapView.onDestroy();
        super.onDestroy();
    }


    private void showShopLocation() {
        try {
            // When logged out, or when there is no shop detail, this does nothing and the map
            // stays where it is.
            if (WineDealerApplication.isLoggedIn) {
                OutputShopDetailVo shopDetailVo = UserInfoManager.getUserInfo().getOutputShopDetailVo();
                if (shopDetailVo != null) {
                    // mapDim is used as the latitude and mapLong as the longitude.
                    LatLng latLng = new LatLng(shopDetailVo.getMapDim(), shopDetailVo.getMapLong());
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.location = latLng;
                    baiduMap.clear();
                    // Clears the map, then draws the shop as the selected point. Order markers
                    // return on the next redrawOrderMarkers.
                    orderOverlay.setSelectedPoi(poiInfo);
                    orderOverlay.redraw();
                    moveCenterTo(latLng);
                    // The list adapter is given the shop position, while filterOrders still
                    // measures distances from myLatLng.
                    if (poiAdapter != null) {
                        poiAdapter.setLocation(latLng);
                    }
                }
            }
        } catch (Exception e) {
            // On any exception the map returns to the device position. If no fix has arrived, this
            // only clears centerLatLng.
            moveCenterTo(myLatLng);
        }
    }

    /**
     * 当登录状态改变时
     */
    private void onLoginChanged() {
        // The drawer reloads the shop detail on every login change, whether the user logged in or
        // out.
        if (drawerController != null) drawerController.requestShopDetail();
        if (WineDealerApplication.isLoggedIn) {
            requestProcessingOrders();
        } else {
            hideProgressingEntries();
        }
    }

    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!CommonUtils.isBlank(action)) {
                    // An order change refreshes both the waiting and the in-progress lists.
                    if (action.equals("ACTION_RECEIVE_MAIN_ORDER_CHANGE")) {
                        requestWaitingOrders();
                        requestProcessingOrders();
                    } else if (action.equals("ACTION_CHANGE_LOGIN_STATUS")) {
                        onLoginChanged();
                    } else if (intent.getAction().equals("ACTION_MY_SHOP_LOCATION")) {
                        showShopLocation();
                    }
                }
            }
        }
    }

}

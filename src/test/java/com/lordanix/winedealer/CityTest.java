/*
 * Drives the app under Robolectric against the WithBackend server through four flows: picking a
 * shop address on the map, choosing a city from the indexed list, choosing a region with the
 * province, city and county spinners, and showing a customer's address on a map. Each test
 * launches the app, opens screens directly or follows the intents the app fires, and passes
 * results back with AppRun.returnResult, because a finished activity's result only reaches its
 * caller that way here. The stub.location property and the static dbHelper of CityDBUtils are
 * shared between tests, so both are reset around every test.
 */
package com.lordanix.winedealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lordanix.winedealer.Activity.ChangeCityActivity;
import com.lordanix.winedealer.Activity.ProgressingOrderActivity;
import com.lordanix.winedealer.Activity.SelectAddressOnMapActivity;
import com.lordanix.winedealer.Activity.SelectRegionActivity;
import com.lordanix.winedealer.Activity.ShopDetailActivity;
import com.lordanix.winedealer.Activity.ShowAddressOnMapActivity;
import com.lordanix.winedealer.Model.AddressModel;
import com.lordanix.winedealer.Model.CityModel;
import com.lordanix.winedealer.Model.OutputVo.OutputAddressListVo;
import com.lordanix.winedealer.Model.SortModel;
import com.lordanix.winedealer.Utils.CityDBUtils;
import com.lordanix.winedealer.View.ShopCenterView;
import com.lordanix.winedealer.View.SideBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** City and map jobs: J16 address on the map, J17 city list, J18 region spinners, J19 customer address. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CityTest extends WithBackend {

    /**
     * A newly installed app on a device in 南京 (the location stand-in's default). CityDBUtils keeps its
     * database helper in a static field, bound to the first context of the JVM: dropping it makes this
     * test's app open its own City.db.
     */
    @Before
    @After
    public void newInstallInNanjing() throws Exception {
        // This runs both before and after each test, so a location one test sets, such as the 杭州
        // point in the city-list test, never reaches the next test.
        System.clearProperty("stub.location");
        // The field is looked up by name and made accessible, so renaming dbHelper in CityDBUtils
        // breaks every test here with NoSuchFieldException.
        Field helper = CityDBUtils.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        // The receiver is null because the field is static; the second null drops the cached
        // helper.
        helper.set(null, null);
    }

    @Test
    public void shopAddressIsPickedOnTheMapWithKeywordsAndAnotherCity() throws Exception {
        // Two seconds lets the launcher screen finish its start-up before other screens are built
        // on its context.
        Activity main = AppRun.launch(2000);
        // The ActivityFrom extra is read by the shop screen; here it names ShopCenterView.
        Activity shop = AppRun.start(new Intent(main, ShopDetailActivity.class)
                .putExtra("ActivityFrom", ShopCenterView.class.getName()));
        shop.findViewById(R.id.view_select_address).performClick();
        // performClick only records the intent; follow is what actually creates the map screen
        // from it.
        Activity map = AppRun.follow(shop, 500);
        assertTrue(map instanceof SelectAddressOnMapActivity);
        TextView city = map.findViewById(R.id.tv_city);
        ListView nearby = map.findViewById(R.id.listView_local);
        // The nearby list fills asynchronously, so the city label and first row are only checked
        // once it has items.
        assertTrue(AppRun.until(() -> nearby.getCount() > 0, 5000));
        assertEquals("南京市", city.getText().toString());
        assertEquals("新街口百货", names(nearby).get(0));
        // The map is centred on the device location, so the centre must match it to 1e-6 degrees.
        LatLng centre = ((MapView) map.findViewById(R.id.mapview)).getMap().getMapStatus().bound.getCenter();
        assertEquals(32.0415, centre.latitude, 1e-6);
        assertEquals(118.7844, centre.longitude, 1e-6);

        // keywords: a misspelt one finds nothing, clearing brings the map back, suggestions stay in the city
        EditText key = map.findViewById(R.id.et_search_key);
        ListView found = map.findViewById(R.id.list_key_result);
        // The key-search view stays visible even when a keyword finds nothing.
        key.setText("广厂");
        AppRun.idle(300);
        assertEquals(0, found.getCount());
        assertEquals(View.VISIBLE, map.findViewById(R.id.view_key_search).getVisibility());
        // Clearing the key swaps back to the map-search view.
        map.findViewById(R.id.icon_del).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.view_map_search).getVisibility());
        key.setText("广场");
        AppRun.idle(300);
        // Only places in the current city 南京 are suggested for the same keyword.
        assertEquals(Arrays.asList("德基广场", "河西万达广场"), names(found));
        map.findViewById(R.id.icon_del).performClick();

        // another city from the city list: the map moves there and the search follows
        map.findViewById(R.id.view_city).performClick();
        Activity cities = AppRun.follow(map, 500);
        assertTrue(cities instanceof ChangeCityActivity);
        // returnResult is needed after pick, since the map screen only learns the new city through
        // its result.
        pick(cities, "H", "杭州");
        AppRun.returnResult(cities, map);
        // The label shows the city with 市 appended, while the list entry is plain 杭州.
        assertTrue(AppRun.until(() -> "杭州市".equals(city.getText().toString()), 5000));
        assertTrue(AppRun.until(() -> names(nearby).contains("西湖"), 5000));
        key.setText("广场");
        AppRun.idle(300);
        // After the city change, the same keyword yields only 杭州's match.
        assertEquals(Arrays.asList("武林广场"), names(found));
        // a place whose district the map doesn't know: its row shows none, not the row's last one
        key.setText("灵隐");
        AppRun.idle(300);
        // getChildAt needs the row to be laid out, which the idle before it allows.
        assertEquals("", ((TextView) found.getChildAt(0).findViewById(R.id.tv_address_detail)).getText().toString());
        key.setText("广场");
        AppRun.idle(300);
        // A null view is enough: the list's item-click listener gets the position.
        found.performItemClick(null, 0, 0);
        assertTrue(AppRun.until(map::isFinishing, 5000));
        // The result must be read from the map's shadow before returnResult hands it to the shop
        // screen.
        AddressModel picked = (AddressModel) shadowOf(map).getResultIntent().getSerializableExtra("OrderAddress");
        assertEquals("330100", picked.getAreaCode());
        AppRun.returnResult(map, shop);
        // The address label is the city and district, a newline, then the place name; the name
        // field takes the place name alone.
        assertEquals("杭州市拱墅区\n武林广场", ((TextView) shop.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("武林广场", ((TextView) shop.findViewById(R.id.et_name)).getText().toString());
    }

    @Test
    public void cityIsPickedFromTheIndexedListAndKeptAsRecent() throws Exception {
        Activity main = AppRun.launch(2000);
        // citiesFromTheMap opens a fresh map screen each time, so each call re-reads the location
        // and the stored recent picks.
        Activity city = citiesFromTheMap(main);
        assertEquals(Arrays.asList("定位城市: 南京", "热门城市: 上海 北京 杭州", "B: 北京", "H: 杭州", "N: 南京 宁波",
                "S: 上海 苏州", "W: 无锡"), groups(city));

        // the side bar: a letter no city has does nothing, W jumps to its group
        ExpandableListView list = city.findViewById(R.id.elvTheatre);
        SideBar bar = city.findViewById(R.id.sidrbar);
        // Group 6 is W: located city, hot cities, then B, H, N, S, W. It starts below the visible
        // rows, so a jump to it is observable.
        int w = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(6));
        assertTrue(w > list.getLastVisiblePosition());
        // No city starts with A, so the list must stay at its top.
        touch(bar, "A");
        assertEquals(0, list.getFirstVisiblePosition());
        touch(bar, "W");
        assertTrue(list.getFirstVisiblePosition() > 0 && w <= list.getLastVisiblePosition());

        pick(city, "S", "苏州");
        assertEquals("苏州", shadowOf(city).getResultIntent().getStringExtra("city"));
        // The pick's result carries both the city name and the AREA_CODE the code under test looks
        // up.
        assertEquals("320500", shadowOf(city).getResultIntent().getStringExtra("AREA_CODE"));
        city = citiesFromTheMap(main);
        // The recent group sits at index 2, after the located and hot groups, and survives closing
        // the list.
        assertEquals("最近访问: 苏州", groups(city).get(2));

        // recent picks leave out the hot cities and the located city (now in 杭州)
        pick(city, "热门城市", "北京");
        // This is set after the pick; the next map screen locates the device in 杭州, which then
        // leaves the hot group.
        System.setProperty("stub.location", "30.2785,120.1688");
        city = citiesFromTheMap(main);
        assertEquals(Arrays.asList("定位城市: 杭州", "热门城市: 上海 北京", "最近访问: 苏州"), groups(city).subList(0, 3));
    }

    @Test
    public void regionIsPickedWithTheProvinceCityAndCountySpinners() throws Exception {
        Activity main = AppRun.launch(2000);
        // The Xihu code is resolved through City.db to a full address, which preselects all three
        // spinners.
        OutputAddressListVo xihu = new CityDBUtils(main).getAddressInfo("330106");
        Activity region = AppRun.start(new Intent(main, SelectRegionActivity.class).putExtra("ADDRESS", xihu));
        Spinner province = region.findViewById(R.id.sp_address_province);
        Spinner city = region.findViewById(R.id.sp_address_city);
        Spinner county = region.findViewById(R.id.sp_address_county);
        // The idle lets each spinner's selection refill the next one before they are read.
        AppRun.idle(300);
        assertEquals(Arrays.asList("浙江", "杭州", "西湖区"), Arrays.asList(province.getSelectedItem(),
                city.getSelectedItem(), county.getSelectedItem()));

        // another province: its cities, no county yet, so confirming is refused
        choose(province, "江苏");
        // A new province puts a 请选择 placeholder ahead of its cities and clears the county, so
        // confirm is refused with a toast.
        assertEquals(Arrays.asList("请选择", "南京", "无锡", "苏州"), items(city));
        region.findViewById(R.id.confirm).performClick();
        assertEquals("请选择所在地", ShadowToast.getTextOfLatestToast());
        choose(city, "南京");
        // 南京 has 9 entries in the county spinner.
        assertEquals(9, county.getCount());
        choose(county, "秦淮区");
        region.findViewById(R.id.confirm).performClick();
        // On success the screen sets RESULT_REGION_CODE and returns the chosen address under the
        // same ADDRESS key it was given.
        assertEquals(SelectRegionActivity.RESULT_REGION_CODE, shadowOf(region).getResultCode());
        OutputAddressListVo picked = (OutputAddressListVo) shadowOf(region).getResultIntent()
                .getSerializableExtra("ADDRESS");
        assertEquals("江苏 南京 秦淮区 320104", picked.getProvinceName() + " " + picked.getCityName() + " "
                + picked.getCountryName() + " " + picked.getCountryId());
    }

    @Test
    public void customerAddressIsShownOnTheMapFromTheOrderDetail() throws Exception {
        // The backend returns the new order's id, which the detail screen loads by ORDER_ID.
        long orderId = server.submitOrder("{\"terminalId\":\"13900000001\",\"address\":\"南京市鼓楼区湖南路1号\","
                + "\"gpsLatitude\":32.0688,\"gpsLongitude\":118.781,\"requireTime\":\"现在\"}");
        Activity main = AppRun.launch(2000);
        Activity detail = AppRun.start(new Intent(main, ProgressingOrderActivity.class).putExtra("ORDER_ID", orderId));
        TextView address = detail.findViewById(R.id.tv_address);
        // The detail loads asynchronously; the address row is only tapped once its text has
        // arrived.
        assertTrue(AppRun.until(() -> "南京市鼓楼区湖南路1号".equals(address.getText().toString()), 5000));
        detail.findViewById(R.id.view_address).performClick();
        Activity show = AppRun.follow(detail, 500);
        assertTrue(show instanceof ShowAddressOnMapActivity);
        BaiduMap map = ((MapView) show.findViewById(R.id.mapview)).getMap();
        // Exactly one marker is placed, at the order's GPS point; the tolerance is tight because
        // the coordinates are passed through.
        assertEquals(1, map.getMarkers().size());
        assertEquals(32.0688, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(118.781, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        LatLng centre = map.getMapStatus().bound.getCenter();
        assertEquals(32.0688, centre.latitude, 1e-6);
        assertEquals(118.781, centre.longitude, 1e-6);
    }

    /** Opens the address map, waits for the located city and taps it to open the city list. */
    private static Activity citiesFromTheMap(Activity from) throws Exception {
        Activity map = AppRun.start(new Intent(from, SelectAddressOnMapActivity.class)
                .putExtra("ActivityFrom", ShopDetailActivity.class.getName()));
        TextView located = map.findViewById(R.id.tv_city);
        // The city label stays empty until the location arrives, and tapping it earlier would not
        // open the list with a located city.
        assertTrue(AppRun.until(() -> located.length() > 0, 5000));
        map.findViewById(R.id.view_city).performClick();
        return AppRun.follow(map, 300);
    }

    /** The groups of the city list, each as "name: city city". */
    private static List<String> groups(Activity city) {
        // The groups are read from the adapter rather than the views, so groups that are collapsed
        // or off-screen are listed too.
        ExpandableListAdapter adapter = ((ExpandableListView) city.findViewById(R.id.elvTheatre)).getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            StringBuilder group = new StringBuilder(((SortModel) adapter.getGroup(g)).getName()).append(':');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                group.append(' ').append(((CityModel) adapter.getChild(g, c)).getName());
            }
            groups.add(group.toString());
        }
        return groups;
    }

    /** Taps a city of a group of the city list. */
    static void pick(Activity city, String group, String name) {
        ExpandableListView list = city.findViewById(R.id.elvTheatre);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // The group-name test in the loop condition skips groups with another name, so a city
            // listed in several groups is found only in the one asked for.
            for (int c = 0; group.equals(((SortModel) adapter.getGroup(g)).getName()) && c < adapter.getChildrenCount(g); c++) {
                if (name.equals(((CityModel) adapter.getChild(g, c)).getName())) {
                    // The child's flat position is what performItemClick expects; it is derived
                    // from its packed group and child position.
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                    return;
                }
            }
        }
        // A missing pair fails the test with the group and city in the message.
        throw new AssertionError(group + " " + name);
    }

    private static void touch(SideBar bar, String letter) throws Exception {
        // This aims at the middle of the letter's slot: with 20 letters on a 600-pixel bar, the
        // third letter (index 2) gives (2 + 0.5) × 600 / 20 = 75.
        float y = (Arrays.asList(bar.letters).indexOf(letter) + 0.5f) * bar.getHeight() / bar.letters.length;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap; the idle lets the list scroll to the
        // group.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        AppRun.idle(200);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each item is cast to AddressModel, so this only suits lists whose adapters hold
            // addresses.
            names.add(((AddressModel) list.getItemAtPosition(i)).getShopName());
        }
        return names;
    }

    private static List<Object> items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i));
        }
        return items;
    }

    private static void choose(Spinner spinner, String name) throws Exception {
        // The idle gives the selection listener time to refill the dependent spinners.
        spinner.setSelection(items(spinner).indexOf(name));
        AppRun.idle(200);
    }
}

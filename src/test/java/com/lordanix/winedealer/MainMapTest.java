/*
 * Checks the main map's waiting orders: their markers and the slide-up list, the distance and type
 * filters, a marker's pop-up with its call and detail actions, and the in-progress panel with its
 * badge. Each test first creates the shop owner and orders on the backend through OrderTest and
 * sets stub.location, and only then launches the app with main(). main() waits until the count
 * label shows the expected number of orders. Rows are read through the list adapter, and fired
 * intents are read with started(); MainMapTest's pick, rows and wines are also shared with other
 * tests.
 */
package com.lordanix.winedealer;

import static com.lordanix.winedealer.OrderTest.dialog;
import static com.lordanix.winedealer.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.lordanix.winedealer.Activity.MainActivity;
import com.lordanix.winedealer.Activity.ProgressingOrderActivity;
import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.View.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J8, J9: the main map's waiting orders, their filters and pop-up, and the in-progress panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainMapTest extends WithBackend {

    /** The app from its start, logged in, once the map shows the given count of waiting orders. */
    static Activity main(String count) throws Exception {
        Activity main = AppRun.launch(1000);
        assertTrue(main instanceof MainActivity);
        // The search is asynchronous and can take long after a fresh start, so the count label is
        // polled for up to 20 seconds; the count includes the unit, as in "2个".
        assertTrue(AppRun.until(() -> count.equals(text(main, R.id.tv_poi_count_end)), 20000));
        return main;
    }

    static Intent started() {
        // Each call takes the next recorded intent off the queue, so checks must read intents in
        // the order they were fired.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The wines of the slide-up list's rows, top to bottom. */
    static List<String> rows(Activity main) {
        ListView list = main.findViewById(R.id.listview_poi);
        List<String> wines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row is built for each item with no convertView, so rows are read even when
            // the panel is collapsed and the list has no children.
            View row = list.getAdapter().getView(i, null, list);
            // Each entry is the wine and its distance joined by a space, such as "海之蓝 (2瓶);
            // 336米内".
            wines.add(((TextView) row.findViewById(R.id.tv_wine)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_distance)).getText());
        }
        return wines;
    }

    @Test
    public void mapListsNearbyOrdersFollowsPansAndOpensMarkers() throws Exception {
        System.clearProperty("stub.location"); // the stand-in's default: 32.0415,118.7844
        OrderTest.owner(server, 32.0405, 118.7830);
        OrderTest.order(server, 32.0500, 118.7900, "天之蓝", OrderTest.tomorrowTen());
        OrderTest.order(server, 32.0430, 118.7850, "海之蓝", "现在");
        // 国缘 lies about 0.26 degrees of latitude, roughly 29 km, north of the device, so the first
        // search counts only the other two orders.
        long far = OrderTest.order(server, 32.3000, 118.7844, "国缘", "现在");

        Activity main = main("2个");
        BaiduMap map = ((MapView) main.findViewById(R.id.mapview)).getMap();
        // The far order gets no marker on the first search.
        assertEquals(3, map.getMarkers().size()); // two orders and the shop
        main.findViewById(R.id.view_order_count).performClick();
        // The panel only slides while frames are drawn, so plain idling would leave it closed.
        AppRun.frames(main, 1000);
        // Rows are sorted by distance, nearest first.
        assertEquals(Arrays.asList("海之蓝 (2瓶); 336米内", "天之蓝 (2瓶); 1.5公里内"), rows(main));
        assertTrue(AppRun.texts(main).containsAll(Arrays.asList("海之蓝 (2瓶);", "336米内", "明天 10点")));

        // a pan searches around the new centre: nothing there, and the list says so
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.5, 118.0)));
        assertTrue(AppRun.until(() -> "0个".equals(text(main, R.id.tv_poi_count_end)), 10000));
        main.findViewById(R.id.view_order_count).performClick();
        // With no orders found, tapping the count shows a toast instead of opening the list.
        assertEquals("附近没有可接订单", ShadowToast.getTextOfLatestToast());
        AppRun.idle(1000); // the tap searched again: its answer comes before the next pan's
        // This pan lands beside 国缘, so the new search finds just that one order.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(32.2990, 118.7844)));
        assertTrue(AppRun.until(() -> "1个".equals(text(main, R.id.tv_poi_count_end)), 10000));

        Marker marker = null;
        for (Marker m : map.getMarkers()) {
            // The loop keeps the last marker with extra info; here that is taken to be 国缘's.
            marker = m.getExtraInfo() != null ? m : marker;
        }
        map.performMarkerClick(marker);
        assertTrue(AppRun.texts(main).containsAll(Arrays.asList("国缘 (2瓶);", "现在")));
        main.findViewById(R.id.view_call).performClick();
        assertEquals("确认要拨打13900000001?", text(dialog(), R.id.message));
        // button2 confirms the dialog, which fires a dial intent rather than placing the call.
        dialog().findViewById(R.id.button2).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        // The marker is tapped again before the detail button is used, as the test tells the
        // pop-up's two actions apart this way.
        map.performMarkerClick(marker);
        main.findViewById(R.id.view_order_detail).performClick();
        Intent open = started();
        assertEquals(ProgressingOrderActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen receives the whole WineOrder as an extra, not just its id.
        assertEquals(far, ((WineOrder) open.getSerializableExtra("WineOrder")).getId());

        main.findViewById(R.id.view_local_pop).performClick();
        assertTrue(AppRun.until(() -> "2个".equals(text(main, R.id.tv_poi_count_end)), 10000));
        // The button recentres on the shop's position, 32.0405, not the device default of 32.0415.
        assertEquals(32.0405, map.getMapStatus().bound.getCenter().latitude, 1e-6);
    }

    @Test
    public void filtersByDistanceAndTypeAndKeepsThemOnRefresh() throws Exception {
        double lat = 31.2304, lng = 121.4737;
        System.setProperty("stub.location", lat + "," + lng);
        OrderTest.owner(server, lat, lng);
        // The latitude steps are about 111 km per degree: 0.0027, 0.0072, 0.0135, 0.036 and 0.135
        // give roughly 300 m, 800 m, 1.5 km, 4 km and 15 km, with the order types alternating.
        OrderTest.order(server, lat + 0.0027, lng, "A", "现在");
        OrderTest.order(server, lat + 0.0072, lng, "B", OrderTest.tomorrowTen());
        OrderTest.order(server, lat + 0.0135, lng, "C", "现在");
        OrderTest.order(server, lat + 0.0360, lng, "D", OrderTest.tomorrowTen());
        OrderTest.order(server, lat + 0.1350, lng, "E", "现在");
        Activity main = main("5个");
        ((SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout)).expandPanel(1f);
        AppRun.frames(main, 500);

        // Option 1 of the type filter keeps only the 现在 orders: A, C and E.
        pick(main, R.id.view_filter_type, 1);
        assertEquals("实时", text(main, R.id.tv_filter_type));
        assertEquals(View.GONE, main.findViewById(R.id.listview_filter).getVisibility());
        assertEquals(Arrays.asList("A", "C", "E"), wines(main));
        // Option 2 of the distance filter keeps orders within 1 km; among A, C and E only A, about
        // 300 m away, qualifies.
        pick(main, R.id.view_filter_distance, 2);
        assertEquals("1公里内", text(main, R.id.tv_filter_distance));
        assertEquals(Arrays.asList("A"), wines(main));

        // a new search (here a pushed change) keeps the chosen filters
        OrderTest.order(server, lat + 0.0500, lng, "F", "现在");
        // The broadcast triggers a new search; the count label counts all six orders while the
        // list still applies both filters.
        main.sendBroadcast(new Intent("ACTION_RECEIVE_MAIN_ORDER_CHANGE"));
        assertTrue(AppRun.until(() -> "6个".equals(text(main, R.id.tv_poi_count_end)), 10000));
        assertEquals(Arrays.asList("A"), wines(main));
    }

    @Test
    public void ordersFoundBeforeTheFirstLocationFixShowAndFilter() throws Exception {
        System.setProperty("stub.location", "23.1291,113.2644");
        // Clearing the delay in finally keeps the slow fix from reaching other tests even if an
        // assertion fails.
        System.setProperty("stub.location.delay", "600000"); // a slow fix: the map's opening zoom searches first
        try {
            OrderTest.owner(server, 23.1291, 113.2644);
            // An order at the very centre gives distance 0, which must still show and sort first.
            OrderTest.order(server, 23.1291, 113.2644, "A", "现在"); // at the centre: distance 0, measured again
            OrderTest.order(server, 23.1310, 113.2644, "B", OrderTest.tomorrowTen());
            Activity main = main("2个");
            assertEquals(Arrays.asList("A", "B"), wines(main));
            ((SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout)).expandPanel(1f);
            AppRun.frames(main, 500);
            pick(main, R.id.view_filter_type, 1);
            assertEquals(Arrays.asList("A"), wines(main));
        } finally {
            System.clearProperty("stub.location.delay");
        }
    }

    /** Opens a filter's option list and taps an option, as the user does. */
    static void pick(Activity main, int filter, int option) throws Exception {
        main.findViewById(filter).performClick();
        ListView options = main.findViewById(R.id.listview_filter);
        assertEquals(View.VISIBLE, options.getVisibility());
        // The option row is built fresh and passed as the clicked view; the idle lets the list
        // close and refilter.
        options.performItemClick(options.getAdapter().getView(option, null, options), option, 0);
        AppRun.idle(100);
    }

    static List<String> wines(Activity main) {
        List<String> wines = new ArrayList<>();
        for (String row : rows(main)) {
            // Keeping only the first character suits the one-letter wine names these tests use.
            wines.add(row.substring(0, 1));
        }
        return wines;
    }

    @Test
    public void inProgressPanelListsTheShopsOrdersAndOpensOne() throws Exception {
        System.setProperty("stub.location", "30.2741,120.1551");
        // Index 1 of the array returned by owner is used as the shop id for accepting orders.
        long shop = OrderTest.owner(server, 30.2741, 120.1551)[1];
        long first = OrderTest.order(server, 30.2750, 120.1551, "洋河", "现在");
        long second = OrderTest.order(server, 30.2760, 120.1551, "今世缘", "现在");
        OrderTest.accept(first, shop);
        OrderTest.accept(second, shop);
        // Both orders are already accepted, so no waiting orders remain, while the badge counts
        // the two in progress.
        Activity main = main("0个");
        assertTrue(AppRun.until(() -> "2".equals(text(main, R.id.tv_new_msg)), 10000));
        assertEquals("进行中订单", text(main, R.id.head_edit));

        main.findViewById(R.id.layout_right).performClick();
        // Frames are drawn so the panel actually slides open before the list is checked.
        AppRun.frames(main, 300);
        ListView list = main.findViewById(R.id.listview_progressing);
        assertTrue(list.isShown());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppRun.texts(main).containsAll(Arrays.asList("今世缘 (2瓶);", "洋河 (2瓶);", "已接单")));
        // The second row holds the order accepted first, as the order-number check below shows.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity detail = AppRun.follow(main, 2000);
        assertTrue(detail instanceof ProgressingOrderActivity);
        assertTrue(AppRun.until(() -> AppRun.texts(detail).contains("确认订单"), 10000));
        assertEquals(first + "", text(detail, R.id.tv_order_num));

        // the customers cancel both: the badge hides and the panel lists nothing
        server.cancelOrder(first);
        server.cancelOrder(second);
        // The same broadcast that refreshes the map also refreshes the badge and the panel after
        // the cancellations.
        main.sendBroadcast(new Intent("ACTION_RECEIVE_MAIN_ORDER_CHANGE"));
        assertTrue(AppRun.until(() -> !main.findViewById(R.id.tv_new_msg).isShown(), 10000));
        main.findViewById(R.id.layout_right).performClick();
        // Reopening the panel shows an empty list once both orders are cancelled.
        assertEquals(0, list.getAdapter().getCount());
    }
}

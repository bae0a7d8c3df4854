/*
 * Drives the order screens under Robolectric against the test backend. Helpers create shop owners
 * through the app's own requests, submit customer orders straight to the server and move them
 * through statuses. Each test then opens screens, taps buttons and dialogs, and checks texts,
 * toasts and the order the server stored. Most waits poll with AppRun.until for up to ten seconds.
 * Each test sets stub.location to its shop's coordinates and creates its owners before
 * MainMapTest.main starts the app. PushTest reuses these static helpers.
 */
package com.lordanix.winedealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordanix.winedealer.Activity.AcceptOrderActivity;
import com.lordanix.winedealer.Activity.AddInvoiceActivity;
import com.lordanix.winedealer.Activity.AddMsgActivity;
import com.lordanix.winedealer.Activity.MyOrderActivity;
import com.lordanix.winedealer.Activity.OrderDetailActivity;
import com.lordanix.winedealer.Activity.PayAndCommentActivity;
import com.lordanix.winedealer.Activity.ProgressingOrderActivity;
import com.lordanix.winedealer.Activity.ShowAddressOnMapActivity;
import com.lordanix.winedealer.Model.InputVo.InputCaptchaVo;
import com.lordanix.winedealer.Model.InputVo.InputModifyShopVo;
import com.lordanix.winedealer.Model.InputVo.InputOperatorOrderVo;
import com.lordanix.winedealer.Model.InputVo.InputRegisterVo;
import com.lordanix.winedealer.Model.InputVo.InputSListVo;
import com.lordanix.winedealer.Model.OutputVo.OutputLoginVo;
import com.lordanix.winedealer.Model.OutputVo.OutputModifyShopVo;
import com.lordanix.winedealer.Model.UserInfo;
import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.PreferenceHelper;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import backend.BackendServer;

/** Order jobs J10, J11, J13 and the shop-owner set-up the order tests share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderTest extends WithBackend {

    /**
     * Counter shared by every owner call in the run; each call increments it first, so the first
     * phone is 13800000001 and numbers stay distinct across tests.
     */
    private static int phones;

    /**
     * The most recently shown dialog, read right after the tap that opens it; once a newer dialog
     * appears, an older one is no longer returned.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The id must name a TextView or a subclass such as a Button or EditText in this activity,
     * otherwise the cast or the null lookup throws.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The orders shown by an order-centre list. */
    static int rows(Activity orders, int list) {
        // The pull-to-refresh ListView's adapter is a header/footer wrapper, so order rows are
        // counted on the wrapped adapter; the loading header and footer views would otherwise add
        // to the count.
        ListView view = ((PullToRefreshListView) orders.findViewById(list)).getRefreshableView();
        return ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Scrolled to its top, drags an order-centre list down or, scrolled to its end, up, and lets go. */
    static void pull(Activity orders, int list, boolean up) throws Exception {
        PullToRefreshListView pull = orders.findViewById(list);
        ListView view = pull.getRefreshableView();
        // Up selects the last entry of the outer adapter, so the list sits at its end; down
        // selects entry 0, so it sits at its top; the drag then starts from the edge it pulls.
        view.setSelection(up ? view.getAdapter().getCount() - 1 : 0);
        // Lets the list lay out and settle at the selection before it is touched.
        AppRun.frames(orders, 300);
        long t = SystemClock.uptimeMillis();
        // The drag starts at the widget's centre and only y changes.
        float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves 20 ms apart, each 30 px further, so the finger travels 600 px in all.
        for (int i = 1; i <= 20; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (up ? -30 : 30) * i, 0));
            // By the fourth move (120 px) the header or footer must already show the pull hint for
            // that direction.
            if (i == 4) {
                assertTrue(AppRun.texts(orders).contains(up ? "上拉加载更多" : "下拉刷新数据"));
            }
        }
        // Releases 600 px from the start, then gives the refresh or page load a second of frames
        // to finish.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + (up ? -600 : 600), 0));
        AppRun.frames(orders, 1000);
    }

    @Test
    public void orderCentreShowsBothTabsRefreshesAndLoadsMore() throws Exception {
        System.setProperty("stub.location", "30.5928,114.3055");
        // Element 1 of owner's result is the shop id; every order below is grabbed by this shop.
        long shop = owner(server, 30.5928, 114.3055)[1];
        List<Long> inProgress = new ArrayList<>();
        for (int i = 0; i < 102; i++) { // 51 in progress, 51 cancelled by the customer: one more than a page each
            long id = order(server, 30.60, 114.31, "洋河" + i, "现在");
            accept(id, shop);
            // Odd indexes are cancelled after being accepted and end up in the finished tab; even
            // ones (洋河0, 洋河2 … 洋河100) stay in progress.
            if (i % 2 == 1) {
                server.cancelOrder(id);
            } else {
                inProgress.add(id);
            }
        }
        // MainMapTest.main is given the map's expected count; every order here is already taken,
        // so it is 0个.
        Activity main = MainMapTest.main("0个");
        main.findViewById(R.id.layout_left).performClick();
        main.findViewById(R.id.layout_order).performClick();
        Activity orders = AppRun.follow(main, 1000);
        assertTrue(orders instanceof MyOrderActivity);
        // The first page holds 50 of the 51 in-progress orders and includes 洋河100, the last one
        // submitted, so the newest orders come first.
        assertTrue(AppRun.until(() -> rows(orders, R.id.list_processing) == 50, 10000));
        assertTrue(AppRun.texts(orders).containsAll(Arrays.asList("洋河100 (2瓶);", "已接单")));

        // An order taken after the first load appears only once pull-down refreshes the first
        // page.
        long newest = order(server, 30.60, 114.31, "新订单", "现在");
        accept(newest, shop);
        inProgress.add(newest);
        pull(orders, R.id.list_processing, false);
        assertTrue(AppRun.texts(orders).contains("新订单 (2瓶);"));
        // Pull-up fetches the next page: 51 older orders plus the new one make 52 rows.
        pull(orders, R.id.list_processing, true);
        assertEquals(52, rows(orders, R.id.list_processing));

        orders.findViewById(R.id.view_finish).performClick();
        // Switching tabs loads the finished tab's first page: 50 of the 51 cancelled orders.
        assertTrue(AppRun.until(() -> rows(orders, R.id.list_finish) == 50, 10000));
        assertTrue(AppRun.texts(orders).containsAll(Arrays.asList("洋河101 (2瓶);", "已取消")));
        // The second page adds the last cancelled order (50 + 1 = 51), while the other tab keeps
        // its 52 rows.
        pull(orders, R.id.list_finish, true);
        assertEquals(51, rows(orders, R.id.list_finish));
        assertEquals(52, rows(orders, R.id.list_processing));

        // a change (a detail load or a push) reloads both tabs from their first page, repeating no row
        orders.sendBroadcast(new Intent("ACTION_RECEIVE_MY_ORDER_CHANGE"));
        // Loaded later pages are dropped, so 51 and 52 rows both fall back to the 50 of a first
        // page.
        AppRun.idle(2000);
        assertEquals(50, rows(orders, R.id.list_finish));
        assertEquals(50, rows(orders, R.id.list_processing));

        // every order in progress cancelled: pull down empties the tab
        inProgress.forEach(server::cancelOrder);
        // Switches back to the in-progress tab before pulling; all 52 of its orders, the new one
        // included, are now cancelled.
        orders.findViewById(R.id.view_processing).performClick();
        pull(orders, R.id.list_processing, false);
        assertEquals(0, rows(orders, R.id.list_processing));

        // two finished-order queries in succession: the earlier one is cancelled, only the later one answers
        List<Integer> answered = new ArrayList<>();
        // Both queries go out back to back with no idle between them, asking for rows 1–50 and
        // 51–100 of this shop's finished orders.
        for (int begin : new int[]{1, 51}) {
            InputSListVo page = new InputSListVo();
            page.setBegin(begin);
            page.setCount(50);
            page.setShopId(shop);
            UserApi.getInstance().getFinishOrder(page.toString(), new HttpCallback() {
                @Override
                public void onSuccess(int type, String data) {
                    // A reply records its begin value and an error records the negative value, so
                    // a failed call would still show up in the list.
                    answered.add(begin);
                }

                @Override
                public void onError(int type) {
                    answered.add(-begin);
                }
            });
        }
        AppRun.idle(2000);
        // Only [51]: the first query got neither a reply nor an error callback.
        assertEquals(Arrays.asList(51), answered);
    }

    /** Drags a wheel of the time picker by dy pixels, slowly, and lets go. */
    static void drag(View wheel, float dy) {
        // Four events spread over three seconds, moving half of dy and then all of it, so the
        // wheel is dragged slowly; a negative dy moves it up.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 200 + dy / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
    }

    /** The detail screen once it shows the given title (the order's status). */
    static boolean shows(Activity detail, String title) throws Exception {
        // The detail screen's title is its status label; this polls it for up to ten seconds.
        return AppRun.until(() -> title.equals(text(detail, R.id.tv_title)), 10000);
    }

    /**
     * The logged-in shop grabs an order, confirms it with an amount, a memo and a delivery time,
     * and then finishes delivery with a changed cash amount; the server must keep the picked time.
     */
    @Test
    public void grabConfirmWithPriceMemoAndTimeThenFinishDelivery() throws Exception {
        System.setProperty("stub.location", "28.2282,112.9388");
        // There is only one owner here, so the logged-in shop is the one the order is offered to.
        owner(server, 28.2282, 112.9388);
        long id = order(server, 28.2300, 112.9400, "五粮液", "现在");
        Activity main = MainMapTest.main("1个");
        // Row 0 is the only waiting order; its detail shows the contact name and gender from
        // order(), the wine with count 2, and the decline and grab buttons.
        Activity detail = open(main, 0, "待接单");
        assertTrue(AppRun.texts(detail).containsAll(Arrays.asList("张 先生", "五粮液 (2瓶);", "不接", "抢单")));

        detail.findViewById(R.id.btn_done).performClick();
        assertEquals("确认接该订单?", text(dialog(), R.id.message));
        // button2 goes ahead with the grab; the confirm dialogs in these tests are answered the
        // same way.
        dialog().findViewById(R.id.button2).performClick();
        assertTrue(shows(detail, "已接单，待确认"));

        // btn_done now confirms the order and opens a dialog with amount, memo and expiry-time
        // fields.
        detail.findViewById(R.id.btn_done).performClick();
        Dialog confirm = dialog();
        // An empty amount is refused with a toast.
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请填写订单金额", ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.et_money)).setText("3880000000"); // past an int: nothing is sent
        // 3880000000 is above Integer.MAX_VALUE (2147483647), so it gets the wrong-amount toast
        // instead of the empty-amount one.
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请填写正确的订单金额", ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.et_money)).setText("388");
        ((EditText) confirm.findViewById(R.id.et_memo)).setText("送两个酒杯");
        confirm.findViewById(R.id.view_expire_time).performClick();
        Dialog picker = dialog();
        drag(picker.findViewById(R.id.wv_day), -80); // one row up: 明天, 10点
        // The picker's summary follows the wheel; tv_selected copies it into the confirm dialog.
        assertEquals("明天 10点", text(picker, R.id.tv_select_time));
        picker.findViewById(R.id.tv_selected).performClick();
        assertEquals("明天 10点", text(confirm, R.id.tv_expire_time));
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertTrue(shows(detail, "已确认，派送中"));
        // The server keeps the picked time as yyyyMMddHHmmss, and tomorrowTen builds the same
        // string.
        assertEquals(tomorrowTen(), server.order(id).getString("expectDeliveryTime"));
        assertEquals("送两个酒杯", text(detail, R.id.tv_confirm_wine));
        assertEquals("￥388", text(detail, R.id.tv_order_amount));

        // During delivery, btn_done opens the cash dialog prefilled with the confirmed 388; the
        // 380 typed over it is what the detail then shows as paid.
        detail.findViewById(R.id.btn_done).performClick();
        Dialog cash = dialog();
        assertEquals("388", text(cash, R.id.et_money));
        ((EditText) cash.findViewById(R.id.et_money)).setText("380");
        cash.findViewById(R.id.btn_done).performClick();
        assertTrue(shows(detail, "已完成，待评价"));
        assertEquals("￥380", text(detail, R.id.tv_pay_amount));

        // The call icon asks first; confirming dials the customer's terminalId set in order().
        detail.findViewById(R.id.icon_call).performClick();
        dialog().findViewById(R.id.button2).performClick();
        assertEquals("tel:13900000001", MainMapTest.started().getDataString());
        // The address row opens the map screen for the order's location.
        detail.findViewById(R.id.view_address).performClick();
        assertTrue(AppRun.follow(detail, 1000) instanceof ShowAddressOnMapActivity);
    }

    /** Opens the order's row in the main map's list and waits for the detail screen's status. */
    static Activity open(Activity main, int row, String title) throws Exception {
        // The row view passed with the click is built fresh by the adapter for that position, and
        // the id argument is 0.
        ListView list = main.findViewById(R.id.listview_poi);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        // The detail screen that the click started.
        Activity detail = AppRun.follow(main, 500);
        assertTrue(shows(detail, title));
        return detail;
    }

    /**
     * Covers losing a grab to another shop, declining an order, and cancelling an order already
     * grabbed. Declined and cancelled ids go into the not-accept preference list and leave the
     * map.
     */
    @Test
    public void aSecondShopIsRefusedAndDeclinedOrCancelledOrdersLeaveTheMap() throws Exception {
        System.setProperty("stub.location", "34.3416,108.9398");
        // The first owner's shop acts as the rival; the second owner, created last, is the account
        // the app logs in as.
        long other = owner(server, 34.3416, 108.9398)[1];
        owner(server, 34.3416, 108.9398);
        long taken = order(server, 34.3425, 108.9398, "茅台", "现在");
        long declined = order(server, 34.3434, 108.9398, "汾酒", "现在");
        long cancelled = order(server, 34.3443, 108.9398, "西凤", "现在");
        Activity main = MainMapTest.main("3个");

        Activity detail = open(main, 0, "待接单");
        // The rival grabs while the detail still shows the order as waiting, so this shop's grab
        // fails on the server.
        accept(taken, other);
        detail.findViewById(R.id.btn_done).performClick();
        dialog().findViewById(R.id.button2).performClick();
        // The failed grab closes the screen with a taken-by-another-shop toast.
        assertTrue(AppRun.until(detail::isFinishing, 10000));
        assertEquals("该订单已被其他商户抢走", ShadowToast.getTextOfLatestToast());

        // Declining closes the screen at once, with no wait, and stores the id locally.
        detail = open(main, 1, "待接单");
        detail.findViewById(R.id.btn_cancel).performClick();
        assertEquals("确认不接该订单?", text(dialog(), R.id.message));
        dialog().findViewById(R.id.button2).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Arrays.asList(declined), PreferenceHelper.getNotAcceptList(main));
        // With the taken and declined orders gone, one order remains; its wine list shows the
        // first character of 西凤.
        assertTrue(AppRun.until(() -> "1个".equals(text(main, R.id.tv_poi_count_end)), 10000));
        assertEquals(Arrays.asList("西"), MainMapTest.wines(main));

        detail = open(main, 0, "待接单");
        detail.findViewById(R.id.btn_done).performClick();
        dialog().findViewById(R.id.button2).performClick();
        assertTrue(shows(detail, "已接单，待确认"));
        // Once the order is grabbed, btn_cancel cancels it instead of declining it, and asks a
        // different question.
        detail.findViewById(R.id.btn_cancel).performClick();
        assertEquals("确认要取消该订单?", text(dialog(), R.id.message));
        dialog().findViewById(R.id.button2).performClick();
        assertTrue(AppRun.until(detail::isFinishing, 10000));
        assertEquals("您已成功取消订单", ShadowToast.getTextOfLatestToast());
        // A cancel by the shop puts the order back to status 1 on the server, and its id is
        // appended to the not-accept list after the declined one.
        assertEquals(1, server.order(cancelled).getIntValue("status"));
        assertEquals(Arrays.asList(declined, cancelled), PreferenceHelper.getNotAcceptList(main));
        assertTrue(AppRun.until(() -> "0个".equals(text(main, R.id.tv_poi_count_end)), 10000));
    }

    /** The detail screen as a notification opens it, once loaded. */
    static Activity detail(long id) throws Exception {
        // Starts the in-progress screen with only the order id, as a notification does.
        Activity detail = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ProgressingOrderActivity.class)
                .putExtra("ORDER_ID", id));
        // Waits until the title leaves 订单详情 or the screen closes. The wait's result is ignored, so
        // callers check the title or isFinishing themselves.
        AppRun.until(() -> !"订单详情".equals(text(detail, R.id.tv_title)) || detail.isFinishing(), 10000);
        return detail;
    }

    /** Title, the two buttons' labels ("" when hidden) and whether the banner and confirm block show. */
    static String state(Activity detail) {
        // isShown is false when any parent is hidden, so a button inside a hidden block counts as
        // hidden and gives "".
        String done = detail.findViewById(R.id.btn_done).isShown() ? text(detail, R.id.btn_done) : "";
        String cancel = detail.findViewById(R.id.btn_cancel).isShown() ? text(detail, R.id.btn_cancel) : "";
        // Fixed order: title, done and cancel joined with |, then the flags; a waiting order gives
        // 待接单|抢单|不接|banner.
        return text(detail, R.id.tv_title) + "|" + done + "|" + cancel
                + (detail.findViewById(R.id.img_progress).isShown() ? "|banner" : "")
                + (detail.findViewById(R.id.view_confrim_info).isShown() ? "|confirmed" : "")
                + (detail.findViewById(R.id.view_pay_amount).isShown() ? "|paid" : "");
    }

    /**
     * Puts eight orders into different statuses and checks the title, buttons and blocks the
     * detail screen shows for each. ids[1] stays merely accepted and ids[7] belongs to the rival
     * shop.
     */
    @Test
    public void statusDecidesTheDetailScreensButtons() throws Exception {
        System.setProperty("stub.location", "36.0671,120.3826");
        long other = owner(server, 36.0671, 120.3826)[1];
        long shop = owner(server, 36.0671, 120.3826)[1];
        // All eight orders are accepted first, ids[7] by the rival, so every later step starts
        // from an accepted order.
        long[] ids = new long[8];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = order(server, 36.0680, 120.3826, "酒" + i, "现在");
            accept(ids[i], i == 7 ? other : shop);
        }
        MainMapTest.main("0个"); // logged in
        // These requests go out as the logged-in app user; operator names the acting shop.
        call(cb -> UserApi.getInstance().disagreeOrder(operator(ids[0], shop), cb)); // back to 1
        for (int i = 2; i <= 5; i++) {
            String vo = operator(ids[i], shop);
            call(cb -> UserApi.getInstance().agreeOrder(vo, cb)); // 7
        }
        call(cb -> UserApi.getInstance().deliverOrder(operator(ids[3], shop), cb)); // 4
        server.completeOrder(ids[4]); // 5
        server.completeOrder(ids[5]);
        server.reviewOrder(ids[5]); // 6
        server.cancelOrder(ids[6]); // 2

        assertEquals("待接单|抢单|不接|banner", state(detail(ids[0])));
        assertEquals("已接单，待确认|确认订单|取消订单|banner", state(detail(ids[1])));
        assertEquals("已确认，派送中|完成配送||banner|confirmed", state(detail(ids[2])));
        assertEquals("已配送|||banner|confirmed", state(detail(ids[3])));
        assertEquals("已完成，待评价|||banner|confirmed|paid", state(detail(ids[4])));
        assertEquals("已完成|||banner|confirmed|paid", state(detail(ids[5])));
        // A cancelled order shows no banner and no buttons, and loading it toasts that it was
        // cancelled.
        assertEquals("已取消||", state(detail(ids[6])));
        assertEquals("该订单已被取消", ShadowToast.getTextOfLatestToast());
        Activity others = detail(ids[7]);
        assertTrue(others.isFinishing());
        assertEquals("该订单已被其它商铺抢走", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The request methods take this value object's toString as the request body.
     */
    static String operator(long orderId, long shopId) {
        InputOperatorOrderVo vo = new InputOperatorOrderVo();
        vo.setOrderId(orderId);
        vo.setShopId(shopId);
        return vo.toString();
    }

    static WineOrder wineOrder(long id) {
        // Round-trips the server's stored order through JSON into the app's model, which the
        // screens take as the WineOrder extra.
        return JSON.parseObject(server.order(id).toJSONString(), WineOrder.class);
    }

    /**
     * Opens the remaining screens straight by intent: the detail screen without an order and with
     * one, the accept screen, and the invoice, note and pay screens.
     */
    @Test
    public void screensNothingStartsOpenByIntentAndAct() throws Exception {
        System.setProperty("stub.location", "26.0745,119.2965");
        long shop = owner(server, 26.0745, 119.2965)[1];
        long waiting = order(server, 26.0750, 119.2965, "青岛啤酒", "现在");
        long accepted = order(server, 26.0760, 119.2965, "雪花", "现在");
        accept(accepted, shop);
        MainMapTest.main("1个");
        Context app = RuntimeEnvironment.getApplication();

        // Without the WineOrder extra the screen toasts a data error; it is torn down before the
        // next screen is built.
        ActivityController<OrderDetailActivity> none = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class)).setup();
        assertEquals("数据异常!", ShadowToast.getTextOfLatestToast());
        none.pause().stop().destroy();
        ActivityController<OrderDetailActivity> screen = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("WineOrder", wineOrder(accepted))).setup();
        Activity detail = screen.get();
        assertEquals("确认接单", text(detail, R.id.btn_done));
        ((EditText) detail.findViewById(R.id.et_mount)).setText("30000000000"); // too large: refused, not sent
        detail.findViewById(R.id.btn_done).performClick();
        assertEquals("请填写正确的订单金额", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_mount)).setText("200");
        detail.findViewById(R.id.btn_done).performClick();
        assertTrue(AppRun.until(() -> "完成配送".equals(text(detail, R.id.btn_done)), 10000));
        assertEquals("已确认", text(detail, R.id.tv_order_status));
        assertEquals(200, server.order(accepted).getIntValue("amount"));
        screen.pause().stop().destroy();

        // The accept screen shows the customer's phone, the wine with count 2 and the requested
        // time exactly as order() gave it.
        Activity accept = AppRun.start(new Intent(app, AcceptOrderActivity.class).putExtra("WineOrder", wineOrder(waiting)));
        assertTrue(AppRun.texts(accept).containsAll(Arrays.asList("13900000001", "青岛啤酒 (2瓶);", "预约送货时间： 现在")));
        accept.findViewById(R.id.btn_accept).performClick();
        assertTrue(AppRun.until(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Accepting moves the waiting order to status 3 on the server.
        assertEquals(3, server.order(waiting).getIntValue("status"));
        accept.findViewById(R.id.view_address).performClick();
        Intent map = MainMapTest.started();
        assertEquals(ShowAddressOnMapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the order's latitude 26.0750 as ShowLat; 0 is the default if the
        // extra is missing.
        assertEquals(26.0750, map.getDoubleExtra("ShowLat", 0), 1e-9);

        Activity invoice = AppRun.start(new Intent(app, AddInvoiceActivity.class));
        // Saving with no invoice text returns an empty orderMsg.
        invoice.findViewById(R.id.layout_right).performClick();
        assertEquals("", shadowOf(invoice).getResultIntent().getStringExtra("orderMsg"));

        Activity note = AppRun.start(new Intent(app, AddMsgActivity.class));
        ((EditText) note.findViewById(R.id.et_msg)).setText("少放冰");
        // list1 holds the wine groups and list2 the wines of the selected group.
        ListView groups = note.findViewById(R.id.list1), wines = note.findViewById(R.id.list2);
        View wine = wines.getAdapter().getView(0, null, wines);
        // Two adds make 2 bottles of group 0's first wine before it is selected.
        wine.findViewById(R.id.icon_add).performClick();
        wine.findViewById(R.id.icon_add).performClick();
        wine.findViewById(R.id.icon_select).performClick();
        groups.performItemClick(groups.getAdapter().getView(1, null, groups), 1, 1);
        // The row is fetched again after the group click, so these taps act on group 1's first
        // wine.
        wine = wines.getAdapter().getView(0, null, wines);
        wine.findViewById(R.id.icon_del).performClick(); // at 0 it stays 0
        wine.findViewById(R.id.icon_add).performClick();
        wine.findViewById(R.id.icon_select).performClick();
        note.findViewById(R.id.layout_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
        // The result joins the note and one line per selected wine with newlines: 2 bottles from
        // the first group and 1 from the second.
        assertEquals("少放冰\n海之蓝(42度 445ml)2瓶\n国缘(42度 445ml)1瓶",
                shadowOf(note).getResultIntent().getStringExtra("orderMsg"));

        Activity pay = AppRun.start(new Intent(app, PayAndCommentActivity.class));
        // The pay screen shows only its header's three texts.
        assertEquals(Arrays.asList("返回", "支付与评价", "取消"), AppRun.texts(pay));
    }

    /** The reply body of one app request, waited for. */
    static String call(Consumer<HttpCallback> request) throws Exception {
        // A one-element array lets the anonymous callback store the reply; onError stores the word
        // error.
        String[] body = new String[1];
        request.accept(new HttpCallback() {
            @Override
            public void onSuccess(int tag, String value) {
                body[0] = value;
            }

            @Override
            public void onError(int tag) {
                body[0] = "error";
            }
        });
        // If neither callback runs within ten seconds, the wait's result is ignored and null is
        // returned.
        AppRun.until(() -> body[0] != null, 10000);
        return body[0];
    }

    /**
     * Registers and logs in a new user through UserApi, keeps the account as the login screen does, creates its
     * shop at (lat, lng) and has it approved; then the app's start logs it in again.
     * Returns {userId, shopId}.
     */
    static long[] owner(BackendServer server, double lat, double lng) throws Exception {
        // Starts with no stored user, so the new login replaces any earlier owner.
        UserInfoManager.clearUserInfo();
        // Phones run 13800000001, 13800000002 and so on; %04d pads the counter, keeping the number
        // at 11 digits up to 9999 owners.
        String phone = "1380000" + String.format("%04d", ++phones), pwd = "abc123";
        InputCaptchaVo captcha = new InputCaptchaVo();
        captcha.setTerminalId(phone);
        captcha.setType(1);
        // The reply is not read; the captcha is taken from the server's record instead.
        call(cb -> UserApi.getInstance().sendMobileCaptcha(captcha.toString(), cb));
        InputRegisterVo register = new InputRegisterVo();
        register.setUserName(phone);
        register.setUserPwd(pwd);
        register.setCaptcha(server.lastCaptcha(phone));
        call(cb -> UserApi.getInstance().register(register.toString(), cb));
        // The parsed login reply feeds UserInfoManager and gives the user id returned at the end.
        OutputLoginVo login = CommonUtils.parseJson(
                call(cb -> UserApi.getInstance().login(phone, pwd, "account", cb)), OutputLoginVo.class);
        UserInfo user = new UserInfo();
        user.setTerminalId(phone);
        UserInfoManager.updateFromLogin(user, login);
        // Logged in only while the shop request runs; it is set back to false at the end so the
        // app's next start does its own login.
        WineDealerApplication.isLoggedIn = true;
        InputModifyShopVo shop = new InputModifyShopVo();
        shop.setName("老王酒铺");
        shop.setPhone(phone);
        shop.setAddress("南京市玄武区北京东路1号");
        shop.setMapDim(lat);
        shop.setMapLong(lng);
        // The shop reply carries the new shop's id, which the server then approves.
        long shopId = CommonUtils.parseJson(call(cb -> UserApi.getInstance().insertOrUpdateShop(shop.toString(), cb)),
                OutputModifyShopVo.class).getId();
        server.approveShop(shopId);
        // Stores the password where the app's start reads it to log in again.
        PreferenceHelper.putStringValue(RuntimeEnvironment.getApplication(), "store_pet_qa", "PASSWORD", pwd);
        WineDealerApplication.isLoggedIn = false;
        return new long[]{login.getUserId(), shopId};
    }

    /** A customer's order at (lat, lng) for one wine; requireTime "现在" or yyyyMMddHHmmss. */
    static long order(BackendServer server, double lat, double lng, String wine, String requireTime) {
        // The wine name is inserted into the JSON unescaped, so it must hold no quote or
        // backslash. The address number is the name's length (3 for 五粮液), and every order is for 2
        // bottles from customer 13900000001.
        return server.submitOrder("{\"terminalId\":\"13900000001\",\"address\":\"南京市鼓楼区中山路" + wine.length()
                + "号\",\"contactUsername\":\"张\",\"contactUserGender\":\"先生\",\"gpsLatitude\":" + lat
                + ",\"gpsLongitude\":" + lng + ",\"requireTime\":\"" + requireTime
                + "\",\"items\":[{\"itemId\":1,\"name\":\"" + wine + "\",\"count\":2}]}");
    }

    /** Another shop (or this one) grabs the order through the app's request. */
    static String accept(long orderId, long shopId) throws Exception {
        // Returns the reply body or "error"; it is used both for rival grabs and for the logged-in
        // shop taking orders before its screens open.
        return call(cb -> UserApi.getInstance().acceptOrder(operator(orderId, shopId), cb));
    }

    /** Tomorrow at 10:00 as yyyyMMddHHmmss, shown by the app as "明天 10点". */
    static String tomorrowTen() {
        // Only the date part of the calendar is formatted; the time is appended as the fixed
        // 100000, that is 10:00:00.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + "100000";
    }
}

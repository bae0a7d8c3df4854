/*
 * Tests the push path by reproducing the push service's broadcast. Pushes the backend queued for a
 * user are taken from the server's outbox, turned into a push intent and handed to each receiver
 * the manifest declares for it. The tests check that the device token reaches the server, that a
 * new-order push brings a notification and a dialog, and how order-change pushes act on the main
 * and detail screens. OrderTest's owner, order and screen helpers build the backend state.
 */
package com.lordanix.winedealer;

import static com.lordanix.winedealer.OrderTest.dialog;
import static com.lordanix.winedealer.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alibaba.fastjson.JSONObject;
import com.lordanix.winedealer.Activity.ProgressingOrderActivity;
import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.Utils.PreferenceHelper;
import com.tencent.android.tpush.XGPushBaseReceiver;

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

/** J12: the push token, a new-order push and the order-change pushes on the open screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushTest extends WithBackend {

    /**
     * Delivers a push as the push service does: its broadcast, with the payload as custom content, to the
     * receivers the manifest declares for it (created and called as the system does).
     */
    static void push(JSONObject payload) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The content is the command type and the custom content is the whole payload as JSON.
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "酒司令")
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, payload.getString("cmdType"))
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, payload.toJSONString());
        // Receivers are created by reflection with their no-argument constructors and called
        // directly; the idle afterwards lets the work they posted run.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        AppRun.idle(300);
    }

    /** The backend's pushes to the user since the last call. */
    static List<JSONObject> pushes(long userId) {
        List<JSONObject> mine = new ArrayList<>();
        // takeOutbox drains every queued push, so pushes for other users in the same batch are
        // discarded rather than kept for a later call.
        for (JSONObject p : server.takeOutbox()) {
            // toUserId is compared as a string, so user 7 matches "7".
            if (p.getString("toUserId").equals(userId + "")) {
                mine.add(p);
            }
        }
        return mine;
    }

    static String message() {
        return text(dialog(), R.id.message);
    }

    @Test
    public void tokenReachesTheServerAndANewOrderPushOffersTheOrder() throws Exception {
        System.setProperty("stub.location", "23.1291,113.2644");
        long me = OrderTest.owner(server, 23.1291, 113.2644)[0];
        Activity main = MainMapTest.main("0个");
        // Runs the app's started services, which register and save the push token.
        AppRun.services();
        String token = PreferenceHelper.getXGToken();
        assertNotNull(token);
        AppRun.launch(1000); // the next start logs in again
        // The re-login sends the saved token, which the server keeps as the user's deviceId.
        assertTrue(AppRun.until(() -> token.equals(server.user(me).getString("deviceId")), 10000));

        long order = OrderTest.order(server, 23.1300, 113.2650, "剑南春", "现在");
        List<JSONObject> sent = pushes(me);
        assertEquals("new_order", sent.get(0).getString("cmdType"));
        // Replacing the quoted user id with abc leaves a payload meant for another user, which
        // must post no notification.
        push(JSONObject.parseObject(sent.get(0).toJSONString().replace("\"" + me + "\"", "\"abc\"")));
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size()); // a bad toUserId is dropped

        // The real payload posts a notification and, with the main screen open, a dialog giving
        // the distance from the shop to the order.
        push(sent.get(0));
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("附近有新订单啦", shadowOf(n).getContentText());
        assertTrue(AppRun.until(() -> dialog().isShowing(), 10000));
        assertEquals("您的酒铺附近117m有用户要买酒，还不快去抢单", message());
        // Confirming starts the in-progress detail screen with the order as the WineOrder extra.
        dialog().findViewById(R.id.button2).performClick();
        Intent open = MainMapTest.started();
        assertEquals(order, ((WineOrder) open.getSerializableExtra("WineOrder")).getId());
        assertEquals(ProgressingOrderActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void orderChangePushesReachTheOpenScreens() throws Exception {
        System.setProperty("stub.location", "22.5431,114.0579");
        long other = OrderTest.owner(server, 22.5431, 114.0579)[1];
        long[] owner = OrderTest.owner(server, 22.5431, 114.0579);
        long me = owner[0];
        Activity main = MainMapTest.main("0个");
        long voted = OrderTest.order(server, 22.5440, 114.0579, "郎酒", "现在");
        // The rival grabs the order and then declines it; the outbox is cleared in between, so the
        // decline's push is the first one for this user.
        OrderTest.accept(voted, other);
        server.takeOutbox();
        OrderTest.call(cb -> com.lordanix.winedealer.request.UserApi.getInstance().disagreeOrder(
                OrderTest.operator(voted, other), cb));
        JSONObject vote = pushes(me).get(0);
        assertEquals("order_vote", vote.getString("cmdType"));

        push(vote); // on the main screen: a dialog that opens the order
        assertEquals("您的订单状态发生变化", message());
        dialog().findViewById(R.id.button2).performClick();
        Activity detail = AppRun.follow(main, 500);
        assertTrue(OrderTest.shows(detail, "待接单"));

        // The same push with the detail screen on top asks again and then reloads the order.
        push(vote); // on its detail screen: an alert, then the order is loaded again
        assertEquals("您的订单状态发生变化", message());
        dialog().findViewById(R.id.button2).performClick();
        AppRun.idle(1000);
        // Broadcast count so far, compared after the next dialog.
        int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        detail.findViewById(R.id.icon_call).performClick(); // a later dialog doesn't run the alert's action again
        dialog().findViewById(R.id.button1).performClick();
        AppRun.idle(1000);
        assertEquals(broadcasts, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        // The reloaded order is waiting again, so the grab button shows.
        assertTrue(detail.findViewById(R.id.btn_done).isShown());

        OrderTest.accept(voted, other);
        // The rival's second grab sends order_accept, and the detail screen closes with a toast.
        push(pushes(me).get(0)); // order_accept: taken by another shop
        assertTrue(AppRun.until(detail::isFinishing, 10000));
        assertEquals("该订单已被其它商铺抢走", ShadowToast.getTextOfLatestToast());

        long cancelled = OrderTest.order(server, 22.5440, 114.0579, "酒鬼", "现在");
        OrderTest.accept(cancelled, owner[1]);
        detail = OrderTest.detail(cancelled);
        // Cleared after the detail has loaded, so the cancel's push comes first in the list.
        server.takeOutbox();
        server.cancelOrder(cancelled);
        List<JSONObject> sent = pushes(me);
        // Only the first push's type is compared.
        assertEquals(Arrays.asList("order_cancel"), Arrays.asList(sent.get(0).getString("cmdType")));
        push(sent.get(0));
        assertEquals("此订单已经被取消，订单已经关闭", message());
        dialog().findViewById(R.id.button2).performClick();
        // Confirming the cancel alert closes the detail screen at once.
        assertTrue(detail.isFinishing());
    }
}

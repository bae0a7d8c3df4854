/*
 * Submits two waiting orders to the backend, launches the app and checks that the main map's count
 * label reads "2个" and that its list holds both orders.
 */
package com.lordanix.winedealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.winedealer.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the app starts from its launcher and the main map shows the waiting orders the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithBackend {

    @Test
    public void launcherShowsWaitingOrdersOnTheMainMap() throws Exception {
        // Orders are submitted before launch, so the first load of the main map already finds
        // both.
        server.submitOrder("{\"terminalId\":\"13900000001\",\"address\":\"南京市玄武区中山路1号\","
                + "\"gpsLatitude\":32.045,\"gpsLongitude\":118.787,\"requireTime\":\"现在\"}");
        server.submitOrder("{\"terminalId\":\"13900000002\",\"address\":\"南京市秦淮区中华路2号\","
                + "\"gpsLatitude\":32.03,\"gpsLongitude\":118.78,\"requireTime\":\"20261213100000\"}");

        Activity main = AppRun.launch(1000);
        assertTrue(main instanceof MainActivity);
        TextView count = main.findViewById(R.id.tv_poi_count_end);
        // Polls for up to 20000 on AppRun's clock, as the count fills only after the orders come
        // back from the backend.
        assertTrue(AppRun.until(() -> "2个".equals(count.getText().toString()), 20000));
        assertEquals(2, ((ListView) main.findViewById(R.id.listview_poi)).getAdapter().getCount());
    }
}

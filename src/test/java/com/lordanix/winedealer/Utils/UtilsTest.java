/*
 * Calls data and image utilities directly and checks them: encoding, SQL rows into models, the
 * not-accept preference list, sorting, unit conversion, file descriptor use in photo decoding, and
 * callback delivery from the image loader. The tests need no backend and share only the
 * application context.
 */
package com.lordanix.winedealer.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.alvotec.tlv.io.TlvWriter;
import com.lordanix.winedealer.AppRun;
import com.lordanix.winedealer.DB.DatabaseManager;
import com.lordanix.winedealer.Model.AddressModel;
import com.lordanix.winedealer.Model.CityModel;
import com.lordanix.winedealer.callback.BitmapLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data and image utilities that no screen reaches easily, called directly. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class UtilsTest {

    /**
     * The Robolectric application, shared by the utilities that need a context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void codecsTakeChineseTextAndRefuseNonAsciiBytes() {
        TlvWriter writer = new TlvWriter(20);
        // Ten Chinese characters; the asserted length of 32 bytes is more than the 20 given to the
        // constructor.
        writer.writeRawString("一二三四五六七八九十", 1);
        assertEquals(32, writer.toByteArray().length);
        // 0xE4 lies above the ASCII range, so it is not a valid Base64 character.
        assertFalse(Base64Utils.isValidChar((byte) 0xE4));
    }

    @Test
    public void queryObjectsGivesEachRowItsOwnObject() throws Exception {
        // The column aliases match AddressModel's fields, and the second row of the union must not
        // overwrite the first row's object.
        List<Object> rows = DatabaseManager.getInstance(context).queryObjects(
                "select '德基广场' as shopName, 32.5 as lat, '025' as phone union all select '新街口', 31.5, '010'",
                null, new AddressModel());
        AddressModel first = (AddressModel) rows.get(0);
        assertEquals("德基广场 32.5 025", first.getShopName() + " " + first.getLat() + " " + first.getPhone());
        assertEquals("新街口", ((AddressModel) rows.get(1)).getShopName());
    }

    @Test
    public void rewritingTheNotAcceptListDropsTheOrder() {
        PreferenceHelper.saveNotAcceptList(new ArrayList<>(Arrays.asList(7L, 8L)), context);
        // Removing order 7 from the list {7, 8} leaves only 8.
        PreferenceHelper.rewriteNotAcceptList(7L, context);
        assertEquals(Arrays.asList(8L), PreferenceHelper.getNotAcceptList(context));
    }

    @Test
    public void timeAgoOfNoTimeIsEmpty() {
        assertEquals("", DateUtils.timeAgo(null));
    }

    @Test
    public void citiesWithTheSameMarkerSortEqual() {
        CityModel a = new CityModel();
        CityModel b = new CityModel();
        a.setSortLetters("#");
        b.setSortLetters("#");
        assertEquals(0, new SortLetterComparator().compare(a, b));
    }

    @Test
    public void spIsScaledUpToPixels() {
        // The xhdpi qualifier gives a density of 2, so 10 sp becomes 20 px.
        assertEquals(20, CommonUtils.spToPx(context, 10));
    }

    @Test
    public void photosAreDecodedWithoutKeepingTheirFilesOpen() throws Exception {
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Counts the process's open file descriptors before twenty decodes; fewer than 10 new ones
        // afterwards means the decodes do not leave their files open.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 10; i++) {
            assertEquals(40, new ImageCache().decodeFileThumbnail(photo.getPath()).getWidth());
            assertEquals(40, PhotoSelection.decodeFileScaled(photo.getPath()).getWidth());
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void anImageFromTheDiskCacheIsDeliveredOnceOnTheMainThread() throws Exception {
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The bitmap is put only under the key "disk-only", so the loader can find it there by
        // that key without a download.
        AssetCopier.getInstance(context).put("disk-only", red);
        List<Boolean> onMain = new java.util.concurrent.CopyOnWriteArrayList<>();
        AsyncImageLoader.getInstance(context).displayImage("http://backend.example/a.png", null, "disk-only",
                new BitmapLoadCallback() {
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // Records for each delivery whether it ran on the main looper; the list is
                        // thread-safe since the loader may work on other threads.
                        onMain.add(Looper.myLooper() == Looper.getMainLooper());
                    }

                    public void onStart() {
                    }
                });
        assertTrue(AppRun.until(() -> onMain.contains(true), 5000));
        // Exactly one delivery, made on the main thread.
        assertEquals(Arrays.asList(true), onMain);
    }
}

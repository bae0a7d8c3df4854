package com.lordanix.winedealer.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.alvotec.tlv.io.TlvWriter;
import com.lordanix.winedealer.DB.DatabaseManager;
import com.lordanix.winedealer.Model.AddressModel;
import com.lordanix.winedealer.Model.CityModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data utilities that no screen reaches easily, called directly. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void codecsTakeChineseTextAndRefuseNonAsciiBytes() {
        TlvWriter writer = new TlvWriter(20);
        writer.writeRawString("一二三四五六七八九十", 1);
        assertEquals(32, writer.toByteArray().length);
        assertFalse(Base64Utils.isValidChar((byte) 0xE4));
    }

    @Test
    public void queryObjectsGivesEachRowItsOwnObject() throws Exception {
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
        assertEquals(20, CommonUtils.spToPx(context, 10));
    }
}

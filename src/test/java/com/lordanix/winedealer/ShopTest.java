/*
 * Drives the shop screens end to end under Robolectric against the backend kept in the inherited
 * server field, and checks both what the screens show and what the backend stored. The first test
 * registers an account through UserApi, then logs in from the drawer. It fills the shop from a map
 * pick and a camera thumbnail, saves it and checks the record and the drawer. It then edits the
 * shop with a gallery avatar, and finally makes a save fail twice: once with the backend stopped,
 * and once with a plain-text reply served on its port. The second test mounts a temporary SD card
 * and installs Gallery as the media store. It lets the app log in from saved preferences and walks
 * the certification screen through camera shots, the album picker, the two-photo limit, deletion,
 * scrolling and submission. Both tests depend on the static state reset in freshApp and on the
 * static lists of Gallery.
 */
package com.lordanix.winedealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lordanix.winedealer.Activity.CertificateShopActivity;
import com.lordanix.winedealer.Activity.ChooseImageGridActivity;
import com.lordanix.winedealer.Activity.ShopDetailActivity;
import com.lordanix.winedealer.Model.InputVo.InputCaptchaVo;
import com.lordanix.winedealer.Model.InputVo.InputRegisterVo;
import com.lordanix.winedealer.Utils.Base64Utils;
import com.lordanix.winedealer.Utils.PhotoSelection;
import com.lordanix.winedealer.Utils.PreferenceHelper;
import com.lordanix.winedealer.Utils.StringCodec;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.request.UserApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import com.sun.net.httpserver.HttpServer;

/** Shop jobs: J14 my shop (with the address from the map and the avatar), J15 certification photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopTest extends WithBackend {

    /**
     * Used for both registering and logging in, so both tests can sign in to accounts that
     * register() creates.
     */
    private static final String PASSWORD = "abc123";

    /** A newly installed app in 南京: nobody logged in, no photos picked. */
    @Before
    public void freshApp() throws Exception {
        // The user info and photo caches are static, so clearing them here stops one test's login
        // or picked photos from reaching the next.
        UserInfoManager.clearUserInfo();
        PhotoSelection.pathCache.clear();
        PhotoSelection.bitmapCache.clear();
        // The selection index goes back to its start along with the two caches, so it cannot point
        // past entries that were just removed.
        PhotoSelection.index = 0;
        // Reuses CityTest's setup for a fresh install in Nanjing; the map address and the shop
        // record asserted later are in that city.
        new CityTest().newInstallInNanjing();
    }

    @Test
    public void shopIsCreatedAfterTheFirstLoginAndEditedFromTheDrawer() throws Exception {
        // The account is registered through the API and has no shop yet, so the login below is its
        // first; the test expects it to lead to ShopDetailActivity rather than back to main.
        String phone = register("13812340001");
        Activity main = AppRun.launch(2000);
        main.findViewById(R.id.layout_left).performClick();
        main.findViewById(R.id.view_login).performClick();
        Activity login = AppRun.follow(main, 300);
        type(login, R.id.et_id_phone, phone);
        type(login, R.id.et_password_phone, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        Activity shop = AppRun.follow(login, 2000);
        assertTrue(shop instanceof ShopDetailActivity);

        // the address from the map: the second place nearby; its name is offered as the shop's name
        shop.findViewById(R.id.view_select_address).performClick();
        Activity map = AppRun.follow(shop, 500);
        ListView nearby = map.findViewById(R.id.listView_local);
        // Waits for at least two nearby places, because the item clicked next is the second one
        // (position 1).
        assertTrue(AppRun.until(() -> nearby.getCount() > 1, 5000));
        nearby.performItemClick(null, 1, 0);
        assertTrue(AppRun.until(map::isFinishing, 5000));
        AppRun.returnResult(map, shop);
        // The address keeps district and street on two lines joined by a newline; the backend
        // stores that same text, as checked below.
        assertEquals("南京市玄武区\n中山路18号", text(shop, R.id.tv_address));
        assertEquals("德基广场", text(shop, R.id.et_name));
        type(shop, R.id.et_name, "老王酒铺");
        // Saving with the phone still empty is refused with a toast and the screen stays, so the
        // phone is typed and the save comes again after the avatar step.
        shop.findViewById(R.id.layout_right).performClick();
        assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
        type(shop, R.id.et_phone, "02584001234");

        // the avatar from the camera: the camera app hands back a thumbnail
        shop.findViewById(R.id.img_shop_head).performClick();
        // Tapping the avatar opens a dialog; this choice starts the camera, whose intent started()
        // finds below.
        ShadowDialog.getLatestDialog().findViewById(R.id.pickFromCamera).performClick();
        Bitmap photo = picture(Color.RED);
        // The camera result carries the bitmap itself in the "data" extra, with no file, and the
        // assertSame below checks that the view shows that very object.
        shadowOf(shop).receiveResult(started(shop, MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK,
                new Intent().putExtra("data", photo));
        assertSame(photo, ((BitmapDrawable) ((ImageView) shop.findViewById(R.id.img_shop_head)).getDrawable()).getBitmap());

        // saved, then certification is offered; skipped for now
        shop.findViewById(R.id.layout_right).performClick();
        // A successful save moves straight on to the certification screen.
        Activity certify = AppRun.follow(shop, 2000);
        assertTrue(certify instanceof CertificateShopActivity);
        // The shop id comes from the logged-in user's info after the save, and keys every later
        // lookup in the backend.
        long shopId = UserInfoManager.getUserInfo().getShopId();
        JSONObject saved = server.shop(shopId);
        // Five stored fields are joined into one string so a single assertion covers them; mapDim
        // is compared through its double's string form.
        assertEquals("老王酒铺 02584001234 南京市玄武区\n中山路18号 320100 32.0446", saved.getString("name") + " "
                + saved.getString("phone") + " " + saved.getString("address") + " " + saved.getString("areaCode")
                + " " + saved.getDoubleValue("mapDim"));
        // Skips certification, then hands results back down the stack in the order the screens
        // were opened: certify, shop, login, main.
        certify.findViewById(R.id.head_edit).performClick();
        AppRun.returnResult(certify, shop);
        AppRun.returnResult(shop, login);
        AppRun.returnResult(login, main);
        assertTrue(shop.isFinishing() && login.isFinishing());

        // the drawer shows the shop, the avatar served back by the backend and the status
        main.findViewById(R.id.layout_left).performClick();
        // Polled, because the drawer fills from the backend asynchronously after returning to
        // main.
        assertTrue(AppRun.until(() -> "老王酒铺".equals(text(main, R.id.tv_username)), 5000));
        assertEquals("未认证", text(main, R.id.tv_cer_status));
        // The red camera avatar is uploaded with the shop and must come back from the backend as
        // the drawer's head image; isMostly allows for JPEG shifting the colour.
        assertTrue(AppRun.until(() -> isMostly(((ImageView) main.findViewById(R.id.img_head)).getDrawable(), Color.RED), 5000));

        // edited from the drawer: a new phone and an avatar from the gallery
        main.findViewById(R.id.view_user_detail).performClick();
        Activity edit = AppRun.follow(main, 300);
        assertTrue(AppRun.until(() -> "老王酒铺".equals(text(edit, R.id.et_name)), 5000));
        type(edit, R.id.et_phone, "02584005678");
        edit.findViewById(R.id.img_shop_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pickFromGallery).performClick();
        // The content URI a gallery pick hands back; the next line makes the resolver serve green
        // JPEG bytes for it before the pick result is delivered and read.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] green = jpeg(picture(Color.GREEN));
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(picked, () -> new java.io.ByteArrayInputStream(green));
        shadowOf(edit).receiveResult(started(edit, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(picked));
        edit.findViewById(R.id.layout_right).performClick();
        // A save that succeeds finishes the edit screen; the backend record is then checked
        // directly.
        assertTrue(AppRun.until(edit::isFinishing, 5000));
        assertEquals("02584005678", server.shop(shopId).getString("phone"));
        main.findViewById(R.id.layout_left).performClick();
        // Phone and avatar are checked in the same poll, so both must have been refreshed by the
        // same drawer load.
        assertTrue(AppRun.until(() -> "02584005678".equals(text(main, R.id.tv_phone))
                && isMostly(((ImageView) main.findViewById(R.id.img_head)).getDrawable(), Color.GREEN), 5000));

        // a save the backend never gets is reported, and the screen stays
        main.findViewById(R.id.view_user_detail).performClick();
        Activity offline = AppRun.follow(main, 300);
        assertTrue(AppRun.until(() -> "老王酒铺".equals(text(offline, R.id.et_name)), 5000));
        // With the backend stopped, the save fails when the request is sent.
        server.stop();
        // Declared outside the try so that finally can stop it even if an assertion fails first.
        HttpServer notice = null;
        try {
            offline.findViewById(R.id.layout_right).performClick();
            assertTrue(AppRun.until(() -> "商户信息修改失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
            // A failed save leaves the edit screen open.
            assertTrue(!offline.isFinishing());
            // so is a reply that is no JSON (a notice answers in the backend's place)
            ShadowToast.reset();
            // The body is a plain-text notice passed through Base64Utils.encode and then
            // StringCodec.encode and sent as ASCII; its content is no JSON.
            byte[] body = StringCodec.encode(Base64Utils.encode("系统维护中".getBytes("UTF-8"))).getBytes("US-ASCII");
            // Binds port 80, the port the backend is restarted on in finally, so the app's next
            // save reaches this server instead.
            notice = HttpServer.create(new InetSocketAddress(80), 0);
            notice.createContext("/", ex -> {
                // The declared length matches the body, so the exchange closes with the whole
                // reply sent.
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            notice.start();
            offline.findViewById(R.id.layout_right).performClick();
            assertTrue(AppRun.until(() -> "商户信息修改失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertTrue(!offline.isFinishing());
        } finally {
            // The notice is stopped before the backend restarts, because both bind port 80.
            if (notice != null) {
                notice.stop(0);
            }
            // Always restarts the backend, even after a failed assertion, so the inherited server
            // field again refers to a running server.
            server = BackendServer.start(80);
        }
    }

    /**
     * The certification photo flow, from an empty screen to approval, with two photos as the most
     * allowed.
     */
    @Test
    public void shopIsCertifiedWithUpToTwoPhotosFromTheCameraAndTheGallery() throws Exception {
        // the device: an SD card with a picture in each of two albums
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A temporary directory is used as the external storage root; every picture file below is
        // written under it.
        File sd = Files.createTempDirectory("sdcard").toFile();
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        // Gallery's list is static, so clearing it restarts ids at 1: IMG_1 gets id 1 and door.jpg
        // id 2, and door.jpg sits first because the list is newest first.
        Gallery.images.clear();
        Gallery.add(save(picture(Color.BLUE), new File(sd, "DCIM/Camera/IMG_1.jpg")), "Camera");
        Gallery.add(save(picture(Color.GREEN), new File(sd, "Pictures/门店/door.jpg")), "门店");
        // Registers Gallery under the media store authority, so the app's image queries and scans
        // reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        String phone = register("13812340002");
        // Phone and password are saved in the "store_pet_qa" preferences, so the app logs in by
        // itself at launch; the wait below is for that login.
        PreferenceHelper.putStringValue(RuntimeEnvironment.getApplication(), "store_pet_qa", "TERMINAL_ID", phone);
        PreferenceHelper.putStringValue(RuntimeEnvironment.getApplication(), "store_pet_qa", "PASSWORD", PASSWORD);
        Activity main = AppRun.launch(2000);
        assertTrue(AppRun.until(() -> WineDealerApplication.isLoggedIn, 5000));
        main.findViewById(R.id.layout_left).performClick();
        main.findViewById(R.id.view_user_detail).performClick();
        Activity shop = AppRun.follow(main, 300);
        // The shop is created from the drawer's user detail screen with a typed address, without
        // the map.
        type(shop, R.id.et_name, "老王酒铺");
        type(shop, R.id.et_phone, phone);
        type(shop, R.id.et_address_detail, "南京市玄武区北京东路1号");
        shop.findViewById(R.id.layout_right).performClick();
        assertTrue(AppRun.until(shop::isFinishing, 5000));
        long shopId = UserInfoManager.getUserInfo().getShopId();
        main.findViewById(R.id.layout_left).performClick();
        assertTrue(AppRun.until(() -> "未认证".equals(text(main, R.id.tv_cer_status)), 5000));
        main.findViewById(R.id.tv_apply_cer).performClick();
        Activity certify = AppRun.follow(main, 300);
        assertTrue(certify instanceof CertificateShopActivity);
        certify.findViewById(R.id.btn_submit).performClick();
        // Submitting with no photo is refused with a toast.
        assertEquals("您还没有选择图片", ShadowToast.getTextOfLatestToast());

        // a photo from the camera: it writes the picture where the app asked
        GridView photos = certify.findViewById(R.id.gridview);
        // Position 0 is the add cell while no photo is chosen; the click opens a MenuDialog whose
        // item 0 starts the camera.
        photos.performItemClick(null, 0, 0);
        menu(0);
        Intent camera = started(certify, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera's output URI is resolved back to a file through Gallery, whose call()
        // registered the output path as id 3; a red JPEG is written there before the result
        // arrives.
        save(picture(Color.RED), Gallery.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(certify).receiveResult(camera, Activity.RESULT_OK, null);
        // Two cells: the camera photo and the add cell after it.
        assertTrue(AppRun.until(() -> photos.getCount() == 2, 5000));

        // one from the gallery: the album list, the album 门店, its picture, done
        photos.performItemClick(null, 1, 1);
        menu(1);
        Activity gallery = AppRun.follow(certify, 300);
        assertTrue(gallery instanceof ChooseImageGridActivity);
        gallery.findViewById(R.id.all_imgs).performClick();
        ListView albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.blist);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < albums.getCount(); i++) {
            titles.add(((TextView) albums.getAdapter().getView(i, null, albums).findViewById(R.id.text)).getText().toString());
        }
        // All three images are listed: IMG_1, door.jpg and the camera shot, which Gallery filed
        // under Camera, making Camera 2 and 门店 1.
        assertEquals("[全部图片 (3), Camera (2), 门店 (1)]", titles.toString());
        // Position 2 is the album 门店; its grid holds a camera tile and door.jpg, so 2 cells.
        albums.performItemClick(null, 2, 2);
        AppRun.idle(300);
        GridView grid = gallery.findViewById(R.id.gridview);
        assertEquals(2, grid.getCount());
        grid.getChildAt(1).findViewById(R.id.image).performClick();
        // The count of 2 takes in the camera photo already on the certification screen as well as
        // door.jpg.
        assertEquals("(2)完成", text(gallery, R.id.bt_done));
        // two is the picker's most too: a third picture (IMG_1 in the album Camera) is refused
        gallery.findViewById(R.id.all_imgs).performClick();
        albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.blist);
        // Album Camera, newest first after the camera tile: the red shot at child 1 and IMG_1 at
        // child 2, the one tapped.
        albums.performItemClick(null, 1, 1);
        AppRun.idle(300);
        grid.getChildAt(2).findViewById(R.id.image).performClick();
        AppRun.idle(100);
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("(2)完成", text(gallery, R.id.bt_done));
        gallery.findViewById(R.id.bt_done).performClick();
        AppRun.returnResult(gallery, certify);
        // Each cursor Gallery handed out must have been closed by the time the picker returned.
        assertTrue(Gallery.cursors.stream().allMatch(Cursor::isClosed));
        // Three cells: the red and green photos and the add cell.
        assertTrue(AppRun.until(() -> photos.getCount() == 3, 5000));

        // two is the most: the add cell is hidden and refuses a third
        AppRun.idle(200);
        // The add cell is still an adapter item but hidden once two photos are chosen, and a tap
        // on it is refused with a toast.
        assertEquals(View.GONE, photos.getChildAt(2).findViewById(R.id.item_grida_image).getVisibility());
        photos.performItemClick(null, 2, 2);
        assertEquals("最多可选2张图！", ShadowToast.getTextOfLatestToast());

        // the camera photo deleted, the gallery one sent: pending, then approved
        photos.getChildAt(0).findViewById(R.id.del).performClick();
        // After the red camera photo is deleted, the green one and the add cell remain.
        assertTrue(AppRun.until(() -> photos.getCount() == 2, 5000));

        // a camera that saved nothing readable adds no photo, and the next photo still comes (below)
        photos.performItemClick(null, 1, 1);
        menu(0);
        // No file was written to the camera's output, so the result carries nothing readable and
        // the count stays at 2.
        shadowOf(certify).receiveResult(started(certify, MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        AppRun.idle(300);
        assertEquals(2, photos.getCount());

        // a grid longer than the screen, scrolled down and back before the new thumbnails came: each
        // cell keeps its own picture (the newest 12 magenta, the 12 before them cyan)
        for (int i = 0; i < 24; i++) {
            Gallery.add(save(picture(i < 12 ? Color.CYAN : Color.MAGENTA), new File(sd, "Pictures/酒/" + i + ".jpg")), "酒");
        }
        photos.performItemClick(null, 1, 1);
        menu(1);
        Activity picker = AppRun.follow(certify, 300);
        assertTrue(picker instanceof ChooseImageGridActivity);
        GridView cells = picker.findViewById(R.id.gridview);
        // Scrolling a screen down and back before the loop idles recycles cells while their
        // thumbnails are still loading, which would show up as a wrong colour below.
        cells.scrollListBy(cells.getHeight());
        cells.scrollListBy(-cells.getHeight());
        AppRun.idle(300);
        // Children 1 to 12 are the magenta pictures; child 0 is the camera tile.
        for (int i = 1; i <= 12; i++) {
            assertTrue(isMostly(((ImageView) cells.getChildAt(i).findViewById(R.id.image)).getDrawable(), Color.MAGENTA));
        }

        // a photo from the gallery's camera tile comes back to the certification screen
        cells.getChildAt(0).findViewById(R.id.image).performClick();
        // The camera tile starts a capture from the picker itself; after the result the picker
        // finishes and hands the shot on.
        Intent shot = started(picker, MediaStore.ACTION_IMAGE_CAPTURE);
        save(picture(Color.YELLOW), Gallery.file((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(picker).receiveResult(shot, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        AppRun.returnResult(picker, certify);
        // Three cells: green, yellow and the add cell.
        assertTrue(AppRun.until(() -> photos.getCount() == 3, 5000));

        certify.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppRun.until(certify::isFinishing, 5000));
        assertEquals("资料已上传，请等待审核", ShadowToast.getTextOfLatestToast());
        List<byte[]> sent = server.certificationPics(shopId);
        // Exactly two pictures are uploaded, green before yellow, in the order they were chosen.
        assertEquals(2, sent.size());
        assertTrue(isMostly(new BitmapDrawable(BitmapFactory.decodeByteArray(sent.get(0), 0, sent.get(0).length)), Color.GREEN));
        assertTrue(isMostly(new BitmapDrawable(BitmapFactory.decodeByteArray(sent.get(1), 0, sent.get(1).length)), Color.YELLOW));
        AppRun.returnResult(certify, main);
        assertTrue(AppRun.until(() -> "认证已申请，待审核".equals(text(main, R.id.tv_cer_status)), 5000));
        // Once certification is applied for, the drawer shows it as pending and hides the apply
        // button.
        assertEquals(View.GONE, main.findViewById(R.id.tv_apply_cer).getVisibility());
        server.approveShop(shopId);
        main.findViewById(R.id.layout_left).performClick();
        // The approval is made in the backend; opening the drawer again reloads the status.
        assertTrue(AppRun.until(() -> "认证商家".equals(text(main, R.id.tv_cer_status)), 5000));
    }

    /** Registers a user through the app's UserApi with the captcha the backend sent; returns the phone. */
    private static String register(String phone) throws Exception {
        // Type 1 requests a captcha for registration; the backend keeps the last code it made for
        // each phone, and register reads it from there.
        InputCaptchaVo captcha = new InputCaptchaVo();
        captcha.setTerminalId(phone);
        captcha.setType(1);
        OrderTest.call(cb -> UserApi.getInstance().sendMobileCaptcha(captcha.toString(), cb));
        InputRegisterVo register = new InputRegisterVo();
        register.setUserName(phone);
        register.setUserPwd(PASSWORD);
        register.setCaptcha(server.lastCaptcha(phone));
        OrderTest.call(cb -> UserApi.getInstance().register(register.toString(), cb));
        return phone;
    }

    /** The intent the activity started for result with the given action (the camera, the gallery). */
    private static Intent started(Activity activity, String action) {
        // Takes started-for-result intents off the activity's queue, discarding others until the
        // action matches; taken intents are gone, so each camera or gallery start can be found
        // only once, and none gives an AssertionError.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(next.intent.getAction())) {
                return next.intent;
            }
        }
        throw new AssertionError("not started: " + action);
    }

    /** Taps an item of the open MenuDialog. */
    private static void menu(int item) throws Exception {
        // Idles first so the dialog is showing, and again after the click so the chosen action has
        // started.
        AppRun.idle(100);
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        items.performItemClick(null, item, item);
        AppRun.idle(100);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Bitmap picture(int color) {
        // A 160 by 120 picture of one solid colour, so any pixel shows which picture it is.
        Bitmap picture = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return picture;
    }

    private static byte[] jpeg(Bitmap picture) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 shifts colours slightly, which is why isMostly allows a margin.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static File save(Bitmap picture, File file) throws Exception {
        // Creates album folders such as DCIM/Camera or Pictures/门店 under the temporary SD root.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(picture));
        }
        return file;
    }

    /** Whether the drawable is a bitmap whose middle pixel is near the colour (JPEG changes it a little). */
    private static boolean isMostly(android.graphics.drawable.Drawable drawable, int color) {
        // A drawable that is no bitmap (such as a placeholder still showing) gives false, so
        // polling goes on.
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Samples the centre: for a 160 by 120 picture, pixel (80, 60).
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel must be within 39 of the target; for RED (255, 0, 0) a decoded (250, 3, 1)
        // passes.
        return Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    /**
     * The device's media store: its pictures (newest first) by album, and the scan the system makes of a
     * file:// camera output (Intent.migrateExtraStreamToClipData calls MediaStore.scanFile).
     */
    public static class Gallery extends ContentProvider {
        /**
         * Each entry is {id, file path, album name}, newest at index 0; static so tests and the
         * provider share it.
         */
        static final List<String[]> images = new ArrayList<>();
        /**
         * Every cursor query() returned, kept so the test can check that the app closed them all.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        static void add(File file, String album) {
            // The id is the list size plus one at insert time, so ids run 1, 2, 3 and never repeat
            // while the list only grows.
            images.add(0, new String[]{String.valueOf(images.size() + 1), file.getPath(), album});
        }

        /**
         * Finds a picture by its id, the last segment of a media content URI such as a camera
         * output; an unknown id gives an AssertionError.
         */
        static File file(Uri uri) {
            for (String[] image : images) {
                if (image[0].equals(uri.getLastPathSegment())) {
                    return new File(image[1]);
                }
            }
            throw new AssertionError(uri);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns are exactly those requested, and each row answers them in the same order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursors.add(cursor);
            // Queries on thumbnail paths get an empty cursor, so the app finds no ready-made
            // thumbnails; every other query lists all pictures.
            for (String[] image : uri.getPath().contains("thumbnails") ? new ArrayList<String[]>() : images) {
                File file = new File(image[1]);
                List<Object> row = new ArrayList<>();
                for (String column : projection) {
                    // Maps each column: _ID, DATA, album name, album id as the hash of the album
                    // name, SIZE as the file length; any other column gets the file name.
                    row.add(column.equals(MediaStore.Images.Media._ID) ? image[0]
                            : column.equals(MediaStore.Images.Media.DATA) ? image[1]
                            : column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? image[2]
                            : column.equals(MediaStore.Images.Media.BUCKET_ID) ? image[2].hashCode()
                            : column.equals(MediaStore.Images.Media.SIZE) ? file.length() : file.getName());
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Every call registers the given path as a new Camera picture and answers with its
            // content URI; that URI's id is what Gallery.file() resolves later.
            add(new File(path), "Camera");
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    images.get(0)[0]));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a JPEG type, matching how the test writes every picture.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

/*
 * Robolectric tests that drive the app's account and settings screens by clicking views, typing
 * into fields, and reading field errors, toasts and shared state. The inherited server field
 * records the captchas, feedback and update package the app deals with. Several pieces of state
 * are shared across tests: the static UserInfoManager record, WineDealerApplication.isLoggedIn,
 * the preferences file holding PASSWORD, and the stub.signin system properties read at third-party
 * sign-in. The @Before method clears the stored user, and newUser clears the login and preferences
 * after making an account through UserApi. Each test therefore decides for itself, through
 * storeAccount, whether a launch finds an account to log in with.
 */
package com.lordanix.winedealer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordanix.winedealer.Activity.FindPasswordActivity;
import com.lordanix.winedealer.Activity.LoginActivity;
import com.lordanix.winedealer.Activity.MainActivity;
import com.lordanix.winedealer.Activity.RegisterActivity;
import com.lordanix.winedealer.Activity.ResetPasswordActivity;
import com.lordanix.winedealer.Activity.SettingActivity;
import com.lordanix.winedealer.Activity.ShopDetailActivity;
import com.lordanix.winedealer.Model.InputVo.InputCaptchaVo;
import com.lordanix.winedealer.Model.InputVo.InputRegisterVo;
import com.lordanix.winedealer.Model.OutputVo.OutputLoginVo;
import com.lordanix.winedealer.Model.UserInfo;
import com.lordanix.winedealer.Service.UpdateService;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Consumer;

/** Account and settings jobs (J2–J7, auto-login), run from the launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends WithBackend {

    @Before
    public void loggedOut() {
        UserInfoManager.clearUserInfo();
    }

    /** J2: drawer → Login; empty and invalid phone, wrong password (10-00), then a user with a shop logs in. */
    @Test
    public void logIn() throws Exception {
        // The account and its shop are made through UserApi, and then the app's login is cleared,
        // so the launch below starts logged out.
        JSONObject shopUser = newUser("13800000001", "pass01", "老王酒行");
        Activity[] opened = openLogin();
        Activity main = opened[0], login = opened[1];

        // An empty phone is rejected on the field itself, before any request.
        click(login, R.id.btn_login);
        assertEquals("请填写手机号", error(login, R.id.et_id_phone));
        type(login, R.id.et_id_phone, "1380000");
        click(login, R.id.btn_login);
        assertEquals("手机号格式不正确", error(login, R.id.et_id_phone));
        type(login, R.id.et_id_phone, "13800000001");
        type(login, R.id.et_password_phone, "wrong1");
        click(login, R.id.btn_login);
        TextView errorText = login.findViewById(R.id.tv_error);
        // The wrong password is answered by the server and shown in tv_error, not as a field
        // error.
        assertTrue(AppRun.until(() -> errorText.isShown(), 10000));
        assertEquals("密码错误", errorText.getText().toString());

        type(login, R.id.et_password_phone, "pass01");
        click(login, R.id.btn_login);
        // A good login finishes the login screen, sets the logged-in flag, and stores the user's
        // id and phone.
        assertTrue(AppRun.until(login::isFinishing, 10000));
        assertTrue(WineDealerApplication.isLoggedIn);
        UserInfo user = UserInfoManager.getUserInfo();
        assertEquals(shopUser.getLongValue("userId"), user.getUserId());
        assertEquals("13800000001", user.getTerminalId());
        // Some broadcast with the login-status action must have been sent during the test.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "ACTION_CHANGE_LOGIN_STATUS".equals(i.getAction())));
        // Main's name label shows the shop name only after the login result is handed back to it.
        AppRun.returnResult(login, main);
        TextView name = main.findViewById(R.id.tv_username);
        assertTrue(AppRun.until(() -> "老王酒行".equals(name.getText().toString()), 10000));

        // later calls carry the token and uid of the login
        api(cb -> UserApi.getInstance().feedback("{\"description\":\"好用\"}", cb));
        // The server's newest feedback entry carries the logged-in user's id.
        assertEquals(user.getUserId(), server.feedback().get(server.feedback().size() - 1).getLongValue("userId"));
    }

    /** J3: Login → Register; terms page, captcha required, SMS and voice captcha, countdown, wrong code, SMS fill-in. */
    @Test
    public void register() throws Exception {
        Activity[] screens = openLogin();
        click(screens[1], R.id.btn_register);
        Activity reg = AppRun.follow(screens[1], 300);
        assertTrue(reg instanceof RegisterActivity);

        // The terms link opens a page screen whose WebView loads the service page from the app's
        // assets.
        click(reg, R.id.tv_resigerclause);
        Activity terms = AppRun.follow(reg, 300);
        assertEquals("注册条款", text(terms, R.id.tv_title));
        assertEquals("file:///android_asset/www/service.html", page(terms));

        // Submitting before any captcha request is refused with a toast.
        click(reg, R.id.btn_register);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_id_phone, "13800000002");
        click(reg, R.id.btn_getverificode_register);
        // Pressing button2 on the latest dialog goes on with the SMS captcha request, and the send
        // button is then disabled for the countdown.
        dialogButton(R.id.button2);
        Button send = reg.findViewById(R.id.btn_getverificode_register);
        assertTrue(AppRun.until(() -> !send.isEnabled(), 10000));
        assertEquals("获取验证码请求已发出，请注意查收短信", ShadowToast.getTextOfLatestToast());
        // The SMS code is kept so that the voice request can be detected by the server's code
        // changing.
        String smsCode = server.lastCaptcha("13800000002");
        seconds(10);
        click(reg, R.id.tv_audio);
        assertTrue(AppRun.until(() -> !smsCode.equals(server.lastCaptcha("13800000002")), 10000));
        AppRun.idle(300);
        assertEquals("获取语音验证码请求已发出，请注意接听电话", ShadowToast.getTextOfLatestToast());
        // Countdown check: the button is still disabled about 10+100 = 110 s after the SMS
        // request, and enabled again with the retry label by 110+21 = 131 s.
        seconds(100);
        assertFalse(send.isEnabled());
        seconds(21);
        assertTrue(send.isEnabled());
        assertEquals("重新获取", send.getText().toString());

        type(reg, R.id.pwd, "abc123");
        // The code 12345 is sent and refused by the server.
        type(reg, R.id.et_verifycode, "12345");
        click(reg, R.id.btn_register);
        assertTrue(AppRun.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // The code is read before the SMS helper runs, so the second message can carry the
        // server's real code.
        String code = server.lastCaptcha("13800000002");
        // This message from the first sender leaves the field unchanged; the next one, from the
        // second sender, fills it with the code in brackets.
        sms("10690000", "您的本次验证码：[999999]");
        assertEquals("12345", text(reg, R.id.et_verifycode));
        sms("10658585", "您的本次验证码：[" + code + "]，请勿泄露");
        assertEquals(code, text(reg, R.id.et_verifycode));
        click(reg, R.id.btn_register);
        assertTrue(AppRun.until(reg::isFinishing, 10000));
        AppRun.returnResult(reg, screens[1]);
        // A new account has no shop, so returning to login leads on to the shop screen, with the
        // new phone as the logged-in user.
        Activity shop = AppRun.follow(screens[1], 3000);
        assertTrue(shop instanceof ShopDetailActivity);
        assertTrue(WineDealerApplication.isLoggedIn);
        assertEquals("13800000002", UserInfoManager.getUserInfo().getTerminalId());
    }

    /** J4: Login → FindPassword; captcha for a known phone, a too short password, then back to Login with the new one. */
    @Test
    public void findPassword() throws Exception {
        // An account without a shop, so the login at the end goes on to the shop screen.
        newUser("13800000003", "oldpw1", null);
        Activity login = openLogin()[1];
        type(login, R.id.et_id_phone, "13800000003");
        click(login, R.id.tv_findpassword);
        Activity find = AppRun.follow(login, 300);
        assertTrue(find instanceof FindPasswordActivity);
        // The phone typed on the login screen is carried into the find-password screen.
        assertEquals("13800000003", text(find, R.id.et_phoneno));
        click(find, R.id.btn_getverificode);
        dialogButton(R.id.button2);
        Button send = find.findViewById(R.id.btn_getverificode);
        assertTrue(AppRun.until(() -> !send.isEnabled(), 10000));
        // The same captcha and countdown steps as in register, without checking the toasts.
        String smsCode = server.lastCaptcha("13800000003");
        seconds(10);
        click(find, R.id.tv_audio);
        assertTrue(AppRun.until(() -> !smsCode.equals(server.lastCaptcha("13800000003")), 10000));
        AppRun.idle(300);
        seconds(100);
        assertFalse(send.isEnabled());

        type(find, R.id.et_verifycode, server.lastCaptcha("13800000003"));
        // A 5-character password is refused by a toast before anything is sent; the 6-character
        // one passes.
        type(find, R.id.et_newpassword, "new12");
        click(find, R.id.btn_submit);
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_newpassword, "newpw1");
        click(find, R.id.btn_submit);
        assertTrue(AppRun.until(find::isFinishing, 10000));
        AppRun.returnResult(find, login);
        // logged in with the new password; a user without a shop is sent on to the shop screen
        assertTrue(AppRun.follow(login, 3000) instanceof ShopDetailActivity);
        assertTrue(WineDealerApplication.isLoggedIn);
        // The new password is the one the app stores for later launches.
        assertEquals("newpw1", prefs().getString("PASSWORD", null));
    }

    /** Auto-login at start: a stored wrong password gets the server's msg; the stored account logs in without a screen. */
    @Test
    public void autoLogin() throws Exception {
        JSONObject user = newUser("13800000004", "auto01", "自动酒铺");
        // A stored account with a wrong password: the launch tries it, shows the server's message
        // as a toast, and stays logged out.
        storeAccount("13800000004", "wrong1");
        AppRun.launch(1000);
        assertTrue(AppRun.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(WineDealerApplication.isLoggedIn);

        // With the right password, the launch logs in and fetches shop details without showing the
        // login screen.
        storeAccount("13800000004", "auto01");
        Activity main = AppRun.launch(1000);
        assertTrue(main instanceof MainActivity);
        assertTrue(AppRun.until(() -> UserInfoManager.getUserInfo().getOutputShopDetailVo() != null, 10000));
        assertTrue(WineDealerApplication.isLoggedIn);
        assertEquals(user.getLongValue("userId"), UserInfoManager.getUserInfo().getUserId());
        // Opening the drawer shows the shop name from those details.
        click(main, R.id.layout_left);
        assertTrue(AppRun.until(() -> "自动酒铺".equals(text(main, R.id.tv_username)), 10000));
    }

    /** J5: Settings → ResetPassword; wrong old password, mismatched new ones, then a good change logs in again. */
    @Test
    public void changePassword() throws Exception {
        JSONObject user = newUser("13800000005", "first1", null);
        // Stored so that the launch in openSettings logs in by itself.
        storeAccount("13800000005", "first1");
        Activity settings = openSettings();
        click(settings, R.id.modifypassword_rl);
        Activity reset = AppRun.follow(settings, 300);
        assertTrue(reset instanceof ResetPasswordActivity);
        type(reset, R.id.et_oldpassword, "wrong1");
        type(reset, R.id.et_newpassword, "second2");
        type(reset, R.id.et_newpassword_confim, "second2");
        click(reset, R.id.btn_submit);
        // The wrong old password is refused by the server and shown as a toast.
        assertTrue(AppRun.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(reset, R.id.et_oldpassword, "first1");
        // Mismatched new passwords are caught on the confirm field, without a request.
        type(reset, R.id.et_newpassword_confim, "second3");
        click(reset, R.id.btn_submit);
        assertEquals("两次输入的新密码不一致", error(reset, R.id.et_newpassword_confim));
        type(reset, R.id.et_newpassword_confim, "second2");
        click(reset, R.id.btn_submit);
        assertTrue(AppRun.until(reset::isFinishing, 10000));
        // A good change logs in again with the new password, closes the screen, and stores that
        // password.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("second2", prefs().getString("PASSWORD", null));
        // later calls carry the token of the new login
        api(cb -> UserApi.getInstance().feedback("{\"description\":\"改好了\"}", cb));
        assertEquals(user.getLongValue("userId"), server.feedback().get(server.feedback().size() - 1).getLongValue("userId"));
    }

    /** J20: Login → WeChat not installed; Login → Register → Weibo signs in a new account, its row shows bound. */
    @Test
    public void signInWithThirdParty() throws Exception {
        // With no WeChat sign-in property, the WeChat button ends in the not-installed toast and
        // no login.
        System.clearProperty("stub.signin.wechatId");
        // With this property set, the Weibo button on the register screen logs in a new account.
        System.setProperty("stub.signin.sinaweiboId", "wb-uid-20,微博用户,http://backend.example/img/wb.jpg,1");
        Activity[] screens = openLogin();
        click(screens[1], R.id.view_weixin);
        assertTrue(AppRun.until(() -> "您没有安装微信！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(WineDealerApplication.isLoggedIn);

        click(screens[1], R.id.btn_register);
        Activity reg = AppRun.follow(screens[1], 300);
        click(reg, R.id.view_weibo);
        assertTrue(AppRun.until(reg::isFinishing, 5000));
        AppRun.returnResult(reg, screens[1]);
        assertTrue(AppRun.follow(screens[1], 1000) instanceof ShopDetailActivity); // a new account has no shop
        assertTrue(WineDealerApplication.isLoggedIn);
        assertEquals("sinaweiboId", UserInfoManager.getUserInfo().getLoginType());

        // Drawer, then Settings, then the bound-accounts screen, where Weibo shows as bound and QQ
        // does not.
        click(screens[0], R.id.layout_left);
        click(screens[0], R.id.layout_set);
        Activity settings = AppRun.follow(screens[0], 300);
        click(settings, R.id.bindaccount_rl);
        Activity bind = AppRun.follow(settings, 300);
        assertEquals("取消绑定", text(bind, R.id.tv_weibo_hint));
        assertEquals("去绑定", text(bind, R.id.tv_qq_hint));
    }

    /** J6: signed in with QQ, the account binds a phone (Settings → BindAccount → Register in bind mode → user/bound), then WeChat from its row. */
    @Test
    public void bindPhone() throws Exception {
        // With the QQ property set, the QQ button on the login screen logs in without a form.
        System.setProperty("stub.signin.qqId", "qq-openid-6,QQ用户,,2");
        click(openLogin()[1], R.id.view_qq);
        assertTrue(AppRun.until(() -> WineDealerApplication.isLoggedIn, 5000));
        // Kept so the end of the test can show that the phone and WeChat logins reach this same
        // account.
        long qqUser = UserInfoManager.getUserInfo().getUserId();
        Activity settings = openSettings();
        click(settings, R.id.bindaccount_rl);
        Activity bind = AppRun.follow(settings, 300);
        TextView hint = bind.findViewById(R.id.tv_mobile_hint);
        assertEquals("绑定可登陆手机号", hint.getText().toString());
        click(bind, R.id.mobile_rl);
        Activity reg = AppRun.follow(bind, 300);
        assertTrue(reg instanceof RegisterActivity);
        // Reached from the mobile row, the register screen runs in bind mode under its own title.
        assertEquals("手机号绑定", text(reg, R.id.tv_title));
        type(reg, R.id.et_id_phone, "13800000006");
        click(reg, R.id.btn_getverificode_register);
        dialogButton(R.id.button2);
        // Waits until the server holds a captcha for this phone; 12345 is then refused, as in
        // register.
        assertTrue(AppRun.until(() -> server.lastCaptcha("13800000006") != null, 10000));
        AppRun.idle(300);
        type(reg, R.id.pwd, "bind01");
        type(reg, R.id.et_verifycode, "12345");
        click(reg, R.id.btn_register);
        assertTrue(AppRun.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(reg, R.id.et_verifycode, server.lastCaptcha("13800000006"));
        click(reg, R.id.btn_register);
        assertTrue(AppRun.until(reg::isFinishing, 10000));
        AppRun.returnResult(reg, bind);
        // Back on the bind screen, the mobile row shows as bound and the user record holds the
        // phone.
        assertEquals("取消绑定", hint.getText().toString());
        assertEquals("13800000006", UserInfoManager.getUserInfo().getTerminalId());

        // A direct login with the taken WeChat id comes first. Binding that same id afterwards
        // gets the already-bound toast, and the row stays unbound.
        api(cb -> UserApi.getInstance().login("wx-openid-taken", "", "wechatId", cb));
        System.setProperty("stub.signin.wechatId", "wx-openid-taken,微信用户,,1");
        click(bind, R.id.weixin_rl);
        assertTrue(AppRun.until(() -> "该账号已被其他账号绑定".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("去绑定", text(bind, R.id.tv_weixin_hint));
        // A fresh WeChat id binds, and the user record then holds it.
        System.setProperty("stub.signin.wechatId", "wx-openid-6,微信用户,,1");
        click(bind, R.id.weixin_rl);
        assertTrue(AppRun.until(() -> "取消绑定".equals(text(bind, R.id.tv_weixin_hint)), 10000));
        assertEquals("wx-openid-6", UserInfoManager.getUserInfo().getWechatId());
        // Logging in by the bound WeChat id, and by phone and password, both return the QQ
        // account's user id.
        assertEquals(qqUser, api(cb -> UserApi.getInstance().login("wx-openid-6", "", "wechatId", cb)).getLongValue("userId"));
        assertEquals(qqUser, api(cb -> UserApi.getInstance().login("13800000006", "bind01", "account", cb)).getLongValue("userId"));
    }

    /** J7: Settings: about, agreement and copyright, feedback, clear cache, update check and download, log out. */
    @Test
    public void settings() throws Exception {
        newUser("13800000007", "setup7", null);
        storeAccount("13800000007", "setup7");
        Activity settings = openSettings();

        click(settings, R.id.more_about);
        assertEquals("版本号：1.0.3", text(AppRun.follow(settings, 300), R.id.version));
        click(settings, R.id.agreement);
        assertEquals("file:///android_asset/www/agreement.html", page(AppRun.follow(settings, 300)));
        click(settings, R.id.copyright);
        assertEquals("file:///android_asset/www/copyright.html", page(AppRun.follow(settings, 300)));

        click(settings, R.id.feedback_rl);
        Activity feedback = AppRun.follow(settings, 300);
        // Empty feedback is refused by a toast before anything is sent.
        click(feedback, R.id.btn_done);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_content, "希望增加夜间配送");
        type(feedback, R.id.et_email, "shop@example.cn");
        click(feedback, R.id.btn_done);
        assertTrue(AppRun.until(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The newest feedback entry on the server carries both typed fields.
        JSONObject sent = server.feedback().get(server.feedback().size() - 1);
        assertEquals("希望增加夜间配送", sent.getString("description"));
        assertEquals("shop@example.cn", sent.getString("email"));

        File cache = new File(settings.getCacheDir(), "afinalCache");
        cache.mkdirs();
        // Two files of 1048576 and 524288 bytes, 1572864 in all, give the 1.5M in the toast, and
        // afterwards the cache folder is empty.
        Files.write(new File(cache, "a").toPath(), new byte[1024 * 1024]);
        Files.write(new File(cache, "b").toPath(), new byte[512 * 1024]);
        click(settings, R.id.more_clean);
        dialogButton(R.id.button2);
        assertTrue(AppRun.until(() -> "清除成功！释放 1.5M 空间".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, cache.listFiles().length);

        // With no package set on the server, the check answers that the app is up to date.
        click(settings, R.id.more_update);
        assertTrue(AppRun.until(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
        byte[] apk = new byte[300 * 1024];
        // A seeded random fills the bytes, so the saved file can be compared byte for byte.
        new java.util.Random(7).nextBytes(apk);
        server.setPackage(6, "1.0.4", "<p>修复了若干问题</p>", false, "winedealer-1.0.4.apk", apk);
        try {
            click(settings, R.id.more_update);
            // The update dialog counts as shown once its versioncode view exists, and it shows the
            // new version.
            assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.versioncode) != null, 10000));
            assertEquals("版本号:1.0.4", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.versioncode)).getText().toString());
            dialogButton(R.id.client_update_now);
            Intent start;
            // Skips any other started services until it reaches the intent for UpdateService.
            do {
                start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!UpdateService.class.getName().equals(start.getComponent().getClassName()));
            // External storage is marked mounted before the service is built from that intent and
            // started by hand.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            // the main looper stands still meanwhile, so the service's progress messages wait for it
            long end = System.currentTimeMillis() + 10000;
            // Real time, up to 10 s, while the service works until it starts the install activity.
            while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                    && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification 222 shows the version's update title while the main looper is held;
            // after the idle it is gone.
            Notification shown = shadowOf(notifications).getNotification(222);
            assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith("1.0.4版本更新"));
            AppRun.idle(200);
            assertNull(shadowOf(notifications).getNotification(222));
            // The install intent points at the file saved under external storage's download
            // folder, with the package-archive type, and the file holds exactly the served bytes.
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            File saved = new File(Environment.getExternalStorageDirectory(), "download/winedealer-1.0.4.apk");
            assertEquals(Uri.fromFile(saved).getPath(), install.getData().getPath());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        } finally {
            // The server's package is reset in every case, so later checks see no update.
            server.setPackage(0, null, null, false, "none", new byte[0]);
        }

        assertTrue(settings.findViewById(R.id.login_out).isShown());
        // Logging out after the confirmation opens the login screen, clears the logged-in flag,
        // and drops the token.
        click(settings, R.id.login_out);
        dialogButton(R.id.button2);
        assertTrue(AppRun.follow(settings, 300) instanceof LoginActivity);
        assertFalse(WineDealerApplication.isLoggedIn);
        assertNull(UserInfoManager.getUserInfo().getToken());
    }

    /** The password form rules of Login, FindPassword and ResetPassword, checked before anything is sent. */
    @Test
    public void passwordForms() throws Exception {
        // These screens are started directly, without the launcher.
        Activity login = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.et_id_phone, "13800000008");
        click(login, R.id.btn_login);
        // Phone filled but no password: the error lands on the password field.
        assertEquals("请填写密码", error(login, R.id.et_password_phone));

        Activity find = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity.class));
        // The find-password screen checks the new password when focus leaves it, and a hyphen
        // brings the allowed-characters toast.
        find.findViewById(R.id.et_newpassword).requestFocus();
        type(find, R.id.et_newpassword, "abc-123");
        find.findViewById(R.id.et_phoneno).requestFocus();
        assertEquals("密码只能由字母、数字和下划线组成", ShadowToast.getTextOfLatestToast());

        Activity reset = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class));
        // Each row holds the old, new and confirm input, the field expected to show the error, and
        // the error text.
        Object[][] cases = {
                {"", "second2", "second2", R.id.et_oldpassword, "请输入原密码"},
                {"first", "second2", "second2", R.id.et_oldpassword, "密码不能少于6位"},
                {"first1", "", "", R.id.et_newpassword, "请输入新密码"},
                {"first1", "sec#nd2", "sec#nd2", R.id.et_newpassword, "新密码只能由字母、数字和下划线组成"},
                {"first1", "second2", "", R.id.et_newpassword_confim, "请再次输入新密码"}};
        for (Object[] c : cases) {
            // All three fields are retyped for every row, so one row's input does not carry into
            // the next.
            type(reset, R.id.et_oldpassword, (String) c[0]);
            type(reset, R.id.et_newpassword, (String) c[1]);
            type(reset, R.id.et_newpassword_confim, (String) c[2]);
            click(reset, R.id.btn_submit);
            assertEquals(c[4], error(reset, (Integer) c[3]));
        }
        // No row got past the checks, so the screen is still open.
        assertFalse(reset.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Launcher → main screen (auto-login with the stored account) → drawer → Settings. */
    private static Activity openSettings() throws Exception {
        Activity main = AppRun.launch(1000);
        // This needs a stored account, as storeAccount leaves one, or the wait fails.
        assertTrue(AppRun.until(() -> WineDealerApplication.isLoggedIn, 10000));
        click(main, R.id.layout_left);
        click(main, R.id.layout_set);
        Activity settings = AppRun.follow(main, 300);
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    /** What an earlier login leaves stored: the user info and the password. */
    private static void storeAccount(String phone, String pwd) {
        UserInfo user = new UserInfo();
        user.setTerminalId(phone);
        user.setLoginType("account");
        // With this record and the password stored, a launch logs in by itself, as autoLogin
        // shows.
        UserInfoManager.saveUserInfo(user);
        prefs().edit().putString("PASSWORD", pwd).commit();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. This is the file where the app keeps its password, as the
        // PASSWORD checks after findPassword and changePassword show.
        return RuntimeEnvironment.getApplication().getSharedPreferences("store_pet_qa", 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String page(Activity clause) {
        // The last URL loaded into the page screen's register_service WebView.
        return shadowOf((WebView) clause.findViewById(R.id.register_service)).getLastLoadedUrl();
    }

    /** Launcher → main screen → drawer → Login; returns {main, login}. */
    private static Activity[] openLogin() throws Exception {
        Activity main = AppRun.launch(1000);
        assertTrue(main instanceof MainActivity);
        click(main, R.id.layout_left);
        click(main, R.id.view_login);
        Activity login = AppRun.follow(main, 300);
        assertTrue(login instanceof LoginActivity);
        return new Activity[]{main, login};
    }

    /** Lets the main looper's clock run on. */
    private static void seconds(int n) {
        // Robolectric's idleFor moves the paused main looper's clock forward and runs what falls
        // due, such as countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    /** Clicks a button of the latest dialog. */
    private static void dialogButton(int id) throws Exception {
        // performClick returns true only when a click listener ran, so the assert fails on a
        // button with no handler.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
        AppRun.idle(100);
    }

    /** An incoming SMS (one GSM deliver PDU, UCS-2 text), broadcast as the phone does. */
    private static void sms(String from, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The header bytes are followed by the sender's length in digits.
        pdu.write(new byte[]{0x00, 0x04, (byte) from.length(), (byte) 0x81});
        // Digits are packed two per byte, low digit first, with F as padding when the count is
        // odd: 10690000 gives 01 96 00 00, and 12345 would give 21 43 F5.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        // The body length goes into one byte, so a text fits only up to 255 bytes, which is 127
        // UTF-16 units.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(new byte[]{0x00, 0x08, 0x52, 0x10, 0x11, 0x21, 0x43, 0x65, 0x00, (byte) body.length});
        pdu.write(body);
        // SMS_RECEIVED with a "pdus" extra holding byte arrays is the form the platform's SMS
        // parsing reads.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}));
        AppRun.idle(100);
    }

    /** A user registered with a captcha through the app's UserApi; with a shop when shopName is given. */
    private static JSONObject newUser(String phone, String pwd, String shopName) throws Exception {
        // A captcha request, then registration with the code the server recorded, then a login
        // whose reply is returned for its userId.
        InputCaptchaVo captcha = new InputCaptchaVo();
        captcha.setTerminalId(phone);
        captcha.setType(1);
        api(cb -> UserApi.getInstance().sendMobileCaptcha(captcha.toString(), cb));
        InputRegisterVo reg = new InputRegisterVo();
        reg.setUserName(phone);
        reg.setUserPwd(pwd);
        reg.setCaptcha(server.lastCaptcha(phone));
        api(cb -> UserApi.getInstance().register(reg.toString(), cb));
        JSONObject login = api(cb -> UserApi.getInstance().login(phone, pwd, "account", cb));
        if (shopName != null) {
            // The login reply is loaded into UserInfoManager and the flag is set, so the shop call
            // goes out as this user; the record is cleared again afterwards.
            UserInfoManager.updateFromLogin(new UserInfo(), JSON.parseObject(login.toJSONString(), OutputLoginVo.class));
            WineDealerApplication.isLoggedIn = true;
            api(cb -> UserApi.getInstance().insertOrUpdateShop(new JSONObject().fluentPut("name", shopName)
                    .fluentPut("mapDim", 32.04).fluentPut("mapLong", 118.78).toJSONString(), cb));
            UserInfoManager.clearUserInfo();
        }
        // Clearing the preferences drops any stored password, so no later launch logs this user in
        // unless storeAccount is called.
        prefs().edit().clear().commit();
        return login;
    }

    /** Sends a request through the app's UserApi and waits for the reply. */
    private static JSONObject api(Consumer<HttpCallback> call) throws Exception {
        // A one-element array, because the anonymous callback can only write through an
        // effectively final reference.
        String[] reply = new String[1];
        call.accept(new HttpCallback() {
            @Override
            public void onError(int requestType) {
                // An error becomes a flag object, so the wait ends and the caller still gets JSON
                // to parse.
                reply[0] = "{\"flag\":\"error\"}";
            }

            @Override
            public void onSuccess(int requestType, String data) {
                reply[0] = data;
            }
        });
        assertTrue(AppRun.until(() -> reply[0] != null, 10000));
        return JSON.parseObject(reply[0]);
    }

    private static void click(Activity activity, int id) throws Exception {
        assertTrue(activity.findViewById(id).performClick());
        AppRun.idle(100);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String error(Activity activity, int id) {
        // Null when the field has no error set.
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}

/*
 * A single shared object turns each server operation into one HttpTask. Each request method picks
 * an ApiEndpoint and hands the payload string and callback to startRequest, which starts the task
 * on a background executor. Results arrive only through the supplied HttpCallback, tagged with the
 * endpoint code. Login requests keep their running task in loginTask, and finished-order requests
 * keep theirs in orderTask, so repeating such a request cancels the earlier one. Login builds its
 * own payload from the arguments, the device id, the push token and stored preferences.
 */
package com.lordanix.winedealer.request;

import android.os.AsyncTask;
import android.os.Build;

import com.lordanix.winedealer.Model.InputVo.InputLoginVo;
import com.lordanix.winedealer.Model.UserInfo;
import com.lordanix.winedealer.Utils.PreferenceHelper;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.WineDealerApplication;
import com.lordanix.winedealer.constant.AppConstants;

public class UserApi {

    private static UserApi instance;


    // Shared by unrelated requests (start, map, orders, account), so it is never stored: one would cancel another.
    private HttpTask mainTask = null;
    /**
     * These two fields hold the most recent task of their kind, so startRequest can cancel the
     * previous request before starting the next one.
     */
    private HttpTask orderTask = null;
    private HttpTask loginTask = null;
    private HttpTask pendingTask = null;
    private HttpTask backgroundTask = null;


    /**
     * Creates the shared instance on first use; later calls return the same object, so loginTask
     * and orderTask persist across callers.
     */
    public static UserApi getInstance() {
        if (instance == null) {
            instance = new UserApi();
        }
        return instance;
    }

    public void register(String data, HttpCallback callback) {

        // mainTask is null here, so nothing is cancelled and overlapping calls each run on the
        // thread pool with their own callback.
        startRequest(mainTask, data, ApiEndpoint.REGISTER, callback);
    }

    public void sendVoiceCaptcha(final String data, final HttpCallback callback) {

        startRequest(mainTask, data, ApiEndpoint.SEND_VOICE_CAPTCHA, callback);
    }

    public void sendMobileCaptcha(final String data, final HttpCallback callback) {

        startRequest(mainTask, data, ApiEndpoint.SEND_MOBILE_CAPTCHA, callback);
    }

    public void forgetPassword(final String data, final HttpCallback callback) {

        startRequest(mainTask, data, ApiEndpoint.FORGET_PASSWORD, callback);

    }

    public void login(String userName, String userPwd, String loginType, final HttpCallback callback) {

        // A blank user name ends the call silently: no request is sent and the callback is never
        // invoked.
        if (CommonUtils.isBlank(userName)) {
            return;
        }
        ApiEndpoint apiEndpoint = ApiEndpoint.LOGIN;
        InputLoginVo inputLoginVo = new InputLoginVo();
        // Every login sends userType 2 and the device id. The push token is added only when a
        // non-blank one is stored.
        inputLoginVo.setUserType(2);
        inputLoginVo.setUserName(userName);
        inputLoginVo.setPhoneId(CommonUtils.getDeviceId(WineDealerApplication.getInstance()));
        String xgToken = PreferenceHelper.getXGToken();
        if (!CommonUtils.isBlank(xgToken)) {
            inputLoginVo.setDeviceId(xgToken);
        }
        // loginType must not be null. Any value other than "account" selects the third-party
        // endpoint and sends the type instead of a password; "account" sends the password to
        // LOGIN.
        if (!loginType.equals("account")) {
            inputLoginVo.setLoginType(loginType);
            apiEndpoint = ApiEndpoint.LOGIN_BY_THIRD;
        } else {
            inputLoginVo.setUserPwd(userPwd);
        }
        // Storing the returned task lets the next login cancel this one while it is still running,
        // so only the latest login answers.
        loginTask = startRequest(loginTask, inputLoginVo.toString(), apiEndpoint, callback);

    }

    public void loginWithStoredCredentials(String userName, String loginType, HttpCallback callback) {
        // The saved password is read even for third-party logins, where login ignores it. A blank
        // user name falls back to the saved terminal id.
        String password = PreferenceHelper.getStringValue(WineDealerApplication.getInstance(),
                AppConstants.PREFS_NAME, AppConstants.PASSWORD_KEY, "");
        if (CommonUtils.isBlank(userName)) {
            userName = PreferenceHelper.getStringValue(WineDealerApplication.getInstance(),
                    AppConstants.PREFS_NAME, AppConstants.TERMINAL_ID_KEY, "");
        }
        login(userName, password, loginType, callback);
    }

    public boolean autoLogin(final HttpCallback callback) {
        UserInfo userInfo = UserInfoManager.getUserInfo();
        // A blank or "account" login type replays an account login with the terminal id. Any other
        // type replays that third-party login with the stored third-party id.
        if (CommonUtils.isBlank(userInfo.getLoginType()) || userInfo.getLoginType().equals("account")) {
            loginWithStoredCredentials(userInfo.getTerminalId(), "account", callback);
        } else {
            loginWithStoredCredentials(userInfo.getThirdLoginID(), userInfo.getLoginType(), callback);
        }
        // Returns true in every case, even when login sends nothing because both the given and the
        // saved name are blank.
        return true;
    }


    public void bindAccount(String params, HttpCallback callback) {
        startRequest(mainTask, params, ApiEndpoint.BOUND, callback);
    }

    public void modifyUser(String data, final HttpCallback callback) {
        startRequest(mainTask, data, ApiEndpoint.MODIFY_USER, callback);

    }

    public void resetPassword(String data, final HttpCallback callback) {

        startRequest(mainTask, data, ApiEndpoint.RESET_PASSWORD, callback);
    }

    public void updatePak(final String data, final HttpCallback callback) {
        startRequest(mainTask, data, ApiEndpoint.PAK_UPDATE, callback);
    }

    public void feedback(String data, final HttpCallback callback) {

        startRequest(mainTask, data, ApiEndpoint.FEED_BACK, callback);
    }

    public void submitOrder(String data, final HttpCallback callback) {

        startRequest(mainTask, data, ApiEndpoint.SUBMIT_ORDER, callback);

    }

    public void getWineOrderByAcceptor(String data, final HttpCallback callback) {
        startRequest(mainTask, data, ApiEndpoint.GET_WINE_ORDER_BY_ACCEPTOR, callback);
    }


    public void searchWaitingOrder(String data, final HttpCallback callback) {

        startRequest(mainTask, data, ApiEndpoint.SEARCH_WAITING_ORDER, callback);
    }

    public void acceptOrder(String data, HttpCallback callback) {
        startRequest(mainTask, data, ApiEndpoint.ACCEPT_ORDER, callback);
    }

    public void updateLocation(String data, HttpCallback callback) {
        startRequest(mainTask, data, ApiEndpoint.UPDATE_LOCATION, callback);
    }

    public void getWineOrder(String data, final HttpCallback callback) {

        startRequest(mainTask, data, ApiEndpoint.GET_WINE_ORDER, callback);
    }

    public void deliverOrder(String data, final HttpCallback callback) {

        startRequest(mainTask, data, ApiEndpoint.DELIVERY, callback);
    }

    public void agreeOrder(String data, final HttpCallback callback) {

        startRequest(mainTask, data, ApiEndpoint.AGREE, callback);
    }

    public void disagreeOrder(String data, final HttpCallback callback) {

        startRequest(mainTask, data, ApiEndpoint.DISAGREE, callback);
    }

    public void getShopDetail(String data, final HttpCallback callback) {

        startRequest(mainTask, data, ApiEndpoint.SHOP_DETAIL, callback);
    }

    public void insertOrUpdateShop(String data, final HttpCallback callback) {

        startRequest(mainTask, data, ApiEndpoint.INSERT_UPDATE_SHOP, callback);
    }

    public void shopIdentify(String data, HttpCallback callback) {
        startRequest(mainTask, data, ApiEndpoint.SHOP_IDENTIFY, callback);
    }

    public void getProcessingOrder(String data, HttpCallback callback) {
        startRequest(mainTask, data, ApiEndpoint.GET_PROCESSING_ORDER, callback);
    }

    public void getFinishOrder(String data, HttpCallback callback) {
        // Unlike getProcessingOrder, this method keeps its task, so a repeated finished-order
        // request cancels the older one still in flight.
        orderTask = startRequest(orderTask, data, ApiEndpoint.GET_FINISH_ORDER, callback);
    }

    public void pay(String data, HttpCallback callback) {
        startRequest(mainTask, data, ApiEndpoint.PAY, callback);
    }

    // *****************************private methods***********************

    private void executeTask(HttpTask task) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private HttpTask startRequest(HttpTask task, String data, ApiEndpoint apiEndpoint, HttpCallback callback) {
        // cancel(true) also interrupts the old task, and its deliverResult then sees isCancelled
        // and stays silent.
        if (task != null) {
            task.cancel(true);
        }

        // A new task is made each time because an AsyncTask can execute only once. The endpoint
        // code becomes the requestType reported to the callback.
        task = new HttpTask(WineDealerApplication.getInstance(), apiEndpoint.getCode(), callback);
        // Before Honeycomb, execute already ran tasks in parallel. From Honeycomb on, execute is
        // serial, so THREAD_POOL_EXECUTOR keeps requests from queuing behind one another.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute(apiEndpoint.getUrl(), data);
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apiEndpoint.getUrl(), data);
        }
        // The task is returned so callers that keep a field can cancel it next time; callers
        // passing mainTask drop it.
        return task;
    }
}

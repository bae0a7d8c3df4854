/*
 * Lists the server endpoints the request layer calls, pairing each with a full URL and an integer
 * code. UserApi gives getUrl() to HttpTask as the POST target and getCode() as the request type.
 * That type comes back unchanged in HttpCallback.onSuccess and onError, so a shared callback can
 * tell which request answered.
 */
package com.lordanix.winedealer.request;

import com.lordanix.winedealer.WineDealerApplication;
import com.lordanix.winedealer.constant.AppConstants;

public enum ApiEndpoint {

    /**======API======*/

    LOGIN("user/login", 1),
    REGISTER("user/register", 2),
    USER_DETAIL("user/userDetail", 3),
    SEND_MOBILE_CAPTCHA("captcha/sendMobileCaptcha", 4),
    SEND_VOICE_CAPTCHA("captcha/sendVoiceCaptcha", 5),
    FORGET_PASSWORD("user/forgetPassword", 6),
    LOGIN_BY_THIRD("user/login2", 7),
    BOUND("user/bound", 8),
    MODIFY_USER("user/modifyUser", 9),
    RESET_PASSWORD("user/resetPassword", 10),
    PAK_UPDATE("update/pakUpdate", 11),
    FEED_BACK("user/feedback", 12),
    SUBMIT_ORDER("wine/submitOrder", 13),
    GET_WINE_ORDER("wine/getWineOrder", 14),
    GET_WINE_ORDER_BY_CREATOR("wine/getWineOrderByCreator", 15),
    SEARCH_WAITING_ORDER("wine/searchWaitingOrder", 16),
    ACCEPT_ORDER("wine/acceptOrder", 17),
    UPDATE_LOCATION("wine/updateLocation", 18),
    GET_WINE_ORDER_BY_ACCEPTOR("wine/getWineOrderByAcceptor", 19),
    DELIVERY("wine/delivery", 20),
    SHOP_DETAIL("shop/shopDetail", 21),
    AGREE("wine/agree", 22),
    DISAGREE("wine/disagree", 22),
    INSERT_UPDATE_SHOP("shop/insertOrUpdateShop", 23),
    SHOP_IDENTIFY("shop/shopIdentify", 24),
    GET_PROCESSING_ORDER("wine/getProcessingOrderByShop", 25),
    GET_FINISH_ORDER("wine/getFinishOrderByShop", 26),
    PAY("wine/pay", 27);

    /**
     * Full address: the chosen base URL followed by the relative path given to the constant.
     */
    private String url;

    private int code;

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    /**
     * Runs once per constant when the enum class is first initialised. The base chosen from
     * WineDealerApplication.useBackupApi is therefore fixed for the life of the process, and
     * setting the flag after first use changes nothing. Example: LOGIN becomes the chosen base URL
     * followed by user/login.
     */
    ApiEndpoint(String url, int code) {
        if (WineDealerApplication.useBackupApi) {
            this.url = AppConstants.BACKUP_API_BASE_URL + url;
        } else {
            this.url = AppConstants.API_BASE_URL + url;
        }
        this.code = code;
    }
}

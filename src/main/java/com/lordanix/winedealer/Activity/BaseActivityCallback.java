/*
 * Routes HTTP results for a BaseActivity by endpoint code: login and third-party login results,
 * shop details and wine order lists each go to their own handler on the activity. Successes for
 * any other endpoint are ignored.
 */
package com.lordanix.winedealer.Activity;

import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;

class BaseActivityCallback implements HttpCallback {

    final BaseActivity activity;

    BaseActivityCallback(BaseActivity baseActivity) {

        this.activity = baseActivity;

    }

    @Override
    public void onSuccess(int apiCode, String response) {

        if (apiCode == ApiEndpoint.LOGIN.getCode() || apiCode == ApiEndpoint.LOGIN_BY_THIRD.getCode()) {

            activity.handleAutoLoginResult(response);

        }
        else if (apiCode == ApiEndpoint.SHOP_DETAIL.getCode()) {

            activity.handleShopDetail(response);

        }
        else if (apiCode == ApiEndpoint.GET_WINE_ORDER.getCode()) {

            activity.handleOrderList(response);

        }

    }

    @Override
    public void onError(int code) {

        // Only an error code arrives here, so the only cleanup is hiding the loading indicator.
        activity.dismissLoading();

    }
}

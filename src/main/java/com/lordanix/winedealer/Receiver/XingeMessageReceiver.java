/*
 * Handles messages from the Tencent XG push SDK. Register, tag and notification callbacks only log
 * under the tag "540"; onTextMessage parses the custom content into an OutputCustomerContentVo,
 * sends up to three broadcasts within this package depending on login state, and for the targeted
 * logged-in user cancels or shows order notifications or opens a dialog on
 * WineDealerApplication.currentActivity.
 */
package com.lordanix.winedealer.Receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lordanix.winedealer.Activity.ProgressingOrderActivity;
import com.lordanix.winedealer.Model.OutputVo.OutputCustomerContentVo;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.WineDealerApplication;
import com.lordanix.winedealer.constant.OrderMessageType;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XingeMessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onRegisterResult(Context arg0, int arg1,
                                 XGPushRegisterResult arg2) {
        Log.e("540", "onRegisterResult: " + arg2.getToken());
    }

    @Override
    public void onUnregisterResult(Context arg0, int arg1) {
        Log.e("540", "onUnregisterResult: ");

    }

    @Override
    public void onSetTagResult(Context arg0, int arg1, String arg2) {
        Log.e("540", "onSetTagResult: " + arg2);

    }

    @Override
    public void onDeleteTagResult(Context arg0, int arg1, String arg2) {
        Log.e("540", "onDeleteTagResult: " + arg2);

    }

    /**
     * toUserId is parsed before any broadcast, so a non-numeric toUserId throws, is swallowed
     * below, and nothing is sent; blank custom content has no effect beyond the log line.
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Log.e("540", "onTextMessage: " + message.getContent() + message.getContent() + " customerContent: " + message.getCustomContent() + " title: " + message.getTitle());
        String customContent = message.getCustomContent();
        boolean blank = CommonUtils.isBlank(customContent);
        try {
            if (!blank) {
                OutputCustomerContentVo content = CommonUtils.parseJson(customContent, OutputCustomerContentVo.class);
                Log.e("540", "UserInfoUtils.getUser().getUserId():" + UserInfoManager.getUserInfo().getUserId());
                long toUserId = Long.parseLong(content.getToUserId());
                // Sent for every message that parses, whatever the login state or target user.
                sendNewOrderDetail(context, content);
                // Main-order listeners hear it when no one is logged in or the logged-in id equals
                // toUserId; a logged-in user 7 getting a message for user 9 gets none.
                if (!WineDealerApplication.isLoggedIn ||
                        (WineDealerApplication.isLoggedIn && UserInfoManager.getUserInfo().getUserId() == toUserId)) {
                    sendMainOrderChange(context, content);
                }
                // Every logged-in session gets the my-order broadcast; the notification and dialog
                // steps below run only for the targeted user.
                if (WineDealerApplication.isLoggedIn) {
                    sendMyOrderChange(context, content);
                    if(UserInfoManager.getUserInfo().getUserId() == toUserId){
                        long orderId = Long.parseLong(content.getOrderId());
                        // Cancel and accept remove that order's notification; the else branch
                        // below still runs for them, but showOrderDialog opens a dialog only for
                        // the vote type.
                        if (content.getCmdType().equals(OrderMessageType.orderCancelType)
                                || content.getCmdType().equals(OrderMessageType.orderAcceptType)) {
                            CommonUtils.cancelNotification(orderId);
                        }
                        // A new-order message needs a current activity; without one it falls
                        // through to showOrderDialog, which returns at once.
                        if (content.getCmdType().equals(OrderMessageType.newOrderType)
                                && WineDealerApplication.currentActivity != null) {
                            CommonUtils.showNewOrderNotification(orderId);
                            WineDealerApplication.currentActivity.loadOrder(orderId);
                        } else {
                            showOrderDialog(content);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each broadcast helper limits its intent to this app's package and puts the content under
     * "xgNewMsg"; only the action differs.
     */
    private void sendMainOrderChange(Context context, OutputCustomerContentVo content) {
        Intent intent = new Intent("ACTION_RECEIVE_MAIN_ORDER_CHANGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("xgNewMsg", content);
        context.sendBroadcast(intent);
    }

    private void sendNewOrderDetail(Context context, OutputCustomerContentVo content) {
        Intent intent = new Intent("ACTION_RECEIVE_DETAIL_NEW_ORDER");
        intent.setPackage(context.getPackageName());
        intent.putExtra("xgNewMsg", content);
        context.sendBroadcast(intent);
    }

    private void sendMyOrderChange(Context context, OutputCustomerContentVo content) {
        Intent intent = new Intent("ACTION_RECEIVE_MY_ORDER_CHANGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("xgNewMsg", content);
        context.sendBroadcast(intent);
    }

    @Override
    public void onNotifactionClickedResult(Context arg0,
                                           XGPushClickedResult arg1) {
        Log.e("540", "onNotifactionClickedResult: " + arg1.getContent());
    }

    @Override
    public void onNotifactionShowedResult(Context arg0,
                                          XGPushShowedResult arg1) {
        Log.e("540", "onNotifactionShowedResult: " + arg1.getContent());
    }

    /**
     * No dialog when no activity is current or the current one is ProgressingOrderActivity, the
     * screen the detail button opens.
     */
    private void showOrderDialog(OutputCustomerContentVo xgNewMsgVo) {
        if (WineDealerApplication.currentActivity == null
                || WineDealerApplication.currentActivity.getClass().getName()
                .equals(ProgressingOrderActivity.class.getName())) {
            return;
        }
        String customStr = xgNewMsgVo.getCmdType();
        if (customStr.equals(OrderMessageType.orderVoteType)) { //有订单可以抢
            WineDealerApplication.currentActivity.showSimpleDialog(WineDealerApplication.currentActivity, "取消", "查看详情",
                    CommonUtils.getOrderMessageText(xgNewMsgVo.getCmdType(), false),
                    new CancelClickListener(this), new ViewDetailClickListener(this, xgNewMsgVo));
        } else if (customStr.equals(OrderMessageType.newOrderType)) { //有订单出现

        }
    }

}

/*
 * Displays one wine order for the signed-in shop and lets it accept, reject, cancel, confirm or
 * finish delivering that order. The order id comes from the launching intent and is sent to
 * requestOrderDetail. The reply reaches onSuccess, then handleOrderDetail, which stores the first
 * returned order in the shared order field and redraws the screen through fillOrderDetails and
 * updateActionButtons. The button handlers open dialogs whose confirm actions send accept,
 * disagree, agree or delivery requests. Their replies go through handleOperationResult, which
 * fetches the detail again. A broadcast receiver, live between loadOrderFromIntent and onDestroy,
 * reacts to push messages about the same order by showing an alert or refetching.
 */
package com.lordanix.winedealer.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.InputVo.InputOperatorOrderVo;
import com.lordanix.winedealer.Model.InputVo.InputOrderVo;
import com.lordanix.winedealer.Model.OutputVo.OutputBaseVo;
import com.lordanix.winedealer.Model.OutputVo.OutputCustomerContentVo;
import com.lordanix.winedealer.Model.OutputVo.OutputOrderListVo;
import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.EditTextUtils;
import com.lordanix.winedealer.Utils.PreferenceHelper;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.View.FinishDeliveryDialog;
import com.lordanix.winedealer.View.OrderConfirmDialog;
import com.lordanix.winedealer.WineDealerApplication;
import com.lordanix.winedealer.constant.OrderMessageType;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

import java.util.ArrayList;

/**
 * Passes itself as the HttpCallback to every UserApi call, so every reply arrives at onSuccess or
 * onError and is told apart only by its cmdType code.
 */
public class ProgressingOrderActivity extends BaseActivity implements HttpCallback {

    private TextView tvPhone;
    private TextView tvUsername;
    private TextView tvWineInfo;
    private TextView tvAddress;
    private TextView tvAddMsg;
    private View viewAddMsg;
    private TextView tvInvoiceHead;
    private TextView tvRequestTime;
    private View viewRequestTime;
    private TextView tvReceiveTime;
    private View viewReceiveTime;
    private TextView tvDistance;
    private TextView tvConfirmWine;
    private View viewConfirmWine;
    private TextView tvConfirmTime;
    private View viewConfirmTime;
    private TextView tvExpireTime;
    private View viewExpireTime;
    private TextView tvOrderAmount;
    private TextView tvPayAmount;
    private View viewPayAmount;
    private TextView tvOrderNum;
    private TextView tvSubmitTime;

    private Button btnDone;
    private Button btnCancel;

    /**
     * Zero means no order is known; loadOrderFromIntent finishes the screen in that case.
     */
    long orderId = 0L;
    /**
     * The order currently shown; each detail reply replaces it, and every action and click handler
     * reads it, returning early while it is still null.
     */
    WineOrder order;

    /**
     * Becomes true once the receiver is registered and false in onDestroy, so the receiver ignores
     * broadcasts that arrive while the screen is being torn down.
     */
    private boolean active = false;

    private MessageReceiver orderReceiver;
    /**
     * Both dialogs are created on first use and then reused for later clicks, each with one
     * callback listener bound to this activity.
     */
    private OrderConfirmDialog confirmDialog;
    private FinishDeliveryDialog deliveryDialog;
    private View imgProgress;
    private View viewConfirmInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progressing_order_temp);

        // Runs before loadOrderFromIntent reads the intent, so order is still null here and the
        // fields are filled only when the detail reply arrives.
        initViews();

        loadOrderFromIntent();
    }

    private void loadOrderFromIntent() {
        // A full order passed in the intent wins; the bare ORDER_ID long is only a fallback when
        // no order object was sent.
        order = (WineOrder) getIntent().getSerializableExtra("WineOrder");

        if (order == null) {
            orderId = getIntent().getLongExtra("ORDER_ID", 0L);
            if (orderId == 0L) {
                CommonUtils.showToast("数据异常!");
                finish();
                return;
            }
        } else {
            // Even when a full order arrives in the intent, its id is used to fetch fresh details,
            // so the screen always shows the server's copy.
            orderId = order.getId();
        }

        requestOrderDetail(orderId);

        // Reached only with a valid id, because the early return above skips registration;
        // onDestroy therefore has to allow orderReceiver to be null.
        active = true;
        orderReceiver = new MessageReceiver();
        registerReceiver(orderReceiver, new IntentFilter("ACTION_RECEIVE_DETAIL_NEW_ORDER"));
    }

    private void initViews() {
        setTitle("订单详情");
        initHeader();

        imgProgress = findViewById(R.id.img_progress);
        resizeBanner();

        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        findViewById(R.id.icon_call).setOnClickListener(this);

        tvWineInfo = (TextView) findViewById(R.id.tv_wine_info);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvAddMsg = (TextView) findViewById(R.id.tv_add_msg);
        viewAddMsg = findViewById(R.id.view_add_msg);
        tvInvoiceHead = (TextView) findViewById(R.id.tv_invoice_head);
        tvRequestTime = (TextView) findViewById(R.id.tv_request_time);
        viewRequestTime = findViewById(R.id.view_request_time);
        tvReceiveTime = (TextView) findViewById(R.id.tv_receive_time);
        viewReceiveTime = findViewById(R.id.view_receive_time);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        findViewById(R.id.view_address).setOnClickListener(this);

        tvConfirmWine = (TextView) findViewById(R.id.tv_confirm_wine);
        viewConfirmWine = findViewById(R.id.view_confirm_wine);

        tvExpireTime = (TextView) findViewById(R.id.tv_expire_time);
        tvConfirmTime = (TextView) findViewById(R.id.tv_confirm_time);
        viewExpireTime = findViewById(R.id.view_expire_time);
        tvOrderAmount = (TextView) findViewById(R.id.tv_order_amount);

        viewConfirmInfo = findViewById(R.id.view_confrim_info);
        viewConfirmTime = findViewById(R.id.view_confirm_time);
        tvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
        viewPayAmount = findViewById(R.id.view_pay_amount);

        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvSubmitTime = (TextView) findViewById(R.id.tv_submit_time);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);

        btnDone = (Button) findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        if (order != null) {
            fillOrderDetails();
        }
    }

    private void resizeBanner() {
        // Uses the screen width less 20 dp as the banner width, presumably the page's horizontal
        // margins.
        int screenWidth = CommonUtils.getScreenWidth(this) - CommonUtils.dpToPx(
                this, 20);

        Resources res = getResources();
        Drawable progress = res.getDrawable(R.mipmap.bg_order_accept);

        // keep the banner image's aspect ratio, falling back to a fixed one
        int nowHeight =  screenWidth * 196 / 1242;
        if (progress != null) {
            // Height follows the drawable's own aspect ratio, so the progress image keeps its
            // shape at any screen width.
            nowHeight = screenWidth * progress.getIntrinsicHeight() / progress.getIntrinsicWidth() ;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                screenWidth, nowHeight);
        imgProgress.setLayoutParams(layoutParams);
    }

    private void fillOrderDetails() {
        if (order != null) {
            // Must run before the wine info line below, which reads the wine list string this call
            // builds on the order.
            CommonUtils.fillWineListStr(order);

            setTitle(CommonUtils.getOrderStatusDetail(order.getStatus()));
            // The order number is set here and again near the end of this method, so the later
            // call decides what is finally shown.
            tvOrderNum.setText(order.getId() + "");

            EditTextUtils.setTextIfPresent(tvPhone, order.getTerminalId());

            // With no contact name, only the gender text is shown; otherwise the name and gender
            // are joined by one space.
            if (CommonUtils.isBlank(order.getContactUsername())) {
                EditTextUtils.setTextOrDefault(tvUsername,
                        order.getContactUserGender(), "");
            } else {
                EditTextUtils.setTextOrDefault(tvUsername,
                        order.getContactUsername() + " " + order.getContactUserGender(), "");
            }

            EditTextUtils.setTextOrDefault(tvWineInfo,
                    order.getWineListStr(), "请帮我推荐");
            EditTextUtils.setTextIfPresent(tvAddress, order.getAddress());

            String memoStr = CommonUtils.buildMemoText(order.getMemos());
            EditTextUtils.setTextAndToggleView(tvAddMsg, memoStr, viewAddMsg);

            EditTextUtils.setTextWithPrefixOrDefault(tvInvoiceHead,
                    order.getInvoiceSubject(), "不开发票", "【抬头】");


            // 求达时间
            EditTextUtils.setTextAndShowView(tvRequestTime, order.getRequireTime(), viewRequestTime);
            EditTextUtils.setTextAndShowView(tvReceiveTime, order.getDeliveryTime(), viewReceiveTime);



            // Any exception while reading the shop's map position or computing the distance falls
            // back to the same default text used for a missing label.
            try {
                Double distance = CommonUtils.calculateDistance(order.getGpsLatitude(), order
                        .getGpsLongitude(), UserInfoManager.getUserInfo().getOutputShopDetailVo()
                        .getMapDim(), UserInfoManager.getUserInfo().getOutputShopDetailVo().getMapLong
                        ());

                String distanceStr = CommonUtils.formatDistanceLabel(distance);
                EditTextUtils.setTextOrDefault(tvDistance, distanceStr, "未知");
            } catch (Exception e) {
                tvDistance.setText("未知");
            }

            // The confirmation block is shown only for status values 4, 5, 6 and 7 and is hidden
            // for every other status.
            if (order.getStatus() == 4 || order.getStatus() == 7 ||
                    order.getStatus() == 5 || order.getStatus() == 6) {
                viewConfirmInfo.setVisibility(View.VISIBLE);
                EditTextUtils.setTextAndToggleView(tvConfirmWine, order.getConfirmMemo(), viewConfirmWine);
                EditTextUtils.setTextAndShowView(tvConfirmTime, order.getConfirmTime(), viewConfirmTime);

                EditTextUtils.setTextAndShowView(tvExpireTime, order.getExpectDeliveryTime(), viewExpireTime);
                EditTextUtils.setTextIfPresent(tvOrderAmount, "￥" + order.getAmount());

                // The paid amount appears only for status 5 or 6; status 4 and 7 show the
                // confirmation block without it.
                if (order.getStatus() == 5 || order.getStatus() == 6) {
                    EditTextUtils.setPriceText(tvPayAmount, order.getPayAmount() + "", viewPayAmount);
                } else {
                    viewPayAmount.setVisibility(View.GONE);
                }
            } else {
                viewConfirmInfo.setVisibility(View.GONE);
            }

            EditTextUtils.setTextIfPresent(tvOrderNum, order.getId() + "");
            EditTextUtils.setFormattedText(tvSubmitTime, order.getSubmitTime());

            updateActionButtons();
        }
    }

    private void updateActionButtons() {
        // Both buttons are hidden first so each redraw starts from the same state; the switch then
        // only labels the buttons its case names.
        btnDone.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);

        // Each status handled here also picks the banner drawable; any status without a case hides
        // the banner entirely.
        switch (order.getStatus()) {
            case 1:
                imgProgress.setBackgroundResource(R.mipmap.bg_order_accept);
                EditTextUtils.setButtonText(btnDone, "抢单");
                EditTextUtils.setButtonText(btnCancel, "不接");
                break;

            case 3:
                imgProgress.setBackgroundResource(R.mipmap.bg_order_confirm);
                EditTextUtils.setButtonText(btnCancel, "取消订单");
                EditTextUtils.setButtonText(btnDone, "确认订单");
                break;

            case 7:
                imgProgress.setBackgroundResource(R.mipmap.bg_order_receive);
                EditTextUtils.setButtonText(btnDone, "完成配送");
                break;

            case 4:
            case 5:
            case 6:
                imgProgress.setBackgroundResource(R.mipmap.bg_order_finish);
                break;

            default:
                imgProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the order's coordinates and address to the map screen; nothing is opened while the
     * order has not loaded yet.
     */
    private void openAddressOnMap() {
        if (order != null) {
            Intent intent = new Intent(this, ShowAddressOnMapActivity.class);
            intent.putExtra("ShowLat", order.getGpsLatitude());
            intent.putExtra("ShowLng", order.getGpsLongitude());
            intent.putExtra("OrderAddress", order.getAddress());
            startActivity(intent);
        }
    }

    private void showConfirmDialog() {
        // The callback is attached once at creation, so later clicks reuse the same dialog and
        // only pass it the current order.
        if (confirmDialog == null) {
            confirmDialog = new OrderConfirmDialog(this);
            confirmDialog.setCallback(new ProgressingOrderRefreshListener(this));
        }

        confirmDialog.showOrder(order);
    }

    private void showDeliveryDialog() {
        if (deliveryDialog == null) {
            deliveryDialog = new FinishDeliveryDialog(this);
            deliveryDialog.setCallback(new ProgressingOrderChangeListener(this));
        }

        deliveryDialog.showOrder(order);
    }

    /**
     * Requires a loaded order and a login, then dispatches by order status: 3 opens the confirm
     * dialog, 7 the delivery dialog, 1 the accept prompt.
     */
    private void onDoneClick() {
        if (order == null) return;

        if (!CommonUtils.checkLogin(this)) return;

        // Only a shop whose detail record exists and has status 3 may act; every other shop gets a
        // toast and no dialog.
        if (UserInfoManager.getUserInfo().getOutputShopDetailVo() != null &&
                UserInfoManager.getUserInfo().getOutputShopDetailVo().getStatus() == 3) {
            if (order.getStatus() == 3) {
                showConfirmDialog();
            } else if (order.getStatus() == 7) {
                showDeliveryDialog();
            } else if (order.getStatus() == 1) {
                showAcceptDialog();
            }
        } else {
            CommonUtils.showToast("只有已审核通过的商户可以接单哦");
        }
    }

    private void showAcceptDialog() {
        showFullDialog(this,
                getString(R.string.cancel),
                getString(R.string.confirm),
                null, "",
                "确认接该订单?",
                new ProgressingOrderAcceptDismissListener(this),
                new ProgressingOrderAcceptConfirmListener(this),
                null,
                0,
                R.drawable.btn_gray,
                R.drawable.btn_theme,
                R.drawable.btn_gray, -1);
    }

    /**
     * Package-private, so it can be reached from outside this class within the same package; it
     * does nothing while order is null.
     */
    final void requestAcceptOrder() {
        if (order != null) {
            showLoading();

            // The request body is the string form of this input object, carrying the order id and
            // the signed-in shop's id.
            InputOperatorOrderVo iopov = new InputOperatorOrderVo();
            iopov.setOrderId(order.getId());
            iopov.setShopId(UserInfoManager.
                    getUserInfo().getShopId());

            UserApi.getInstance().acceptOrder(iopov.toString(), this);
        }
    }

    /**
     * Shows the loading indicator, which onSuccess or onError dismisses when the reply comes back.
     */
    void requestOrderDetail(long orderId) {
        showLoading();

        InputOrderVo iov = new InputOrderVo();
        iov.setOrderId(orderId);

        UserApi.getInstance().getWineOrder(iov.toString(), this);
    }

    /**
     * Parses the reply into the base result; a success flag gives a toast chosen by cmdType, and
     * any other flag shows the server's own message.
     */
    private void handleOperationResult(String value, int cmdType) {
        OutputBaseVo obv = CommonUtils.parseJson(value, OutputBaseVo.class);

        if (obv.getFlag().equals(ErrorCode.WINE_SUCCESS.getCode())) {
            if (cmdType == ApiEndpoint.DISAGREE.getCode()) {
                CommonUtils.showToast("您已成功取消订单");
                removeOrderAndFinish();
            } else if (cmdType == ApiEndpoint.ACCEPT_ORDER.getCode()) {
                CommonUtils.showToast("您已成功接单，请与客户电话作好确认");
            } else if (cmdType == ApiEndpoint.AGREE.getCode()) {
                CommonUtils.showToast("订单确认已完成，请尽快安排送货！");
            } else if (cmdType == ApiEndpoint.DELIVERY.getCode()) {
                CommonUtils.showToast("订单已经完成配送，请进一步核实钱款！");
            }

            // After every successful operation the order is fetched again, so the status, banner
            // and buttons follow the server's new state.
            requestOrderDetail(order.getId());
        } else {
            CommonUtils.showToast(obv.getMsg());

            // A failure message containing this substring also closes the screen; other failures
            // leave it open for another try.
            if (obv.getMsg().contains("订单")) {
                finish();
            }
        }
    }

    private void showRejectDialog() {
        showFullDialog(this,
                getString(R.string.cancel),
                getString(R.string.confirm),
                null, "",
                "确认不接该订单?",
                new ProgressingOrderRejectDismissListener(this),
                new ProgressingOrderRejectConfirmListener(this),
                null,
                0,
                R.drawable.btn_gray,
                R.drawable.btn_theme,
                R.drawable.btn_gray, -1);
    }

    /**
     * Does nothing while order is null; otherwise records the order, notifies the list screens and
     * closes.
     */
    final void removeOrderAndFinish() {
        if (order != null) {
            // remember the order as not accepted before leaving
            ArrayList<Long> notAcceptedList = PreferenceHelper.getNotAcceptList(this);
            notAcceptedList.add(order.getId());
            PreferenceHelper.saveNotAcceptList(notAcceptedList, this);

            // These two broadcasts tell the main and my-order lists to refresh after the order is
            // dropped.
            context.sendBroadcast(new Intent("ACTION_RECEIVE_MAIN_ORDER_CHANGE"));
            context.sendBroadcast(new Intent("ACTION_RECEIVE_MY_ORDER_CHANGE"));

            finish();
        }
    }

    private void showCancelDialog() {
        showFullDialog(this,
                getString(R.string.cancel),
                getString(R.string.confirm),
                null, "",
                "确认要取消该订单?",
                new ProgressingOrderCancelDismissListener(this),
                new ProgressingOrderCancelConfirmListener(this),
                null,
                0,
                R.drawable.btn_gray,
                R.drawable.btn_theme,
                R.drawable.btn_gray, -1);
    }

    final void requestCancelOrder() {
        if (order != null) {
            showLoading();

            InputOperatorOrderVo iopov = new InputOperatorOrderVo();
            iopov.setOrderId(order.getId());
            iopov.setShopId(UserInfoManager.
                    getUserInfo().getShopId());

            UserApi.getInstance().disagreeOrder(iopov.toString(), this);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on views not handled here fall through to the base class handler.
        switch (view.getId()) {
            case R.id.view_address:
                openAddressOnMap();
                break;

            case R.id.btn_done: {
                onDoneClick();
            }
            break;

            // The second button rejects an order of status 1 and cancels one of status 3; for
            // other statuses the click does nothing.
            case R.id.btn_cancel: {
                if (order != null) {
                    if (order.getStatus() == 1) {
                        showRejectDialog();
                    } else if (order.getStatus() == 3){
                        showCancelDialog();
                    }
                }
            }
            break;

            case R.id.icon_call: {
                if (order != null) {
                    CommonUtils.showCallDialog(order.getTerminalId(), this);
                }
            }
            break;

            default:
                super.onClick(view);
        }
    }

    /**
     * Any parse or field error is swallowed, leaving the screen as it was; a reply with an empty
     * or missing list also changes nothing.
     */
    private void handleOrderDetail(String value) {
        try {
            OutputOrderListVo oq = CommonUtils.parseJson(value, OutputOrderListVo.class);

            if (oq.getOrderList() != null && oq.getOrderList().size() > 0) {
                // Every non-empty detail reply makes the order lists refresh, even when nothing in
                // the order changed.
                sendBroadcast(new Intent("ACTION_RECEIVE_MAIN_ORDER_CHANGE"));
                sendBroadcast(new Intent("ACTION_RECEIVE_MY_ORDER_CHANGE"));

                // Only the first order in the list is used; any further entries are ignored.
                order = oq.getOrderList().get(0);

                // Status 2 shows a toast but still draws the order; status 1, or an order whose
                // accepting user is the signed-in user, is drawn; any other case shows a toast and
                // closes.
                if (order.getStatus() == 2) {

                    CommonUtils.showToast("该订单已被取消");
                    fillOrderDetails();
                } else if (order.getStatus() == 1 ||
                        (WineDealerApplication.isLoggedIn &&
                                order.getAcceptUserId() ==
                                        UserInfoManager.getUserInfo().getUserId()
                        )) {
                    fillOrderDetails();
                } else {
                    CommonUtils.showToast("该订单已被其它商铺抢走");
                    finish();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Hides the loading indicator before dispatching; reply codes other than the ones listed here
     * are ignored after that.
     */
    @Override
    public void onSuccess(int cmdType, String value) {
        dismissLoading();

        if (cmdType == ApiEndpoint.GET_WINE_ORDER.getCode()) {
            handleOrderDetail(value);
        } else if (cmdType == ApiEndpoint.AGREE.getCode() ||
                cmdType == ApiEndpoint.ACCEPT_ORDER.getCode() ||
                cmdType == ApiEndpoint.DISAGREE.getCode() ||
                cmdType == ApiEndpoint.DELIVERY.getCode()) {
            handleOperationResult(value, cmdType);
        }
    }

    @Override
    public void onError(int cmdType) {
        dismissLoading();

        CommonUtils.showToast("操作失败");
    }

    /**
     * The alert text comes from the message's command type, and the two listeners handle the
     * dismiss and button actions.
     */
    private void showCustomerMessage(OutputCustomerContentVo oc) {
        showAlertDialog(this, "我知道了",
                CommonUtils.getOrderMessageText(oc.getCmdType(), true),
                new ProgressingOrderMessageDismissListener(this),
                new ProgressingOrderCustomerListener(this, oc));
    }

    /**
     * An inner class, so it reads and changes the activity's order, orderId and dialogs directly.
     */
    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent != null) {
                OutputCustomerContentVo oc =
                        (OutputCustomerContentVo) intent
                                .getSerializableExtra("xgNewMsg");

                if (oc != null && active) {
                    try {
                        // Both ids arrive as strings; a value that is not a number throws, and the
                        // catch below drops the message silently.
                        long orderId = Long.parseLong(oc.getOrderId());
                        long toUserId = Long.parseLong(oc.getToUserId());

                        // Acts only when the message names the order on screen and is addressed to
                        // the signed-in user.
                        if (orderId == ProgressingOrderActivity.this.orderId
                                && WineDealerApplication.isLoggedIn
                                && UserInfoManager.getUserInfo().getUserId() ==
                                toUserId) {
                            // Cancel and vote messages open an alert; any other command type
                            // refetches the order.
                            if (oc.getCmdType().equals(OrderMessageType.orderCancelType)
                                    || oc.getCmdType().equals(OrderMessageType.orderVoteType)) {
                                showCustomerMessage(oc);
                            } else {
                                showLoading();
                                requestOrderDetail(orderId);

                                // Reads order as currently held, before the refetch reply has been
                                // handled, so it checks the status shown before this message.
                                if (order != null && order.getStatus() == 1) {
                                    sendBroadcast(new Intent("ACTION_RECEIVE_MAIN_ORDER_CHANGE"));
                                    sendBroadcast(new Intent("ACTION_RECEIVE_MY_ORDER_CHANGE"));
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before unregistering, so any broadcast still arriving during teardown is
        // ignored.
        active = false;

        if (orderReceiver != null) {
            unregisterReceiver(orderReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

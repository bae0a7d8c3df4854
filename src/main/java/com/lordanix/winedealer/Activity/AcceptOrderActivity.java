/*
 * Shows one order handed over by the launching screen and lets the shop accept it. onCreate reads
 * the order, initViews wires the views and the call, map and accept buttons to onClick, and
 * bindData fills the fields from the order. Accepting sends the shop's id and the order id through
 * UserApi with this activity as the callback, so onSuccess or onError closes the loading dialog
 * and shows a toast; the screen stays open either way.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.InputVo.InputOperatorOrderVo;
import com.lordanix.winedealer.Model.OutputVo.OutputBaseVo;
import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.DateUtils;
import com.lordanix.winedealer.Utils.EditTextUtils;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

public class AcceptOrderActivity extends BaseActivity implements HttpCallback {
    private TextView createTimeView;
    private TextView sendTimeView;

    private TextView phoneView;
    private TextView addressView;
    private TextView addMsgView;

    private TextView invoiceHeadView;
    private TextView invoiceContentView;
    private View invoiceView;

    private View addView;

    private Button acceptButton;

    private WineOrder order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_order);
        setTitle("接单确认");
        initHeader();
        order = (WineOrder) getIntent().getSerializableExtra("WineOrder");
        // Without the extra the screen toasts and finishes before initViews, so no view field is
        // assigned and no click can reach the null order.
        if (order == null) {
            CommonUtils.showToast("数据异常!");
            finish();
        } else {
            initViews();
        }
    }

    private void initViews() {
        createTimeView = (TextView) findViewById(R.id.tv_create_time);
        sendTimeView = (TextView) findViewById(R.id.tv_send_time);

        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);
        addMsgView = (TextView) findViewById(R.id.tv_add_msg);

        invoiceHeadView = (TextView) findViewById(R.id.tv_invoice_head);
        invoiceContentView = (TextView) findViewById(R.id.tv_invoice_content);
        invoiceView = findViewById(R.id.view_invoice);

        addView = findViewById(R.id.view_add_view);

        acceptButton = (Button) findViewById(R.id.btn_accept);
        // This activity listens to all three clickable views; onClick routes them by id and passes
        // any other id, such as the header's back area, on to BaseActivity.
        acceptButton.setOnClickListener(this);

        findViewById(R.id.view_call).setOnClickListener(this);
        findViewById(R.id.view_address).setOnClickListener(this);
        bindData();
    }

    private void bindData() {
        createTimeView.setText("发起时间： " + DateUtils.formatRelativeTime(order.getSubmitTime()));
        // Runs after the submit time is shown and before the other fields are read, so any changes
        // fillWineListStr makes to the order apply to phone, address, wine list and invoice.
        CommonUtils.fillWineListStr(order);

        // The terminal id is shown as the phone number and is the same value the call dialog is
        // given.
        phoneView.setText("" + order.getTerminalId());
        addressView.setText(order.getAddress());
        EditTextUtils.setTextOrDefault(addMsgView, order.getWineListStr(), "请帮我推荐");

        // The invoice block is hidden for a blank subject, and the head line is only filled when
        // the block is shown.
        if (CommonUtils.isBlank(order.getInvoiceSubject())) {
            invoiceView.setVisibility(View.GONE);
        } else {
            invoiceView.setVisibility(View.VISIBLE);
            invoiceHeadView.setText("发票抬头： " + order.getInvoiceSubject());
        }

        if (CommonUtils.isBlank(order.getRequireTime())) {
            sendTimeView.setVisibility(View.GONE);
        } else {
            sendTimeView.setVisibility(View.VISIBLE);
            // A requested time whose relative text comes back as 刚刚 is shown as 现在 without the
            // label; any other value shows the label plus the relative text, formatted a second
            // time.
            if (DateUtils.formatRelativeTime(order.getRequireTime()).equals("刚刚")) {
                sendTimeView.setText("现在");
            } else {
                sendTimeView.setText("预约送货时间： " + DateUtils.formatRelativeTime(order.getRequireTime()));
            }
        }
    }

    /**
     * Shows the customer's address on the map.
     */
    private void onAddressClick() {
        // Coordinates and address go to the map screen as extras; it is started without expecting
        // a result.
        Intent intent = new Intent(this, ShowAddressOnMapActivity.class);
        intent.putExtra("ShowLat", order.getGpsLatitude());
        intent.putExtra("ShowLng", order.getGpsLongitude());
        intent.putExtra("OrderAddress", order.getAddress());
        startActivity(intent);
    }

    /**
     * Shows loading, then posts the signed-in shop's id and this order's id as the toString() of
     * an InputOperatorOrderVo; the reply comes back to onSuccess or onError, and both dismiss the
     * loading.
     */
    private void acceptOrder() {
        showLoading();
        InputOperatorOrderVo vo = new InputOperatorOrderVo();
        vo.setShopId(UserInfoManager.getUserInfo().getShopId());
        vo.setOrderId(order.getId());
        UserApi.getInstance().acceptOrder(vo.toString(), this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_call) {
            CommonUtils.showCallDialog(order.getTerminalId(), this);
        } else if (v.getId() == R.id.view_address) {
            onAddressClick();
        } else if (v.getId() == R.id.btn_accept) {
            acceptOrder();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onSuccess(int type, String result) {
        dismissLoading();
        // Only replies for the accept-order endpoint are handled; any other type only closes the
        // loading dialog.
        if (type == ApiEndpoint.ACCEPT_ORDER.getCode()) {
            OutputBaseVo vo = CommonUtils.parseJson(result, OutputBaseVo.class);
            // Success here is WINE_SUCCESS, not the SUCCESS code BaseActivity checks; any other
            // flag shows the server's own message.
            if (vo.getFlag().equals(ErrorCode.WINE_SUCCESS.getCode())) {
                CommonUtils.showToast("接单成功");
            } else {
                CommonUtils.showToast(vo.getMsg());
            }
        }
    }

    /**
     * Any failed request, whatever its type, closes the loading dialog and shows the generic
     * failure toast.
     */
    @Override
    public void onError(int type) {
        dismissLoading();
        CommonUtils.showToast("操作失败");
    }
}

/*
 * Dialog for accepting an order. The user enters an amount and an optional memo and picks a
 * delivery time, and submitOrder sends them as an agree request. The time starts as the current
 * timestamp in onCreate and is replaced by whatever the TimePickerDialog returns through onResult,
 * which also updates the label. It must be opened with showOrder, which stores the order read on
 * submit and pre-fills the amount. The reply arrives in onSuccess or onError, which hide the
 * loading indicator; only the one success flag closes the dialog and notifies the callback.
 */
package com.lordanix.winedealer.View;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lordanix.winedealer.Activity.BaseActivity;
import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.InputVo.InputAgreeOrderVo;
import com.lordanix.winedealer.Model.OutputVo.OutputBaseVo;
import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.DateUtils;
import com.lordanix.winedealer.Utils.EditTextUtils;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.callback.ActionCallback;
import com.lordanix.winedealer.callback.DataCallback;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

// 确认订单对话框
public class OrderConfirmDialog extends Dialog implements View.OnClickListener, DataCallback, HttpCallback {

    private TextView expireTimeView; // 配送时间
    private EditText moneyEdit;
    private EditText memoEdit;
    /**
     * Created on first use and kept for later openings.
     */
    private TimePickerDialog timePicker;

    private BaseActivity activity;
    private ActionCallback callback;
    /**
     * Sent as the expected delivery time. onResult can replace it with the picker's 现在 marker
     * instead of a timestamp.
     */
    private String expectTime;
    private WineOrder order;

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public OrderConfirmDialog(BaseActivity context) {
        super(context, R.style.Translucent_NoTitle);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_order);
        expireTimeView = (TextView) findViewById(R.id.tv_expire_time);
        moneyEdit = (EditText) findViewById(R.id.et_money);
        memoEdit = (EditText) findViewById(R.id.et_memo);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.view_expire_time).setOnClickListener(this);
        // The delivery time defaults to now, so a user who never opens the picker still sends a
        // time.
        expectTime = DateUtils.getNowTimestamp();
        expireTimeView.setText(DateUtils.formatRelativeTime(expectTime));
    }

    /** 显示时间选择的对话框 */
    private void showTimePicker() {
        if (timePicker == null) {
            timePicker = new TimePickerDialog(activity);
            timePicker.setListener(this);
        }
        // Passes the current choice so that the picker can preselect its day and hour.
        timePicker.showWithTime(expectTime);
    }

    /** 提交订单 */
    private void submitOrder() {
        String money = moneyEdit.getText().toString();
        // A blank amount returns before loading is shown, so there is nothing to hide.
        if (CommonUtils.isBlank(money)) {
            CommonUtils.showToast("请填写订单金额");
            return;
        }

        // Loading is shown here and hidden in onSuccess or onError, so every path after this point
        // must reach the request or hide it itself.
        activity.showLoading();
        InputAgreeOrderVo agreeVo = new InputAgreeOrderVo();
        agreeVo.setShopId(UserInfoManager.getUserInfo().getShopId());

        String memo = memoEdit.getText().toString();
        // The memo is left unset when it is blank.
        if (!CommonUtils.isBlank(memo)) agreeVo.setConfirmMemo(memo);

        agreeVo.setOrderId(order.getId());
        // A non-numeric or out-of-int-range amount stops the request with a toast.
        try {
            // Example: "1200" sends 1200, while "12.5" or "99999999999" throws and ends the submit
            // in the catch.
            agreeVo.setAmount(Integer.parseInt(moneyEdit.getText().toString()));
        } catch (Exception e) {
            activity.dismissLoading();
            CommonUtils.showToast("请填写正确的订单金额");
            return;
        }
        // onResult never stores a blank value, so this holds either the onCreate timestamp or the
        // picker's choice.
        if (!CommonUtils.isBlank(expectTime)) agreeVo.setExpectDeliveryTime(expectTime);

        UserApi.getInstance().agreeOrder(agreeVo.toString(), this);
    }

    public void dismiss() {
        super.dismiss();
    }

    public void showOrder(WineOrder order) {
        this.order = order;
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_style);
        super.show();
        // An amount of 0 leaves the field as it is, for the user to fill in.
        if (order.getAmount() != 0) EditTextUtils.setEditText(moneyEdit, order.getAmount() + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.view_expire_time:
                showTimePicker();
                break;
            case R.id.btn_confirm:
                submitOrder();
                break;
        }
    }

    @Override
    public void onResult(String time, String value) {
        if (!CommonUtils.isBlank(time)) expireTimeView.setText(time);
        if (!CommonUtils.isBlank(value)) expectTime = value;
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        activity.dismissLoading();

        if (requestCode == ApiEndpoint.AGREE.getCode()) {
            OutputBaseVo vo = CommonUtils.parseJson(response, OutputBaseVo.class);
            // Unlike FinishDeliveryDialog, only WINE_SUCCESS counts as success here; any other
            // flag shows the server message and keeps the dialog open.
            if (vo.getFlag().equals(ErrorCode.WINE_SUCCESS.getCode())) {
                dismiss();
                // With no callback, the dialog still closes but shows no toast.
                if (callback != null) {
                    CommonUtils.showToast("订单确认已完成，请尽快安排送货！");
                    callback.onComplete();
                }
            } else {
                CommonUtils.showToast(vo.getMsg());
            }
        }
    }

    @Override
    public void onError(int requestCode) {
        activity.dismissLoading();
        CommonUtils.showToast("请求数据失败");
    }
}

/*
 * Dialog for finishing a delivery: it takes the amount received for an order, sends it as a pay
 * request and reports the result. It must be opened with showOrder, which stores the order that
 * submitPayment reads and fills the amount field; the field exists only after onCreate, which runs
 * during the first show. The done button leads to submitPayment, which shows the activity's
 * loading indicator, and onSuccess or onError hides it again. A success flag closes the dialog and
 * notifies the callback.
 */
package com.lordanix.winedealer.View;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.lordanix.winedealer.Activity.BaseActivity;
import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.InputVo.InputPayVo;
import com.lordanix.winedealer.Model.OutputVo.OutputBaseVo;
import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.EditTextUtils;
import com.lordanix.winedealer.callback.ActionCallback;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

// 完成配送对话框
public class FinishDeliveryDialog extends Dialog implements View.OnClickListener, HttpCallback {

    /**
     * Optional; when it is null, a successful payment still closes the dialog but shows no toast.
     */
    private ActionCallback callback;
    private BaseActivity activity;

    private WineOrder order;
    private EditText amountEdit;

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public FinishDeliveryDialog(BaseActivity context) {
        super(context, R.style.Translucent_NoTitle);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_finish_delivery);
        amountEdit = (EditText) findViewById(R.id.et_money);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /** 提交配送结果 */
    private void submitPayment() {
        // Loading is hidden by onSuccess or onError, or below when the amount is not a number.
        activity.showLoading();

        InputPayVo payVo = new InputPayVo();
        int amount = order.getAmount();
        // A blank field sends the order's amount; a non-numeric or too large one stops with a toast.
        try {
            // Example: "350" sends 350; "" throws, counts as blank and sends the order amount;
            // "3.5" throws and ends here with loading hidden.
            amount = Integer.parseInt(amountEdit.getText().toString());
        } catch (Exception e) {
            if (!CommonUtils.isBlank(amountEdit.getText().toString())) {
                activity.dismissLoading();
                CommonUtils.showToast("请填写正确的实收金额");
                return;
            }
        }

        payVo.setAmount(amount);
        payVo.setOrderId(order.getId());
        payVo.setPayType(1);
        payVo.setSubmitUserId(order.getSubmitUserId());
        // The dialog is its own HttpCallback, so the reply comes back to onSuccess or onError
        // below with the pay endpoint's request code.
        UserApi.getInstance().pay(payVo.toString(), this);

        // After sending, the field is refilled with the order amount unless that amount is 0, in
        // which case the typed text stays.
        if (order.getAmount() != 0) EditTextUtils.setEditText(amountEdit, order.getAmount() + "");
    }

    public void dismiss() {
        super.dismiss();
    }

    /**
     * The order is stored before showing so that submitPayment has it. The field is filled after
     * super.show() because amountEdit is created in onCreate, which runs during the first show.
     */
    public void showOrder(WineOrder order) {
        this.order = order;
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_style);
        super.show();
        EditTextUtils.setEditText(amountEdit, order.getAmount() + "");
        // Moves the cursor past the filled-in amount so that typing continues after it.
        if (!CommonUtils.isBlank(order.getAmount() + "")) {
            amountEdit.setSelection(amountEdit.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                submitPayment();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        activity.dismissLoading();

        // Only pay replies are handled; any other request code does nothing beyond hiding the
        // loading indicator.
        if (requestCode == ApiEndpoint.PAY.getCode()) {
            OutputBaseVo vo = CommonUtils.parseJson(response, OutputBaseVo.class);
            // Either of two success codes counts. Any other flag shows the server's message and
            // leaves the dialog open for another try.
            if (vo.getFlag().equals(ErrorCode.SUCCESS.getCode())
                    || vo.getFlag().equals(ErrorCode.WINE_SUCCESS.getCode())) {
                dismiss();
                if (callback != null) {
                    CommonUtils.showToast("订单已经完成配送，请进一步核实钱款！");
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

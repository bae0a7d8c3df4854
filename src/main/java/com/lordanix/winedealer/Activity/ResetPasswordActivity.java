/*
 * Changes the logged-in user's password and then signs in again with it. Submit runs
 * validateInputs, which stores the trimmed fields, and submitReset sends the old and new password.
 * A successful reply saves the new password in preferences and starts a login with the stored
 * terminal id. The login reply, handled by the same onSuccess, marks the app as logged in,
 * refreshes the user info and closes the screen.
 */
package com.lordanix.winedealer.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.InputVo.InputResetPasswordVo;
import com.lordanix.winedealer.Model.OutputVo.OutputBaseVo;
import com.lordanix.winedealer.Model.OutputVo.OutputLoginVo;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.PreferenceHelper;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.WineDealerApplication;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

/**
 * 修改密码
 */
public class ResetPasswordActivity extends BaseActivity implements HttpCallback {
    private static final String TAG = "ResetPasswordActivity";

    private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;

    private Button submitButton;

    /**
     * Filled by validateInputs and read by submitReset; newPwd is also saved and used for the
     * follow-up login.
     */
    private String oldPwd, newPwd, confirmPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_resetpassworld);
        initViews();
    }

    private void initViews() {
        ((TextView) this.findViewById(R.id.tv_title)).setText("修改密码");
        this.initHeader();
        oldPwdEdit = (EditText) this.findViewById(R.id.et_oldpassword);
        newPwdEdit = (EditText) this.findViewById(R.id.et_newpassword);
        confirmPwdEdit = (EditText) this.findViewById(R.id.et_newpassword_confim);
        submitButton = (Button) this.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    /**
     * Clears all three errors first so none from an earlier attempt remain, then checks old, new
     * and confirmation in nested order and stops at the first failure. The confirmation is not run
     * through isUsername but must equal newPwd, which already passed it. Example: old abc123, new
     * abc1234, confirm abc1235 passes every length and format check and stops at the equality test
     * with error_msg_17.
     */
    private boolean validateInputs() {
        boolean validate = false;
        oldPwd = oldPwdEdit.getText().toString().trim();
        newPwd = newPwdEdit.getText().toString().trim();
        confirmPwd = confirmPwdEdit.getText().toString().trim();
        oldPwdEdit.setError(null);
        newPwdEdit.setError(null);
        confirmPwdEdit.setError(null);

        if (CommonUtils.isBlank(oldPwd)) {
            oldPwdEdit.setError(CommonUtils.toColoredHtml(getString(R.string.error_msg_09)));
            oldPwdEdit.requestFocus();
        } else if (oldPwd.length() < 6) {
            oldPwdEdit.setError(CommonUtils.toColoredHtml(getString(R.string.error_msg_30)));
            oldPwdEdit.requestFocus();
        } else if (!CommonUtils.isUsername(oldPwd)) {
            oldPwdEdit.setError(CommonUtils.toColoredHtml(getString(R.string.error_msg_07)));
            oldPwdEdit.requestFocus();
        } else {
            oldPwdEdit.setError(null);
            if (CommonUtils.isBlank(newPwd)) {
                newPwdEdit.setError(CommonUtils.toColoredHtml(getString(R.string.error_msg_12)));
                newPwdEdit.requestFocus();
            } else if (newPwd.length() < 6) {
                newPwdEdit.setError(CommonUtils.toColoredHtml(getString(R.string.error_msg_30)));
                newPwdEdit.requestFocus();
            } else if (!CommonUtils.isUsername(newPwd)) {
                newPwdEdit.setError(CommonUtils.toColoredHtml(getString(R.string.error_msg_08)));
                newPwdEdit.requestFocus();
            } else {
                newPwdEdit.setError(null);
                if (CommonUtils.isBlank(confirmPwd)) {
                    confirmPwdEdit.setError(CommonUtils.toColoredHtml(getString(R.string.error_msg_16)));
                    confirmPwdEdit.requestFocus();
                } else if (confirmPwd.length() < 6) {
                    confirmPwdEdit.setError(CommonUtils.toColoredHtml(getString(R.string.error_msg_30)));
                    confirmPwdEdit.requestFocus();
                } else {
                    confirmPwdEdit.setError(null);
                    if (!confirmPwd.equals(newPwd)) {
                        confirmPwdEdit.setError(CommonUtils.toColoredHtml(getString(R.string.error_msg_17)));
                        confirmPwdEdit.requestFocus();
                    } else {
                        confirmPwdEdit.setError(null);
                        validate = true;
                    }
                }
            }
        }
        return validate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:
            // submitReset runs only when every check passes, reading the fields validateInputs has
            // just set.
            if (validateInputs()) {
                submitReset();
            }
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    /**
     * The loading dialog stays up through the reset and the following login; it is closed on a
     * failed reset or on the login reply.
     */
    private void submitReset() {
        showLoadingMessage("请求中...");
        InputResetPasswordVo vo = new InputResetPasswordVo();
        vo.setOldPwd(oldPwd);
        vo.setNewPwd(newPwd);
        UserApi.getInstance().resetPassword(vo.toString(), this);
    }

    @Override
    public void onSuccess(int reqStatusCode, String resultData) {
        // Replies that arrive after the screen started finishing are dropped.
        if (!isFinishing()) {
            if (reqStatusCode == ApiEndpoint.RESET_PASSWORD.getCode()) {
                OutputBaseVo vo = CommonUtils.parseJson(resultData, OutputBaseVo.class);
                String flag = vo.getFlag();
                if (ErrorCode.SUCCESS.getCode().equals(flag)) {
                    // The new password is stored before the login request, so it is kept even if
                    // that login fails.
                    PreferenceHelper.putStringValue(this, "store_pet_qa", "PASSWORD", newPwd);
                    showLoadingMessage("修改密码成功，重新登陆中...");
                    // The login reply comes back to this same callback under ApiEndpoint.LOGIN.
                    UserApi.getInstance().login(UserInfoManager.getUserInfo().getTerminalId(), newPwd, "account", this);
                } else {
                    CommonUtils.showToast(vo.getMsg());
                    dismissLoading();
                }
            } else if (reqStatusCode == ApiEndpoint.LOGIN
                    .getCode()) {
                dismissLoading();
                OutputLoginVo outputVo = CommonUtils.parseJson(resultData,
                        OutputLoginVo.class);
                String flag = outputVo.getFlag();
                // A failed login closes the loading dialog without a message and leaves the screen
                // open.
                if (ErrorCode.SUCCESS.getCode().equals(flag)) {
                    WineDealerApplication.isLoggedIn = true;
                    UserInfoManager.updateFromLogin(UserInfoManager.getUserInfo(), outputVo);
                    CommonUtils.showToast("登录成功");
                    finish();
                }
            }
        }
    }

    /**
     * Any failure closes the loading dialog, but only a failed reset shows a message; a failed
     * follow-up login leaves the screen open with no message.
     */
    @Override
    public void onError(int reqStatusCode) {
        dismissLoading();
        if (reqStatusCode == ApiEndpoint.RESET_PASSWORD.getCode()) {
            CommonUtils.showToast("用户密码修改失败");
        }
    }

}

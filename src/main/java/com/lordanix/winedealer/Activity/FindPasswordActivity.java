/*
 * Lets a user reset a forgotten password by phone number. The user first asks for an SMS captcha
 * (after a confirmation dialog) or a voice captcha for the typed number, then submits that captcha
 * with a new password. Every request goes through UserApi with this activity as the HttpCallback,
 * and onSuccess and onError route each reply by its endpoint code. A successful captcha reply sets
 * captchaSent and starts CountdownHandler, which keeps the get-code button disabled while it
 * counts down the shared countdownSeconds field. Submission is refused until then, and a
 * successful reset hands the phone and new password back to the caller as the activity result.
 */
package com.lordanix.winedealer.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.InputVo.InputCaptchaVo;
import com.lordanix.winedealer.Model.InputVo.InputForgetPasswordVo;
import com.lordanix.winedealer.Model.OutputVo.OutputBaseVo;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

public class FindPasswordActivity extends BaseActivity implements HttpCallback {

    /**
     * Length of the resend lock in seconds, and the value countdownSeconds is reset to after each
     * successful captcha request.
     */
    protected static final int CAPTCHA_WAIT_SECONDS = 120;
    EditText newPasswordInput;
    private EditText phoneInput;
    private EditText codeInput;
    private Button getCodeButton;
    private String newPassword;
    private String phone;
    private String captchaCode;
    /**
     * Becomes true only when the server answers a captcha request with flag "00-00";
     * validateSubmitForm rejects every submission until then.
     */
    private boolean captchaSent;
    /**
     * Captured at each sendCaptcha call, before the server answers. It is only read once
     * captchaSent is true, and that can only happen after sendCaptcha has run, so it is set
     * whenever it is compared.
     */
    private String sentPhone;
    /**
     * Shared by CountdownHandler, which decrements it on each tick, and onError, which sets it to
     * 0 so the next tick re-enables the button.
     */
    protected int countdownSeconds = CAPTCHA_WAIT_SECONDS;
    private CountdownHandler countdownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassworld);
        initViews();
    }

    private void initViews() {
        final TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("找回密码");
        initHeader();
        phoneInput = (EditText) findViewById(R.id.et_phoneno);
        // LoginActivity puts this extra only when its phone field holds a valid number, so the
        // field is prefilled only in that case.
        String mobile = getIntent().getStringExtra("mobile");
        if (!CommonUtils.isBlank(mobile)) {
            phoneInput.setText(mobile);
        }
        codeInput = (EditText) findViewById(R.id.et_verifycode);
        findViewById(R.id.tv_audio).setOnClickListener(this);
        getCodeButton = (Button) findViewById(R.id.btn_getverificode);
        getCodeButton.setOnClickListener(this);
        newPasswordInput = (EditText) findViewById(R.id.et_newpassword);
        newPasswordInput.setOnFocusChangeListener(new FindPasswordFocusListener(this));
        // The handler holds the button but posts no ticks until a captcha request succeeds in
        // handleCaptchaResponse.
        countdownHandler = new CountdownHandler(getCodeButton);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }


    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (validateSubmitForm()) {
                    submitForgetPassword();
                }
                break;

            // The number is validated before the confirmation dialog opens; nothing is sent from
            // this branch itself, only from the dialog's listeners.
            case R.id.btn_getverificode: {
                String num = phoneInput.getText().toString();

                if (CommonUtils.isBlank(num)) {
                    phoneInput.setError(CommonUtils
                            .toColoredHtml(getResources().getString(
                                    R.string.error_msg_02)));
                    phoneInput.requestFocus();
                } else if (!CommonUtils.isPhoneNumber(num)) {
                    phoneInput.setError(CommonUtils
                            .toColoredHtml(getResources().getString(
                                    R.string.error_msg_01)));
                    phoneInput.requestFocus();
                } else {
                    showFullDialog(this, getString(R.string.cancel),
                            getString(R.string.confirm), "", "提示", "确认向" + num
                                    + "号码发送短信验证码？", new FindPasswordClickListener(this),
                            new FindPasswordResetListener(this), null, 0, R.drawable.btn_gray,
                            R.drawable.btn_theme, R.drawable.btn_gray, -1);
                }

            }
            break;
            // The voice captcha path checks the number the same way, but it skips the confirmation
            // dialog and sends straight away.
            case R.id.tv_audio: {
                String num = phoneInput.getText().toString();
                if (CommonUtils.isBlank(num)) {
                    phoneInput.setError(CommonUtils
                            .toColoredHtml(getResources().getString(
                                    R.string.error_msg_02)));
                    phoneInput.requestFocus();
                } else if (!CommonUtils.isPhoneNumber(num)) {
                    phoneInput.setError(CommonUtils
                            .toColoredHtml(getResources().getString(
                                    R.string.error_msg_01)));
                    phoneInput.requestFocus();
                } else {
                    sendCaptcha(false);
                }
            }
            break;
            default:
                super.onClick(view);
                break;
        }

    }

    /**
     * shortMsg true uses the SMS endpoint and false uses the voice endpoint. The number is checked
     * again here because callers outside onClick can reach this method. The toast appears as soon
     * as the request is issued, before any reply, and failures are reported later through onError
     * or the reply's msg.
     */
    void sendCaptcha(boolean shortMsg) {
        sentPhone = phoneInput.getText().toString();
        if (CommonUtils.isPhoneNumber(sentPhone)) {
            phoneInput.setError(null);
            InputCaptchaVo vo = new InputCaptchaVo();
            vo.setTerminalId(sentPhone);
            vo.setType(2);
            if (shortMsg) {
                UserApi.getInstance().sendMobileCaptcha(vo.toString(), this);
            } else {
                UserApi.getInstance().sendVoiceCaptcha(vo.toString(), this);
            }
            CommonUtils.showToastResource(R.string.nowget_verfiy_msg);
        } else {
            phoneInput.setError(CommonUtils.toColoredHtml(getResources()
                    .getString(R.string.error_msg_01)));
            phoneInput.requestFocus();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. That order is captcha sent, phone
     * unchanged since the send, phone not blank, phone format, new password, and captcha not
     * blank. If the user edits the number after requesting a code, the sentPhone comparison fails
     * first and asks for a new code.
     */
    private boolean validateSubmitForm() {

        if (captchaSent) {
            // These fields are read later by submitForgetPassword and handleForgetPasswordResult,
            // so they must hold the validated values when submission happens.
            phone = phoneInput.getText().toString().trim();
            captchaCode = codeInput.getText().toString().trim();
            newPassword = newPasswordInput.getText().toString().trim();
            if (!sentPhone.equals(phone)) {
                CommonUtils.showToastResource(R.string.getverfitycode_msg);
                return false;
            }
            if (CommonUtils.isBlank(phone)) {
                CommonUtils.showToast(getString(R.string.phone_is_null));
                return false;
            } else {
                phoneInput.setError(null);
            }
            if (!CommonUtils.isPhoneNumber(phone)) {
                CommonUtils.showToast(getString(R.string.error_msg_01));
                return false;
            } else {
                phoneInput.setError(null);
            }
            if (!checkNewPassword()) {
                return false;
            }
            if (CommonUtils.isBlank(captchaCode)) {
                CommonUtils.showToast(getString(R.string.error_msg_13));
                return false;
            } else {
                codeInput.setError(null);
            }
            return true;
        } else {
            CommonUtils.showToastResource(R.string.getverfitycode_msg);
            return false;
        }
    }

    /**
     * Works on the trimmed text, so surrounding spaces do not count. For example, " abc12 " trims
     * to five characters and fails the length check of at least 6. The final check requires the
     * password to pass the same rule CommonUtils applies to usernames.
     */
    final boolean checkNewPassword() {
        newPassword = newPasswordInput.getText().toString().trim();
        if (CommonUtils.isBlank(newPassword)) {
            CommonUtils.showToast(getString(R.string.error_msg_12));
            return false;
        } else {
            newPasswordInput.setError(null);
        }

        if (newPassword.length() < 6) {
            CommonUtils.showToast(getString(R.string.error_msg_30));
            return false;
        } else {
            newPasswordInput.setError(null);
        }

        if (!CommonUtils.isUsername(newPassword)) {
            CommonUtils.showToast(getString(R.string.error_msg_06));
            return false;
        } else {
            newPasswordInput.setError(null);
        }

        return true;
    }


    /**
     * Relies on phone, captchaCode and newPassword as set by a validateSubmitForm call that
     * returned true. The loading message is dismissed in onSuccess or onError.
     */
    private void submitForgetPassword() {
        InputForgetPasswordVo vo = new InputForgetPasswordVo();
        vo.setCaptcha(captchaCode);
        vo.setNewPwd(newPassword);
        vo.setSource("1");
        vo.setType("1");
        vo.setUserName(phone);
        showLoadingMessage("请求中");
        UserApi.getInstance().forgetPassword(vo.toString(), this);
    }

    @Override
    public void onSuccess(int code, String rawJson) {
        // Dismisses the loading message for every reply, including captcha replies that never
        // showed one.
        dismissLoading();
        if (code == ApiEndpoint.FORGET_PASSWORD.getCode()) {
            handleForgetPasswordResult(rawJson);
        } else if (code == ApiEndpoint.SEND_MOBILE_CAPTCHA.getCode()) {
            handleCaptchaResponse(rawJson, true);
        } else if (code == ApiEndpoint.SEND_VOICE_CAPTCHA.getCode()) {
            handleCaptchaResponse(rawJson, false);
        }
    }

    private void handleCaptchaResponse(String rawJson, boolean shortMsg) {
        try {
            OutputBaseVo vo = CommonUtils.parseJson(rawJson, OutputBaseVo.class);
            String flag = vo.getFlag();
            String msg = vo.getMsg();
            if ("00-00".equals(flag)) {
                // Clears any pending tick before starting again; otherwise two tick chains would
                // both decrement countdownSeconds and the lock would end in about half the time.
                countdownHandler.removeCallbacksAndMessages(null);
                countdownHandler.sendEmptyMessage(CAPTCHA_WAIT_SECONDS);
                countdownSeconds = CAPTCHA_WAIT_SECONDS;
                getCodeButton.setEnabled(false);
                captchaSent = true;
                if (shortMsg) {
                    CommonUtils.showToast(getString(R.string.sendmsg_success));
                } else {
                    CommonUtils.showToast("获取语音验证码请求已发出，请注意接听电话");
                }
            } else {
                // Any flag other than "00-00" shows the server's message and leaves the button
                // enabled and captchaSent unchanged.
                CommonUtils.showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the TERMINAL_ID and PASSWORD extras are returned. LoginActivity reads them under
     * request code 1004 and logs in with them.
     */
    private void handleForgetPasswordResult(String rawJson) {
        OutputBaseVo vo = CommonUtils.parseJson(rawJson, OutputBaseVo.class);
        String flag = vo.getFlag();
        if (ErrorCode.SUCCESS.getCode().equals(flag)) {
            CommonUtils.showToast("修改成功");
            Intent intent = new Intent();
            intent.putExtra("TERMINAL_ID", phone);
            intent.putExtra("PASSWORD", newPassword);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            CommonUtils.showToast(vo.getMsg());
        }

    }

    @Override
    public void onError(int code) {
        // Replies that arrive while the activity is finishing are ignored.
        if (!isFinishing()) {
            dismissLoading();
            if (code == ApiEndpoint.FORGET_PASSWORD.getCode()) {
                CommonUtils.showToast("找回密码失败，请稍后再试");
            } else if (code == ApiEndpoint.SEND_MOBILE_CAPTCHA.getCode() || code == ApiEndpoint.SEND_VOICE_CAPTCHA.getCode()) {
                CommonUtils.showToastResource(R.string.error_msg_26);
                // Forcing the count to 0 means a countdown that is running stops at its next tick
                // and re-enables the button.
                countdownSeconds = 0;
            }
        }
    }

    // Counts the resend button down once a second until it can be used again.
    @SuppressLint("HandlerLeak")
    public class CountdownHandler extends Handler {

        Button button;

        public CountdownHandler(Button button) {
            super();
            this.button = button;
        }

        /**
         * Each tick shows the current count, decrements it and schedules the next tick one second
         * later; the message's what value is not read. Starting from 120, the button shows
         * "(120)秒" down to "(1)秒", and on the 121st tick it reads 0 and is re-enabled.
         */
        @Override
        public void handleMessage(Message msg) {
            if (countdownSeconds == 0) {
                button.setText("重新获取");
                button.setEnabled(true);
            } else {
                button.setText("(" + countdownSeconds + ")秒");
                countdownSeconds--;
                sendEmptyMessageDelayed(countdownSeconds, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the queued ticks so the handler does not touch the button after the activity is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }
}

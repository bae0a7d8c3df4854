/*
 * Lets a user register a new account with a phone number, an SMS or voice captcha and a password,
 * or, when started with the isModify extra, bind a phone number to the current account. A captcha
 * request stores the trimmed number in sentPhone. Only a successful reply sets captchaSent and
 * starts CountdownHandler, which ticks once a second on the shared countdownSeconds and re-enables
 * the button at zero. Submitting runs validateInput and then register or bindPhone. Replies arrive
 * in onSuccess or onError keyed by ApiEndpoint code, and a success finishes the screen with
 * RESULT_OK.
 */
package com.lordanix.winedealer.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.InputVo.InputCaptchaVo;
import com.lordanix.winedealer.Model.InputVo.InputModifyUserVo;
import com.lordanix.winedealer.Model.InputVo.InputRegisterVo;
import com.lordanix.winedealer.Model.OutputVo.OutputBaseVo;
import com.lordanix.winedealer.Model.UserInfo;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.SmsReceiverHelper;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

/**
 * 用户注册
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class RegisterActivity extends BaseActivity implements View.OnClickListener, HttpCallback
{
    private EditText phoneEdit, pwdEdit, captchaEdit;

    // Together with phone and password, set from the trimmed inputs by validateInput and read by
    // bindPhone; register re-reads phone and password, and the success handlers put phone into the
    // saved user info or the result intent.
    private String captcha;

    private String phone;

    private String password;

    private static final int REQUEST_CODE_AGREEMENT = 102;

    private static final int REQUEST_CODE_BIND = 103;

    private static final int REQUEST_CODE_MODIFY = 104;

    // Read once from the isModify extra in onCreate; true switches the title and button texts,
    // hides the agreement row and makes submit call bindPhone instead of register.
    private boolean isModify = false;

    // Set only when the server accepts a captcha request with flag 00-00, and validateInput
    // refuses to submit until then; no shown code sets it back to false.
    private boolean captchaSent;

    private boolean unusedFlag = false;

    private Button captchaButton, registerButton;

    // With 120 the button shows (120)秒 at once, then (119)秒 a second later, down to (1)秒; the tick
    // after that finds 0 and shows the retry text, so the button comes back about 120 seconds
    // after the countdown starts.
    protected static final int COUNTDOWN_SECONDS = 120;

    View audioMsgView;

    // Number the last captcha request was made for, trimmed; validateInput compares it with the
    // current field, so submitting after editing the number is refused.
    private String sentPhone;

    private CountdownHandler countdownHandler;

    // Created and registered on the first valid captcha request with captchaEdit, and unregistered
    // in onDestroy.
    private SmsReceiverHelper smsReceiver;

    // Starts as account and is replaced by the value signInWithThirdParty returns;
    // returnThirdPartyResult passes it back to the caller.
    private String loginType = "account";

    // The four third-party fields start empty and are filled by onThirdPartyAccount.
    private String thirdLoginId = "";

    private String thirdNickName = "";

    private String thirdPic = "";

    private String thirdSex = "";

    // Shared by requestCaptcha (reset to 120), CountdownHandler (read and decremented each tick)
    // and onError (set to 0 so the next queued tick ends the countdown).
    protected int countdownSeconds = COUNTDOWN_SECONDS;

    Handler handler;

    private View pwdToggleView;
    // Whether the password is shown in plain text; starts false, matching the masked input.
    private boolean pwdVisible = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register);
        // Read before initViews because it picks the texts and visibility set there.
        isModify = getIntent().getBooleanExtra("isModify", false);
        initViews();

    }

    private void initViews()
    {
        this.initHeader();
        findViewById(R.id.tv_resigerclause).setOnClickListener(this);
        findViewById(R.id.view_weibo).setOnClickListener(this);
        findViewById(R.id.view_weixin).setOnClickListener(this);
        findViewById(R.id.view_qq).setOnClickListener(this);
        findViewById(R.id.tv_audio).setOnClickListener(this);

        audioMsgView = findViewById(R.id.view_audio_msg);
        audioMsgView.setVisibility(View.GONE);

        pwdToggleView = findViewById(R.id.icon_view_pwd);
        pwdToggleView.setOnClickListener(this);

        phoneEdit = (EditText) this.findViewById(R.id.et_id_phone);
        pwdEdit = (EditText) this.findViewById(R.id.pwd);
        captchaEdit = (EditText) findViewById(R.id.et_verifycode);

        captchaButton = (Button) findViewById(R.id.btn_getverificode_register);
        registerButton = (Button) this.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        captchaButton.setOnClickListener(this);
        // Bound to the captcha button whose label it rewrites each second.
        countdownHandler = new CountdownHandler(captchaButton);
        if(isModify){
            ((TextView) this.findViewById(R.id.tv_title)).setText("手机号绑定");
            captchaButton.setText("发送短信");
            findViewById(R.id.view_agreement).setVisibility(View.GONE);
            registerButton.setText("确    认");
        }else{
            ((TextView) this.findViewById(R.id.tv_title)).setText("注册");
            captchaButton.setText("获取验证码");
            findViewById(R.id.view_agreement).setVisibility(View.VISIBLE);
            registerButton.setText("提    交");
        }
        // handler is passed to signInWithThirdParty when a third-party button is clicked.
        handler = new RegisterHandler(this);
    }

    // Overrides the base class hook and only stores the third-party profile values for
    // returnThirdPartyResult.
    @Override
    void onThirdPartyAccount(String id, String nickName, String avatar, String sex)
    {
        thirdLoginId = id;
        thirdNickName = nickName;
        thirdPic = avatar;
        thirdSex = sex;
    }

    // Closes the loading dialog and finishes with RESULT_OK and an intent carrying isThird true,
    // loginType and the stored third-party id, nickname, avatar and sex.
    final void returnThirdPartyResult()
    {
        dismissLoading();
        Intent carryData = new Intent();
        carryData.putExtra("isThird", true);
        carryData.putExtra("thirdLoginID", thirdLoginId);
        carryData.putExtra("loginType", loginType);
        carryData.putExtra("thirdNickName", thirdNickName);
        carryData.putExtra("thirdPic", thirdPic);
        carryData.putExtra("thirdSex", thirdSex);
        setResult(Activity.RESULT_OK, carryData);
        finish();
    }

    // Checks run in a fixed order and stop at the first failure, so only one field shows an error
    // at a time: captcha requested, same number as sentPhone, phone present and well formed,
    // captcha present, password present, at least 6 characters and accepted by isUsername. As a
    // side effect it stores the trimmed phone, captcha and password.
    private boolean validateInput()
    {
        boolean result = false;
        // 判断是否已获取验证码
        if (!captchaSent)
        {
            CommonUtils.showToast("请先获取验证码");
            return result;
        }

        phone = phoneEdit.getText().toString().trim();
        captcha = captchaEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();

        // A changed number after the captcha was requested counts as "not requested yet".
        // sentPhone is stored trimmed and compared with the trimmed field.
        if (!sentPhone.equals(phone))
        {
            CommonUtils.showToast("请先获取验证码");
            return result;
        }

        if (CommonUtils.isBlank(phone))
        {
            phoneEdit.setError(CommonUtils.toColoredHtml("请输入手机号"));
            phoneEdit.requestFocus();
            return result;
        }
        else
        {
            phoneEdit.setError(null);
        }
        if (!CommonUtils.isPhoneNumber(phone))
        {
            phoneEdit.setError(CommonUtils.toColoredHtml("手机号格式不对"));
            phoneEdit.requestFocus();
            return result;
        }
        else
        {
            phoneEdit.setError(null);
        }

        if (CommonUtils.isBlank(captcha))
        {
            captchaEdit.setError(CommonUtils.toColoredHtml("请输入验证码"));
            captchaEdit.requestFocus();
            return result;
        }
        else
        {
            captchaEdit.setError(null);
        }

        if ("".equals(password))
        {
            pwdEdit.setError(CommonUtils.toColoredHtml("请输入密码"));
            pwdEdit.requestFocus();
            return result;
        }
        else
        {
            pwdEdit.setError(null);
        }
        // For example a 5-character password such as ab123 stops at this step.
        if (password.length() < 6)
        {
            pwdEdit.setError(CommonUtils.toColoredHtml("请输入6-20个字符"));
            pwdEdit.requestFocus();
            return result;
        }
        else
        {
            pwdEdit.setError(null);
        }
        if (!CommonUtils.isUsername(password))
        {
            pwdEdit.setError(CommonUtils.toColoredHtml("密码格式不正确"));
            pwdEdit.requestFocus();
            return result;
        }
        else
        {
            pwdEdit.setError(null);
        }
        result = true;
        return result;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.tv_audio:
            requestCaptcha(false);
            break;
        case R.id.btn_register:
            // Validation has also filled phone, captcha and password, which bindPhone reads from
            // the fields.
            if (validateInput())
            {
                if(isModify){
                    bindPhone();
                }else{
                    register();
                }
            }
            break;
        case R.id.view_weixin:
        case R.id.view_qq:
        case R.id.view_weibo:
            // The value the base method returns for the clicked view is kept as loginType.
            loginType = signInWithThirdParty(v, handler);
            break;
        case R.id.btn_getverificode_register: 
            // This local phone shadows the field; the check only guards the confirmation dialog
            // and stores nothing.
            String phone = phoneEdit.getText().toString().trim();
            if (CommonUtils.isBlank(phone)) {
                phoneEdit.setError(CommonUtils.toColoredHtml("手机号不能为空"));
                phoneEdit.requestFocus();
                return;
            } else if(!CommonUtils.isPhoneNumber(phone)){
                phoneEdit.setError(CommonUtils.toColoredHtml("手机号格式不正确"));
                phoneEdit.requestFocus();
                return;
            }
            // The dialog asks to confirm sending the SMS code to the typed number; both listeners
            // receive this activity, and no captcha request is made here.
            RegisterClickListener cancelListener = new RegisterClickListener(this);
            RegisterSendCodeListener entryListener = new RegisterSendCodeListener(this);
            showFullDialog(this, getString(R.string.cancel), getString(R.string.confirm), "", "", "确认向"+phone+"号码发送短信验证码？", cancelListener, entryListener, null,0, R.drawable.btn_gray, R.drawable.btn_theme, R.drawable.btn_gray, -1);
            break;
        case R.id.icon_view_pwd:
            togglePasswordVisibility();
            break;
        case R.id.tv_resigerclause:
            Intent intentCaluse = new Intent(this,RegisterClauseActivity.class);
            intentCaluse.putExtra("type", 0);
            startActivity(intentCaluse);
            break;
        default:
            super.onClick(v);
            break;
        }
    }
    // Each call swaps the icon and input type and then flips pwdVisible, so the icon always shows
    // the state just switched to.
    private void togglePasswordVisibility() {
        if (pwdVisible) {
            pwdToggleView.setBackgroundResource(R.mipmap.icon_hide_pwd);
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            pwdToggleView.setBackgroundResource(R.mipmap.icon_show_pwd);
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        pwdVisible = !pwdVisible;
    }

    private void unusedCheck()
    {
        if (!unusedFlag)
        {

        }
    }

    // Sends the bind request with the number as terminal id; validateInput has already rejected a
    // blank phone on this path, so captcha and password are set too. The reply comes back as
    // ApiEndpoint.BOUND.
    private void bindPhone()
    {
        showLoadingMessage("正在操作中...");
        InputModifyUserVo modifyUserVo = new InputModifyUserVo();
        modifyUserVo.setTerminalId(phone);
        if(!CommonUtils.isBlank(phone)){
            modifyUserVo.setCaptcha(captcha);
            modifyUserVo.setPassword(password);
        }
        UserApi.getInstance().bindAccount(modifyUserVo.toString(), this);
    }

    // Re-reads phone and password, the same trimmed values validateInput stored, takes the captcha
    // straight from its field and sends the registration with the fixed source and type values;
    // the reply comes back as ApiEndpoint.REGISTER.
    private void register()
    {
        phone = phoneEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();

        InputRegisterVo inputRegisterVo = new InputRegisterVo();
        inputRegisterVo.setSource("1");
        inputRegisterVo.setType("1");
        inputRegisterVo.setUserName(phone);
        inputRegisterVo.setUserPwd(password);
        inputRegisterVo.setCaptcha(captchaEdit.getText().toString().trim());
        showLoadingMessage("");
        UserApi.getInstance().register((inputRegisterVo.toString()), this);
    }

    /**
     * 请求短信或者语音验证码
     */
    void requestCaptcha(boolean isMobile)
    {
        // Saved before the format check, so sentPhone changes even when no request is sent.
        // isMobile true asks for an SMS captcha and false for a voice call; the tv_audio link
        // passes false.
        sentPhone = phoneEdit.getText().toString().trim();
        if (CommonUtils.isPhoneNumber(sentPhone))
        {
            phoneEdit.setError(null);
            // Reset on every valid request so a new countdown starts from 120 again after an
            // earlier one reached 0.
            countdownSeconds = COUNTDOWN_SECONDS;
            // Only the first request creates and registers the receiver, so repeated requests do
            // not register it twice.
            if (smsReceiver == null) {
                smsReceiver = new SmsReceiverHelper(captchaEdit);
                smsReceiver.register(this);
            }
            InputCaptchaVo captchaVo = new InputCaptchaVo();
            captchaVo.setTerminalId(sentPhone);
            captchaVo.setVerify((byte) 1);
            captchaVo.setType(1); // 注册
            if (isMobile) {
                UserApi.getInstance().sendMobileCaptcha(captchaVo.toString(), this);
            } else {
                UserApi.getInstance().sendVoiceCaptcha(captchaVo.toString(), this);
            }
            // Shown as soon as the request is sent; captchaSent and the countdown wait for the
            // server reply.
            CommonUtils.showToast("正在获取验证码");
        }
        else
        {
            phoneEdit.setError(CommonUtils.toColoredHtml("手机号格式不正确"));
            phoneEdit.requestFocus();
        }
    }

    @Override
    public void onSuccess(int reqStatusCode, String resultData)
    {
        // The loading dialog is closed for every reply before dispatch; codes other than the four
        // listed are ignored.
        dismissLoading();
        if (reqStatusCode == ApiEndpoint.REGISTER.getCode()) {
            handleRegisterResult(resultData);
        } else if (reqStatusCode == ApiEndpoint.SEND_MOBILE_CAPTCHA.getCode()) {
            handleCaptchaResult(resultData, true);
        } else if (reqStatusCode == ApiEndpoint.SEND_VOICE_CAPTCHA.getCode()) {
            handleCaptchaResult(resultData, false);
        } else if (reqStatusCode == ApiEndpoint.BOUND.getCode()) {
            handleBindResult(resultData);
        }
    }

    // On success the bound number is kept in the user info and the caller gets RESULT_OK, so it
    // refreshes its rows. On failure the server message is shown and the screen stays open.
    private void handleBindResult(String resultData) {
        OutputBaseVo resultVo = CommonUtils.parseJson(resultData, OutputBaseVo.class);
        if (ErrorCode.SUCCESS.getCode().equals(resultVo.getFlag())) {
            UserInfo userInfo = UserInfoManager.getUserInfo();
            userInfo.setTerminalId(phone);
            UserInfoManager.saveUserInfo(userInfo);
            CommonUtils.showToast("绑定成功");
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            CommonUtils.showToast(resultVo.getMsg());
        }
    }

    // On success hides the keyboard and returns TERMINAL_ID, PASSWORD and ActivityFrom to the
    // caller with RESULT_OK; otherwise shows the server message and keeps the screen open for
    // another try.
    private void handleRegisterResult(String resultData) {
        OutputBaseVo resultVo = CommonUtils.parseJson(
                resultData, OutputBaseVo.class);
        String resultCode = resultVo.getFlag();

        if (ErrorCode.SUCCESS.getCode().equals(resultCode))
        {
            CommonUtils.hideKeyboard(this, phoneEdit);
            CommonUtils.showToast("注册成功");
            Intent intent = new Intent();
            intent.putExtra("TERMINAL_ID", phone);
            intent.putExtra("PASSWORD", password);
            intent.putExtra("ActivityFrom", RegisterActivity.class.getName());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        else
        {
            CommonUtils.showToast(resultVo.getMsg());
        }
    }
    // Success here is the literal flag 00-00. Any exception while parsing or handling is caught
    // and printed, leaving captchaSent unchanged and the button enabled.
    private void handleCaptchaResult(String resultData,boolean isMobile) {
        try
        {
            OutputBaseVo resultVo = CommonUtils.parseJson(
                    resultData, OutputBaseVo.class);
            String resultCode = resultVo.getFlag();
            String msg = resultVo.getMsg();
            if("00-00".equals(resultCode))
            {
                captchaSent = true;
                if(isMobile){
                    CommonUtils.showToast("获取验证码请求已发出，请注意查收短信");
                }else{
                    CommonUtils.showToast("获取语音验证码请求已发出，请注意接听电话");
                }
                // The message's what value is not read. The tick uses countdownSeconds, so the
                // countdown starts from its current value. A running countdown is stopped first.
                countdownHandler.removeCallbacksAndMessages(null);
                countdownHandler.sendEmptyMessage(RegisterActivity.COUNTDOWN_SECONDS);
                captchaButton.setEnabled(false);
            }
            else
            {
                CommonUtils.showToast(msg);
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    // Inner handler that reads and decrements the activity's countdownSeconds rather than the
    // message value, rewriting the button label once a second until the count reaches 0.
    @SuppressLint("HandlerLeak")
    public class CountdownHandler extends Handler
    {
        Button countdownButton;

        public CountdownHandler(Button countdownButton)
        {
            this.countdownButton = countdownButton;
        }

        @Override
        public void handleMessage(Message msg)
        {
            // At 0 no further tick is posted, which ends the loop; onError can set 0 to end a
            // running countdown early.
            if (countdownSeconds == 0)
            {
                countdownButton.setText("重新获取");
                countdownButton.setEnabled(true);
                return;
            }

            countdownButton.setText("(" + countdownSeconds + ")秒");
            countdownSeconds--;
            sendEmptyMessageDelayed(countdownSeconds, 1000);
        }
    }

    @Override
    public void onError(int reqStatusCode)
    {
        // Nothing is shown once the screen is finishing. Errors for the bind endpoint only close
        // the loading dialog.
        if (!isFinishing()) {
            dismissLoading();
            if (reqStatusCode == ApiEndpoint.REGISTER.getCode()) {
                CommonUtils.showToast("注册失败，请稍后再试");
            }else if (reqStatusCode == ApiEndpoint.SEND_MOBILE_CAPTCHA.getCode() || reqStatusCode == ApiEndpoint.SEND_VOICE_CAPTCHA.getCode()) {
                CommonUtils.showToast("服务器忙，请稍后再试");
                // Any tick still queued then shows the retry text and re-enables the button.
                countdownSeconds = 0;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (smsReceiver != null) {
            smsReceiver.unregister(this);
        }
        // Drops queued countdown ticks so none runs against this screen's button after it is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }
}

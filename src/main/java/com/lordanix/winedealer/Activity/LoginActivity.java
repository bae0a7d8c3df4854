/*
 * Logs the user in with a phone number and password, or through a third-party account, using
 * UserApi with this activity as the HttpCallback. A successful reply sets the application's
 * logged-in flag and fills the shared user info through UserInfoManager. It also saves the
 * terminal id and password in preferences, broadcasts ACTION_CHANGE_LOGIN_STATUS, and then either
 * returns RESULT_OK or opens ShopDetailActivity. The registration (1003) and find-password (1004)
 * screens are started for a result, and the credentials they return are used to log in straight
 * away. The saved terminal id prefills the phone field on the next start.
 */
package com.lordanix.winedealer.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.OutputVo.OutputLoginVo;
import com.lordanix.winedealer.Model.UserInfo;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.PreferenceHelper;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.WineDealerApplication;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LoginActivity extends BaseActivity implements View.OnClickListener, HttpCallback {


    private static final int LOGIN_REQUEST_CODE = 102;
    private static final int LOGIN_THIRD_REQUEST_CODE = 103;
    private EditText phoneInput;
    private EditText passwordInput;
    private String terminalId;
    private String password;
    private ImageView logoView;
    private FinalBitmap finalBitmap;
    private TextView errorText;
    private boolean loaded = false;
    /**
     * Replaced by signInWithThirdParty's return value or by the registration result, and stored in
     * UserInfo on success. doLogin always sends "account"; only loginWithThirdParty sends this
     * field.
     */
    private String loginType = "account";
    private String thirdLoginId = "";
    private String thirdPartyToken = null;
    /**
     * Set only from a registration result. When it equals RegisterActivity's class name, a
     * successful login always opens ShopDetailActivity instead of finishing.
     */
    private String fromActivity = "";
    /**
     * Passed to signInWithThirdParty when a third-party button is tapped.
     */
    Handler handler = new LoginHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        finalBitmap = FinalBitmap.create(this);

        initViews();
        loadSavedAccount();
    }


    private void initViews() {
        initHeader();
        errorText = (TextView) findViewById(R.id.tv_error);
        errorText.setVisibility(View.INVISIBLE);
        logoView = (ImageView) findViewById(R.id.logo);

        phoneInput = (EditText) findViewById(R.id.et_id_phone);
        passwordInput = (EditText) findViewById(R.id.et_password_phone);

        // setRawInputType shows a numeric keyboard without changing how the typed text is
        // displayed.
        phoneInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        findViewById(R.id.head_edit).setOnClickListener(this);
        findViewById(R.id.layout_right).setOnClickListener(this);

        findViewById(R.id.tv_findpassword).setOnClickListener(this);
        findViewById(R.id.clear_btn).setOnClickListener(this);
        findViewById(R.id.view_weibo).setOnClickListener(this);
        findViewById(R.id.view_weixin).setOnClickListener(this);
        findViewById(R.id.view_qq).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    /**
     * Reads the TERMINAL_ID that handleLoginResponse stores in the "store_pet_qa" preferences
     * after each successful login. The clear button appears only when there is a saved id to
     * clear.
     */
    private void loadSavedAccount() {
        final TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getText(R.string.login));

        String tmpId = PreferenceHelper.getStringValue(this,
                "store_pet_qa", "TERMINAL_ID", "");
        if (!CommonUtils.isBlank(tmpId)) {
            phoneInput.setText(tmpId);
            findViewById(R.id.clear_btn).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first failing check puts an error on its field, moves focus there and returns false. The
     * password is only checked for being non-blank here.
     */
    private boolean validateLoginForm() {
        boolean isOk = false;
        terminalId = phoneInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (CommonUtils.isBlank(terminalId)) {
            phoneInput.setError(CommonUtils.toColoredHtml(getString(R.string.error_msg_11)));
            phoneInput.requestFocus();
            return isOk;
        } else {
            phoneInput.setError(null);
        }

        if (!CommonUtils.isPhoneNumber(terminalId)) {
            phoneInput.setError(CommonUtils.toColoredHtml(getString(R.string.error_msg_01)));
            phoneInput.requestFocus();
            return isOk;
        } else {
            phoneInput.setError(null);
        }

        if (CommonUtils.isBlank(password)) {
            passwordInput.setError(CommonUtils.toColoredHtml("请填写密码"));
            passwordInput.requestFocus();
            return isOk;
        } else {
            passwordInput.setError(null);
        }
        isOk = true;
        return isOk;
    }


    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.head_edit:
            case R.id.layout_right:
                openRegister();
                break;
            case R.id.btn_register:
                openRegister();
                break;
            case R.id.clear_btn:
                phoneInput.setText("");
                break;
            case R.id.layout_left:
                finish();
                break;
            case R.id.btn_login:
                if (validateLoginForm())
                    doLogin();
                break;
            case R.id.tv_findpassword:
                openFindPassword();
                break;
            case R.id.view_weixin:
            case R.id.view_qq:
            case R.id.view_weibo:
                // The chosen login type comes back from the base class call and is kept for the
                // later UserInfo.
                loginType = signInWithThirdParty(v, handler);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * The number is forwarded only when it is valid, which is what lets FindPasswordActivity
     * prefill its phone field. Request code 1004 is handled in onActivityResult.
     */
    private void openFindPassword() {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        String mobile = phoneInput.getText().toString().trim();
        if (CommonUtils.isPhoneNumber(mobile)) {
            intent.putExtra("mobile", mobile);
        }
        startActivityForResult(intent, 1004);

    }

    private void openRegister() {
        Intent i = new Intent(this, RegisterActivity.class);
        startActivityForResult(i, 1003);
    }


    private void markLoaded() {
        if (!loaded) {
            loaded = true;
        }
    }

    private void handleLoginResult(String rawJson) {
        markLoaded();
        showLoadingMessage("加载中");
    }


    private void doLogin() {
        UserApi.getInstance().login(terminalId, password, "account", this);
        showLoadingMessage("请求中");
    }

    /**
     * Three outcomes are handled. The success code logs the user in, "10-00" shows the server's
     * own message, and any other flag shows the generic error_msg_26 text.
     */
    private void handleLoginResponse(String rawJson) {
        OutputLoginVo vo = CommonUtils.parseJson(rawJson, OutputLoginVo.class);
        String flag = vo.getFlag();
        String msg = vo.getMsg();
        if (ErrorCode.SUCCESS.getCode().equals(flag)) {
            WineDealerApplication.isLoggedIn = true;
            UserInfo userInfo = new UserInfo();
            userInfo.setTerminalId(terminalId);
            userInfo.setLoginType(loginType);
            userInfo.setThirdLoginID(thirdLoginId);

            // Merges the response into the user info that was built from the locally known id and
            // login type.
            UserInfoManager.updateFromLogin(userInfo, vo);

            // The password and terminal id are saved on each success; loadSavedAccount reads only
            // the id back.
            PreferenceHelper.putStringValue(this, "store_pet_qa",
                    "PASSWORD", password);
            PreferenceHelper.putStringValue(this, "store_pet_qa",
                    "TERMINAL_ID", terminalId);
            sendBroadcast(new Intent("ACTION_CHANGE_LOGIN_STATUS"));

            // Users the server marks as new get no success toast.
            if (!vo.isNewPerson()) {
                CommonUtils.showToast("登录成功");
            }
            errorText.setVisibility(View.INVISIBLE);
            // Finishes only when the login did not come from registration and the response carries
            // a nonzero shop id. For example, a registration result, or a shop id of 0, opens
            // ShopDetailActivity under 1018, and RESULT_OK from there finishes this screen.
            if (!RegisterActivity.class.getName().equals(fromActivity) && vo.getShopId() != 0) {
                setResult(RESULT_OK);
                finish();
            } else {
                Intent i = new Intent(context, ShopDetailActivity.class);
                i.putExtra("ActivityFrom", LoginActivity.class.getName());
                startActivityForResult(i, 1018);
            }
        } else if ("10-00".equals(flag)) {
            CommonUtils.showToast(msg);
            errorText.setText(msg);
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setText(getString(R.string.error_msg_26));
            errorText.setVisibility(View.VISIBLE);
            CommonUtils.showToast(getString(R.string.error_msg_26));
        }
    }


    @Override
    public void onBackPressed() {
        // Leaving with back clears the shared user info and broadcasts, so listeners see a
        // logged-out state even if a login had succeeded.
        super.onBackPressed();
        UserInfoManager.clearUserInfo();
        sendBroadcast(new Intent("ACTION_CHANGE_LOGIN_STATUS"));
    }

    @Override
    public void onSuccess(int code, String rawJson) {
        dismissLoading();
        if (code == ApiEndpoint.LOGIN.getCode() || code == ApiEndpoint.LOGIN_BY_THIRD.getCode()) {
            handleLoginResponse(rawJson);
        }

    }

    @Override
    public void onError(int code) {
        // Replies that arrive while the activity is finishing are ignored.
        if (!isFinishing()) {
            dismissLoading();
            if (code == ApiEndpoint.LOGIN.getCode() || code == ApiEndpoint.LOGIN_BY_THIRD.getCode()) {
                CommonUtils.showToast("登录失败，请稍后再试");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1003:
                // A third-party registration result switches to a third-party login. A plain
                // result fills both fields and logs in with the returned credentials, also
                // recording ActivityFrom for the branch in handleLoginResponse.
                if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("isThird", false)) {
                    loginType = data.getStringExtra("loginType");
                    thirdLoginId = data.getStringExtra("thirdLoginID");
                    loginWithThirdParty();
                } else if (resultCode == RESULT_OK && data != null) {
                    terminalId = data.getStringExtra("TERMINAL_ID");
                    password = data.getStringExtra("PASSWORD");
                    fromActivity = data.getStringExtra("ActivityFrom");
                    phoneInput.setText(terminalId);
                    passwordInput.setText(password);
                    doLogin();
                }
                break;
            case 1004:
                if (resultCode == RESULT_OK) {
                    // These are the credentials FindPasswordActivity returns after a reset. They
                    // are used directly, and the input fields are left unchanged.
                    terminalId = data.getStringExtra("TERMINAL_ID");
                    password = data.getStringExtra("PASSWORD");
                    doLogin();
                }
                break;
            case 1018:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    void onThirdPartyAccount(String id, String nickName, String avatar, String sex) {
        thirdLoginId = id;
    }

    /**
     * Sends an empty password; the server is expected to identify the user by thirdLoginId
     * together with loginType.
     */
    final void loginWithThirdParty() {
        UserApi.getInstance().login(thirdLoginId, "", loginType, this);
    }
}

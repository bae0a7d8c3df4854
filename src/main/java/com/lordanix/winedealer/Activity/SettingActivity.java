/*
 * Settings screen that routes taps on its rows to other activities, to confirmation dialogs or to
 * an update check. initViews registers the activity itself as click listener for nine rows, so
 * every tap lands in onClick, and unhandled ids go on to BaseActivity. The update check is the
 * only path that uses the activity as HttpCallback: the tap shows a loading message that onSuccess
 * or onError must dismiss. onResume recomputes the logout row's visibility each time the screen
 * comes back.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.OutputVo.OutputPakUpdateVo;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.View.MProcessDialog;
import com.lordanix.winedealer.WineDealerApplication;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.UpdateChecker;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;

public class SettingActivity extends BaseActivity implements HttpCallback {

    private final String tag = "SettingActivity";
    private final int optionThree = 3;
    private final int optionFour = 4;
    Handler handler = new SettingHandler(this);

    String message;
    static MProcessDialog progressDialog;
    double total = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(getString(R.string.setting_activity));
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only in onCreate, so the logout row reflects
        // WineDealerApplication.isLoggedIn each time the screen returns to the front.
        refreshLogoutVisibility();
    }

    private void initViews() {
        findViewById(R.id.bindaccount_rl).setOnClickListener(this);
        findViewById(R.id.modifypassword_rl).setOnClickListener(this);
        findViewById(R.id.feedback_rl).setOnClickListener(this);
        findViewById(R.id.more_about).setOnClickListener(this);
        findViewById(R.id.more_clean).setOnClickListener(this);
        findViewById(R.id.more_update).setOnClickListener(this);
        findViewById(R.id.login_out).setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.copyright).setOnClickListener(this);
        initHeader();
    }

    private void refreshLogoutVisibility() {
        // WineDealerApplication.isLoggedIn decides the state: the logout row is shown only while it is true
        // and removed from layout otherwise.
        if (WineDealerApplication.isLoggedIn) {
            findViewById(R.id.login_out).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.login_out).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bindaccount_rl:
                startActivity(new Intent(this, BindAccountActivity.class));
                break;
            case R.id.modifypassword_rl:
                // A password change needs a terminal id. When getTerminalId is blank, the user
                // gets a toast instead of ResetPasswordActivity.
                if (CommonUtils.isBlank(UserInfoManager.getUserInfo().getTerminalId())) {
                    CommonUtils.showToast("您还没有绑定手机号，没有密码！");
                } else {
                    startActivity(new Intent(this, ResetPasswordActivity.class));
                }
                break;
            case R.id.feedback_rl:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.more_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.more_clean:
                showClearCacheDialog();
                break;
            case R.id.more_update:
                // The loading message shown here stays up until onSuccess receives the PAK_UPDATE
                // reply or onError is called, and both of those dismiss it.
                showLoadingMessage("加载中");
                UpdateChecker.getInstance().checkUpdate(this, this, false);
                break;
            case R.id.agreement:
                Intent intent = new Intent(this, RegisterClauseActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.copyright:
                Intent intent2 = new Intent(this, RegisterClauseActivity.class);
                intent2.putExtra("type", 1);
                startActivity(intent2);
                break;
            case R.id.login_out:
                showLogoutDialog();
                break;
            default:
                // Any id not listed above falls through to BaseActivity.onClick.
                super.onClick(view);
                break;
        }

    }

    private void showLogoutDialog() {
        // In argument order, SettingClickListener follows the cancel label and
        // SettingLogoutListener follows the confirm label. The title and message are passed as
        // literal texts.
        showFullDialog(this, getString(R.string.cancel), getString(R.string.confirm), "", "提示", "确定要退出登录吗？", new SettingClickListener(this),
                new SettingLogoutListener(this), null, 0, R.drawable.btn_gray, R.drawable.btn_theme, R.drawable.btn_gray, -1);
    }

    private void showClearCacheDialog() {
        // Built like the logout dialog, with SettingBackListener and SettingClearCacheListener in
        // the two listener slots.
        showFullDialog(this, getString(R.string.cancel), getString(R.string.confirm), "", "提示", "是否清除缓存？", new SettingBackListener(this),
                new SettingClearCacheListener(this), null, 0, R.drawable.btn_gray, R.drawable.btn_theme, R.drawable.btn_gray, -1);
    }


    @Override
    public void onSuccess(int actionId, String result) {
        // Replies for any other action id are ignored, and the loading message is not dismissed
        // for them here.
        if (actionId == ApiEndpoint.PAK_UPDATE.getCode()) {
            dismissLoading();
            try {
                OutputPakUpdateVo updateActionBean = CommonUtils.parseJson(result, OutputPakUpdateVo.class);
                String returnCode = updateActionBean.getFlag();
                String msg = updateActionBean.getMsg();
                // A flag other than the success code ends the method without any message to the
                // user.
                if (ErrorCode.SUCCESS.getCode().equals(returnCode)) {
                    if (!updateActionBean.isUpdate()) { // 不需要更新
                        CommonUtils.showToast("已经是最新版本");
                    } else { // 需要更新
                        // The whole raw reply, not the parsed bean, is handed to showUpdateDialog.
                        UpdateChecker.getInstance().showUpdateDialog(SettingActivity.this, result);
                    }
                }
            } catch (Exception e) {
                // 解析失败时提示
                CommonUtils.showToastResource(R.string.error_msg_26);
            }
        }
    }

    @Override
    public void onError(int actionId) {
        // The isFinishing check keeps a closing screen from being touched. Every failing action id
        // gets the same error toast.
        if (!isFinishing()) {
            dismissLoading();
            CommonUtils.showToastResource(R.string.error_msg_26);
        }
    }
}

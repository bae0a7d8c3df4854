/*
 * Shared base for the app's screens: it hides the window title, wires the header's back area to
 * finish, tracks the resumed screen in WineDealerApplication.currentActivity and reports resume
 * and pause to Umeng analytics. It owns one reusable NiftyDialogBuilder for button dialogs and one
 * ProgressDialog for loading, both created on first use. It sends the auto-login, shop-detail and
 * single-order requests through UserApi with responseCallback, and its handlers turn login,
 * shop-detail and order-list replies into stored user info, broadcasts and a grab-order dialog.
 * Subclasses call super.onCreate, then setContentView, then the header and title helpers, and pass
 * unknown clicks to super.onClick.
 */
package com.lordanix.winedealer.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.InputVo.InputOrderVo;
import com.lordanix.winedealer.Model.InputVo.InputShopDetailVo;
import com.lordanix.winedealer.Model.OutputVo.OutputLoginVo;
import com.lordanix.winedealer.Model.OutputVo.OutputOrderListVo;
import com.lordanix.winedealer.Model.OutputVo.OutputShopDetailVo;
import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.View.NiftyDialogBuilder;
import com.lordanix.winedealer.WineDealerApplication;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.PreferenceHelper;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.callback.CompleteCallback;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;
import com.umeng.analytics.MobclickAgent;

import signin.PlatformSignIn;

/**
 * 应用Actvivity基类
 */
public class BaseActivity extends FragmentActivity implements OnClickListener {

    /**
     * Set to this in onCreate, so it is null before super.onCreate runs.
     */
    protected Context context;

    protected static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Created by the first showLoading or showLoadingMessage and reused afterwards; null until
     * then.
     */
    public Dialog loadingDialog = null;
    /**
     * 请求回调接口
     */
    HttpCallback responseCallback = new BaseActivityCallback(BaseActivity.this);
    /**
     * Created on the first show*Dialog call and reused, so texts, backgrounds and listeners set by
     * one call stay in place for the next unless that call overwrites them; a null listener
     * argument leaves the earlier listener attached.
     */
    private NiftyDialogBuilder dialogBuilder;

    /**
     * requestWindowFeature must run before any content view is set, which holds because the
     * subclasses here call setContentView only after super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
    }

    /**
     * Must be called after setContentView with a layout that has icon_return and layout_left; a
     * missing view throws a NullPointerException here.
     */
    protected void initHeader() {
        findViewById(R.id.icon_return).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_left).setOnClickListener(this);
    }

    /**
     * 设置左上角图标样式
     *
     * @param res 图标
     */
    protected void setMenuIcon(int res) {
        ImageView leftIcon = (ImageView) findViewById(R.id.icon_menu);
        if (leftIcon != null) {
            leftIcon.setImageResource(res);
            leftIcon.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.layout_left).setOnClickListener(this);
    }

    /**
     * 右上角文字按钮
     *
     * @param text 按钮文案
     */
    public void setHeadText(String text) {
        // Any failure, such as a layout without head_edit, is logged as a warning instead of
        // thrown.
        try {
            TextView headEdit = (TextView) findViewById(R.id.head_edit);
            headEdit.setVisibility(View.VISIBLE);
            headEdit.setText(text);
            findViewById(R.id.layout_right).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        }
    }

    /**
     * 自动登录
     */
    public boolean autoLogin() {
        // Returns UserApi's result unchanged; the reply goes to responseCallback, not to the
        // caller.
        return UserApi.getInstance().autoLogin(responseCallback);
    }

    /**
     * 请求店铺详情
     *
     */
    public void loadShopDetail(HttpCallback responseCallback, String shopId) {
        // A blank id or 0 sends nothing, so the given callback gets neither success nor error.
        if (!CommonUtils.isBlank(shopId) && !shopId.equals("0")) {
            InputShopDetailVo inputVo = new InputShopDetailVo();
            inputVo.setShopId(shopId);
            UserApi.getInstance().getShopDetail(inputVo.toString(), responseCallback);
        }
    }

    public void handleShopDetail(String result){
        // An unparseable reply (null) or a non-SUCCESS flag is ignored; on success the
        // ACTION_MY_SHOP_LOCATION broadcast is sent before the shop detail is stored in
        // UserInfoManager.
        OutputShopDetailVo vo = CommonUtils.parseJson(result, OutputShopDetailVo.class);
        if (vo != null) {
            String code = vo.getFlag();
            if (ErrorCode.SUCCESS.getCode().equals(code)) {
                sendBroadcast(new Intent("ACTION_MY_SHOP_LOCATION"));
                UserInfoManager.updateShopDetail(vo);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resumed screen overwrites the shared reference; onDestroy clears it only if it
        // still points here.
        WineDealerApplication.currentActivity = this;
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed activity is no longer the one in front; the next resumed one sets itself.
        if (WineDealerApplication.currentActivity == this) {
            WineDealerApplication.currentActivity = null;
        }
    }

    /**
     * 处理登录返回数据
     *
     * @param result
     */
    void handleAutoLoginResult(String result) {
        // On SUCCESS it marks the app logged in, merges the login reply into the stored user info,
        // loads the shop detail when the reply's shop id is not 0, and broadcasts
        // ACTION_CHANGE_LOGIN_STATUS; flag 10-00 shows the server's message and any other flag a
        // fixed error string.
        OutputLoginVo vo = CommonUtils.parseJson(result, OutputLoginVo.class);
        String code = vo.getFlag();
        String msg = vo.getMsg();
        if (ErrorCode.SUCCESS.getCode().equals(code)) {
            WineDealerApplication.isLoggedIn = true;
            UserInfoManager.updateFromLogin(UserInfoManager.getUserInfo(), vo);
            if (vo.getShopId() != 0l) {
                loadShopDetail(responseCallback, vo.getShopId()+"");
            }
            sendBroadcast(new Intent("ACTION_CHANGE_LOGIN_STATUS"));
        } else if ("10-00".equals(code)) {
            CommonUtils.showToast(msg);
        } else {
            CommonUtils.showToast(getString(R.string.error_msg_26));
        }
    }

    public void loadOrder(long orderId) {
        // The order is fetched only when PreferenceHelper.isNotAccept returns false for this id;
        // otherwise nothing is requested.
        if (!PreferenceHelper.isNotAccept(BaseActivity.this,orderId)) {
            InputOrderVo vo = new InputOrderVo();
            vo.setOrderId(orderId);
            UserApi.getInstance().getWineOrder(vo.toString(), responseCallback);
        }
    }

    public void handleOrderList(String data) {
        // Only the first order is considered, and the dialog appears only when its status is 1 and
        // a shop detail is already stored; the message gives the distance from the order's GPS
        // point to the shop's map point. Any exception, including one from a null parse result, is
        // swallowed, so a bad reply shows nothing.
        try {
            OutputOrderListVo vo = CommonUtils.parseJson(data, OutputOrderListVo.class);
            if (vo.getOrderList() != null && vo.getOrderList().size() > 0) {
                WineOrder order = vo.getOrderList().get(0);
                OutputShopDetailVo shopVo = UserInfoManager.getUserInfo().getOutputShopDetailVo();
                if (order != null && order.getStatus() == 1 && shopVo != null) {
                    showSimpleDialog(BaseActivity.this, "取消", "去抢单",
                            "您的酒铺附近" + CommonUtils.formatMeters(CommonUtils.calculateDistance(order.getGpsLatitude(), order.getGpsLongitude(), shopVo.getMapDim(), shopVo.getMapLong())) + "有用户要买酒，还不快去抢单",
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel only closes the dialog; the right button is handed to
                                    // OrderItemClickListener with this order.
                                    dismissDialog();
                                }
                            }, new OrderItemClickListener(BaseActivity.this, order));
                }
            }
        } catch (Exception e) {

        }
    }

    private void createDialogBuilder(Context context) {
        dialogBuilder = new NiftyDialogBuilder(BaseActivity.this);
        // Icon, outside-touch cancelling and animation type are set once here and kept for every
        // later dialog.
        dialogBuilder.setIconDrawable(getResources()
                .getDrawable(R.mipmap.ic_launcher))
                .setCancelableOnTouchOutside(true).setAnimationType(500);
    }

    public void showFullDialog(Context context, String left, String middle, String right, String title, String msg, OnClickListener listenerLeft, OnClickListener listenerCenter, OnClickListener listenerRight, int type, int background_left, int background_middle, int background_right, int background_top) {
        if (dialogBuilder == null) {
            createDialogBuilder(context);
        }
        // type selects the builder's button mode; the texts, backgrounds and top colour are
        // replaced on every call, while a listener is replaced only when its argument is non-null.
        dialogBuilder.setButtonMode(type);
        dialogBuilder.setDialogTitle(title)
                .setMessage(msg)
                .setFirstButtonText(left)
                .setSecondButtonText(middle)
                .setThirdButtonText(right)
                .setButtonBackgrounds(background_left, background_middle, background_right)
                .setTopPanelBackground(background_top);
        if (listenerLeft != null) {
            dialogBuilder.setFirstButtonClickListener(listenerLeft);
        }
        if (listenerCenter != null) {
            dialogBuilder.setSecondButtonClickListener(listenerCenter);
        }
        if (listenerRight != null) {
            dialogBuilder.setThirdButtonClickListener(listenerRight);
        }
        dialogBuilder.show();
    }

    public void showSimpleDialog(Context context, String left, String right, String msg, OnClickListener listenerLeft, OnClickListener listenerRight) {
        if (dialogBuilder == null) {
            createDialogBuilder(context);
        }

        // Sets only the message, the first two button texts and the delay, so a title or
        // backgrounds left by an earlier showFullDialog or showAlertDialog on the same builder
        // remain.
        dialogBuilder.setMessage(msg)
                .setFirstButtonText(left)
                .setSecondButtonText(right)
                .setDelay(3000L);

        if (listenerLeft != null) {
            dialogBuilder.setFirstButtonClickListener(listenerLeft);
        }
        if (listenerRight != null) {
            dialogBuilder.setSecondButtonClickListener(listenerRight);
        }
        dialogBuilder.show();
    }

    public void showAlertDialog(Context context, String button, String msg, OnClickListener listener, CompleteCallback callback) {
        if (dialogBuilder == null) {
            createDialogBuilder(context);
        }

        // The same listener handles both the dialog click and the second button; the dismiss
        // listener is only replaced when callback is non-null, so an earlier one may still fire.
        dialogBuilder.setMessage(msg)
                .setSecondButtonText(button)
                .setTopPanelBackground(Color.WHITE)
                .setIcon(R.mipmap.icon_alert_pop)
                .setOnDialogClickListener(listener)
                .setDelay(3000L);
        if (callback != null) {
            dialogBuilder.setDismissListener(callback);
        }
        dialogBuilder.setSecondButtonClickListener(listener);
        dialogBuilder.show();
    }

    public void dismissDialog() {
        if (dialogBuilder != null && dialogBuilder.isShowing()) dialogBuilder.dismiss();
    }

    /**
     * 显示进度对话框
     */
    public void showLoading() {
        try {
            // An existing dialog is hidden and shown again rather than rebuilt, and any exception
            // is dropped, so a failed show leaves no dialog instead of crashing the caller.
            if (loadingDialog == null) {
                createProgressDialog();
            } else {
                loadingDialog.hide();
            }
            loadingDialog.setCancelable(true);
            loadingDialog.show();
            // The custom layout is set after show() because ProgressDialog builds its own content
            // when first shown, which would replace a layout set earlier.
            loadingDialog.setContentView(R.layout.layout_loading);
            loadingDialog.findViewById(R.id.tv_msg).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public void showLoadingMessage(String msg) {
        // Unlike showLoading this is not inside a try/catch and cancels an existing dialog before
        // showing it again, with the message line made visible.
        if (loadingDialog == null) {
            createProgressDialog();
        } else {
            loadingDialog.cancel();
        }
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        loadingDialog.setContentView(R.layout.layout_loading);
        TextView content = (TextView) loadingDialog.findViewById(R.id.tv_msg);
        content.setText(msg);
        content.setVisibility(View.VISIBLE);
    }

    private void createProgressDialog() {
        // Uses the TRANSDIALOG style with a transparent window background so only the loading
        // layout is visible.
        loadingDialog = new ProgressDialog(this, R.style.TRANSDIALOG);
        loadingDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * 取消进度对话框
     */
    public void dismissLoading() {
        try {
            // Cancels only a showing dialog; the dialog object is kept for reuse, and errors are
            // ignored.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置文字标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // Overloads Activity.setTitle with a String parameter, so string literals in subclasses
        // call this version, which only fills tv_title and does nothing when the view or the title
        // is null.
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        if (titleView != null && title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setTitleWithSize(String title, float size) {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        if (titleView != null && title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            titleView.setTextSize(size);
        }
    }

    /**
     * Signs in with the WeChat, QQ or Weibo button's (or bind row's) platform: its account goes to onThirdPartyAccount,
     * then the handler gets 102, or 103 (arg1 1 for WeChat) when the platform's app is not installed. Returns the login type.
     */
    final String signInWithThirdParty(View button, final Handler handler) {
        // The weixin button or row maps to wechatId, the qq ones to qqId, and any other view id
        // falls to sinaweiboId; the loading shown next is never dismissed by this method.
        final String loginType = button.getId() == R.id.view_weixin || button.getId() == R.id.weixin_rl ? "wechatId"
                : button.getId() == R.id.view_qq || button.getId() == R.id.qq_rl ? "qqId" : "sinaweiboId";
        showLoading();
        PlatformSignIn.signIn(loginType, new PlatformSignIn.Callback() {
            @Override
            public void onSignedIn(String id, String nickName, String avatar, String sex) {
                // onThirdPartyAccount runs before 102 is sent, so an override's state is already
                // set when the handler sees that message.
                onThirdPartyAccount(id, nickName, avatar, sex);
                handler.sendEmptyMessage(102);
            }

            @Override
            public void onNotInstalled() {
                handler.obtainMessage(103, "wechatId".equals(loginType) ? 1 : 0, 0).sendToTarget();
            }
        });
        return loginType;
    }

    /**
     * Empty hook; package-private, so only subclasses in this package can override it to receive
     * the platform account.
     */
    void onThirdPartyAccount(String id, String nickName, String avatar, String sex) {
    }

    @Override
    public void onClick(View v) {
        // Only the header's back area is handled, by finishing; other ids passed up from
        // subclasses do nothing.
        switch (v.getId()) {
            case R.id.layout_left:
                finish();
                break;
        }
    }
}

/*
 * Drives the shop-owner profile panel inside MainActivity. It binds views under a supplied root
 * and shows either a login prompt or the shop's name, address, phone, avatar and certification
 * state. Taps are routed to the login, shop detail, certification, orders or settings screens.
 * Display data comes from UserInfoManager's cached user info through refreshUserView. Shop-detail
 * requests go through the activity with this object as HttpCallback, and onSuccess redraws when a
 * response arrives. Screen results reach this view only if the host activity forwards them to
 * onActivityResult.
 */
package com.lordanix.winedealer.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lordanix.winedealer.Activity.CertificateShopActivity;
import com.lordanix.winedealer.Activity.LoginActivity;
import com.lordanix.winedealer.Activity.MainActivity;
import com.lordanix.winedealer.Activity.MyOrderActivity;
import com.lordanix.winedealer.Activity.SettingActivity;
import com.lordanix.winedealer.Activity.ShopDetailActivity;
import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.OutputVo.OutputShopDetailVo;
import com.lordanix.winedealer.Model.OutputVo.OutputUserDetailVo;
import com.lordanix.winedealer.Model.UserInfo;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CityDBUtils;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.WineDealerApplication;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;

import net.tsz.afinal.FinalBitmap;

public class ShopCenterView implements View.OnClickListener , HttpCallback{

    private View rootView;
    private Context context;
    private TextView nameView, addressView, phoneView, certStatusView, applyCertView;
    private FinalBitmap imageLoader;
    private CityDBUtils cityDBUtils;
    private View loginView, userDetailView;
    private ImageView avatarView;
    private MainActivity activity;
    /**
     * Snapshot taken by the last logged-in refreshUserView; openCertificate reads it, so it is
     * null before that first refresh and may be stale afterwards.
     */
    private UserInfo userInfo;
    /**
     * Optional map position; while null, openOrders starts the order screen without coordinates.
     */
    private LatLng location;

    public void setLocation(LatLng location) {
        this.location = location;
    }

    /**
     * Views are bound and drawn at once, so the root must already contain every id looked up in
     * initViews, and the first drawing reflects the login flag at construction time.
     */
    public ShopCenterView(View rootView, Context context, MainActivity activity) {
        this.context = context;
        this.rootView = rootView;
        this.activity = activity;
        imageLoader = FinalBitmap.create(context);
        cityDBUtils = new CityDBUtils(context);
        initViews();
    }

    /**
     * Every clickable view shares this object as its listener and is told apart by id in onClick.
     */
    private void initViews() {
        loginView = rootView.findViewById(R.id.view_login);
        userDetailView = rootView.findViewById(R.id.view_user_detail);
        avatarView = (ImageView) rootView.findViewById(R.id.img_head);
        certStatusView = (TextView) rootView.findViewById(R.id.tv_cer_status);
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        phoneView = (TextView) rootView.findViewById(R.id.tv_phone);
        applyCertView = (TextView) rootView.findViewById(R.id.tv_apply_cer);
        applyCertView.setOnClickListener(this);

        nameView = (TextView) rootView.findViewById(R.id.tv_username);

        rootView.findViewById(R.id.layout_order).setOnClickListener(this);

        rootView.findViewById(R.id.layout_set).setOnClickListener(this);

        loginView.setOnClickListener(this);
        userDetailView.setOnClickListener(this);
        refreshUserView();
    }

    /**
     * The shop id is sent as a decimal string, and the response returns through onSuccess under
     * SHOP_DETAIL. getUserInfo is dereferenced directly, so cached user info must exist before
     * this is called.
     */
    public void requestShopDetail() {
        activity.loadShopDetail(this, UserInfoManager.getUserInfo().getShopId() + "");
    }

    /**
     * Redraws from cached user info only, without any network call.
     */
    public void refreshUserView() {
        if (WineDealerApplication.isLoggedIn) {
            loginView.setVisibility(View.GONE);
            userDetailView.setVisibility(View.VISIBLE);
            userInfo = UserInfoManager.getUserInfo();
            if (userInfo != null && userInfo.getOutputShopDetailVo() != null) {
                OutputShopDetailVo outputShopDetailVo = userInfo.getOutputShopDetailVo();
                // A blank image path leaves whatever avatar is already shown.
                if (!CommonUtils.isBlank(outputShopDetailVo.getImagePath())) {
                    imageLoader.c(avatarView, outputShopDetailVo.getImagePath(), R.drawable.icon_noavatar);
                }
                CommonUtils.setTextOrDefault(nameView, outputShopDetailVo.getName(), "未设置");
                CommonUtils.setTextOrDefault(addressView, outputShopDetailVo.getAddress(), "未设置");
                CommonUtils.setTextOrDefault(phoneView, outputShopDetailVo.getPhone(), "未设置");
                // Status codes 0 and 2 show the apply link and 1 and 3 hide it. Any other value
                // leaves the status text and link as the previous draw left them.
                if (outputShopDetailVo.getAuthStatus() == 0) {
                    certStatusView.setText("未认证");
                    applyCertView.setVisibility(View.VISIBLE);
                } else if (outputShopDetailVo.getAuthStatus() == 3) {
                    applyCertView.setVisibility(View.GONE);
                    certStatusView.setText("认证商家");
                } else if (outputShopDetailVo.getAuthStatus() == 1) {
                    applyCertView.setVisibility(View.GONE);
                    certStatusView.setText("认证已申请，待审核");
                } else if (outputShopDetailVo.getAuthStatus() == 2) {
                    applyCertView.setVisibility(View.VISIBLE);
                    certStatusView.setText("认证申请未通过");
                }
            } else {
                CommonUtils.setTextOrDefault(nameView, "未设置", "未设置");
                CommonUtils.setTextOrDefault(addressView, "未设置", "未设置");
                CommonUtils.setTextOrDefault(phoneView, "未设置", "未设置");
                CommonUtils.setTextOrDefault(certStatusView, "未设置", "未设置");
                applyCertView.setVisibility(View.GONE);
                avatarView.setImageResource(R.drawable.icon_noavatar);
            }

        } else {
            loginView.setVisibility(View.VISIBLE);
            userDetailView.setVisibility(View.GONE);
        }
    }

    /**
     * The immediate redraw uses cached data, and a second redraw follows in onSuccess once the
     * shop detail arrives.
     */
    public void refresh() {
        requestShopDetail();
        refreshUserView();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.view_user_detail:
                openShopDetail();
                break;
            case R.id.tv_apply_cer:
                openCertificate();
                break;
            case R.id.view_login:
                openLogin();
                break;
            case R.id.layout_order:
                openOrders();
                break;
            case R.id.layout_set:
                openSettings();
                break;
        }
    }

    /**
     * No login check here. The shop id extra is added only when the last refresh cached user info
     * with a nonzero shop id.
     */
    private void openCertificate() {
        Intent intent = new Intent(activity, CertificateShopActivity.class);
        if (null != userInfo && 0 != userInfo.getShopId()) {
            intent.putExtra("ShopId", userInfo.getShopId());
        }
        activity.startActivityForResult(intent, 1016);
    }

    /**
     * Returns false after opening the login screen, so callers just skip their own navigation.
     */
    private boolean checkLogin() {
        if (!WineDealerApplication.isLoggedIn) {
            openLogin();
            return false;
        }
        return true;
    }

    private void openLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        activity.startActivityForResult(intent, 1011);
    }

    private void openShopDetail() {
        if (checkLogin()) {
            Intent intent = new Intent(context, ShopDetailActivity.class);
            intent.putExtra("ActivityFrom", ShopCenterView.class.getName());
            activity.startActivity(intent);
        }
    }

    private void openOrders() {
        if (checkLogin()) {
            Intent intent = new Intent(context, MyOrderActivity.class);
            // Coordinates are passed only after setLocation has supplied a position.
            if (location != null) {
                intent.putExtra("ShowLat", location.latitude);
                intent.putExtra("ShowLng", location.longitude);
            }
            activity.startActivity(intent);
        }
    }
    
    /**
     * Settings open whether or not the user is logged in.
     */
    private void openSettings(){
        Intent intent = new Intent(context, SettingActivity.class);
        activity.startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 1011: login, 1016: shop certificate
            case 1011:
            case 1016:
                // A cancelled return leaves the panel unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    refreshUserView();
                    // Besides redrawing from cache, the shop detail is fetched again. This depends
                    // on user info being cached after a successful login or certification.
                    activity.loadShopDetail(this, UserInfoManager.getUserInfo().getShopId() + "");
                }
                break;
        }
    }

    @Override
    public void onSuccess(int apiId, String result) {
        // User-detail responses are applied only when their flag equals the success code; any
        // other flag changes nothing.
        if (apiId == ApiEndpoint.USER_DETAIL.getCode()) {
            OutputUserDetailVo vo = CommonUtils.parseJson(result, OutputUserDetailVo.class);
            String flag = vo.getFlag();
            if (ErrorCode.SUCCESS.getCode().equals(flag)) {
                UserInfoManager.updateUserDetail(vo);
                refreshUserView();
            }
        } else if (apiId == ApiEndpoint.SHOP_DETAIL.getCode()) {
            // Parsing the shop detail is left to the activity; the redraw afterwards reads
            // UserInfoManager again.
            activity.handleShopDetail(result);
            refreshUserView();
        }
    }

    @Override
    public void onError(int apiId) {

    }

}

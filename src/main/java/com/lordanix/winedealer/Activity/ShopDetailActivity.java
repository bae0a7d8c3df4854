/*
 * Edits a shop's name, phone, address and picture, and saves them through UserApi. onCreate reads
 * the "ActivityFrom" extra, switches the form into edit mode and, when a shop id is known, asks
 * for the current detail; onSuccess routes that reply to handleShopDetail, which fills the form.
 * An address picked in SelectAddressOnMapActivity (request 1013) and a picture received through
 * onImageReady are held in fields until the save control builds an InputModifyShopVo. A successful
 * save broadcasts a login-status change, then either opens CertificateShopActivity (request 1018)
 * for callers from login or register, or finishes.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.winedealer.Model.AddressModel;
import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.InputVo.InputModifyShopVo;
import com.lordanix.winedealer.Model.InputVo.InputShopDetailVo;
import com.lordanix.winedealer.Model.OutputVo.OutputModifyShopVo;
import com.lordanix.winedealer.Model.OutputVo.OutputShopDetailVo;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.View.AvatarImageView;
import com.lordanix.winedealer.WineDealerApplication;
import com.lordanix.winedealer.Utils.Base64Utils;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;
import com.lordanix.winedealer.callback.BitmapCallback;

import java.io.ByteArrayOutputStream;

import net.tsz.afinal.FinalBitmap;

public class ShopDetailActivity extends BaseActivity implements BitmapCallback, HttpCallback {
    protected TextView saveButton;
    private EditText nameEdit, addressDetailEdit, phoneEdit;
    private TextView addressLabel;
    private ImageView  phoneIcon, headImageIcon, nameIcon, addressIcon;
    /**
     * Picture set by onImageReady. When it is non-null, it is sent with the next save, and finish
     * reports RESULT_OK.
     */
    private Bitmap shopHeadBitmap;
    private AvatarImageView shopHeadView;
    private FinalBitmap imageLoader;
    /**
     * Last parsed detail reply, kept even when its flag is not success. buildModifyShopVo falls
     * back on it for the area code, the coordinates and the image path.
     */
    private OutputShopDetailVo shopDetail;
    /**
     * Class name of the opening activity from the "ActivityFrom" extra, or "" when that extra is
     * blank. It decides whether the return icon is hidden and what happens after a save.
     */
    private String fromActivity;
    /**
     * Address returned by the map picker under request 1013; it stays null until one is picked.
     */
    private AddressModel selectedAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useinfo_detail);
        if (getIntent() != null) {
            fromActivity = getIntent().getStringExtra("ActivityFrom");
            // Set to "" so the equals checks in setupEditMode and continueAfterSave never run
            // on null.
            if (CommonUtils.isBlank(fromActivity)) fromActivity = "";
        }
        initViews();
        setupEditMode();
        // The detail request is skipped when there is no user info or the shop id is 0, so the
        // form starts empty.
        if (UserInfoManager.getUserInfo() != null && UserInfoManager.getUserInfo().getShopId() != 0) {
            requestShopDetail();
        }
    }

    private void initViews() {
        initHeader();
        // The right header area acts as the save control: its clicks reach onClick as layout_right
        // and start submitShopInfo.
        findViewById(R.id.layout_right).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_right).setOnClickListener(this);
        findViewById(R.id.view_select_address).setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.head_edit);
        saveButton.setVisibility(View.VISIBLE);
        addressLabel = (TextView) findViewById(R.id.tv_address);
        addressIcon = (ImageView) findViewById(R.id.iv_address);
        nameIcon = (ImageView) findViewById(R.id.iv_name);
        headImageIcon = (ImageView) findViewById(R.id.iv_head_img);
        phoneIcon = (ImageView) findViewById(R.id.iv_phone);
        shopHeadView = (AvatarImageView) findViewById(R.id.img_shop_head);
        shopHeadView.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        nameEdit = (EditText) findViewById(R.id.et_name);
        addressDetailEdit = (EditText) findViewById(R.id.et_address_detail);
        imageLoader = FinalBitmap.create(ShopDetailActivity.this);
    }

    /**
     * setupEditMode is also called from onError after a failed save, so it must stay repeatable.
     * It only sets texts, enabled flags and visibility.
     */
    private void setupEditMode() {
        setTitle("修改门店信息");
        saveButton.setText("保存");
        addressDetailEdit.setEnabled(true);
        nameEdit.setEnabled(true);
        phoneEdit.setEnabled(true);
        phoneIcon.setVisibility(View.VISIBLE);
        headImageIcon.setVisibility(View.VISIBLE);
        nameIcon.setVisibility(View.VISIBLE);
        addressIcon.setVisibility(View.VISIBLE);
        // When the screen was opened from LoginActivity, the return icon is hidden; for every
        // other caller it stays visible.
        if (fromActivity.equals(LoginActivity.class.getName())) {
            findViewById(R.id.icon_return).setVisibility(View.GONE);
        }
    }

    private void fillShopDetail() {
        // Exceptions while filling are swallowed, so fields set before a failure keep their new
        // values.
        try {
            if (shopDetail != null) {
                CommonUtils.setTextOrDefault(addressLabel, shopDetail.getAddress(), "未设置");
                CommonUtils.setEditTextOrDefault(nameEdit, shopDetail.getName(), "未设置");
                CommonUtils.setEditTextOrDefault(phoneEdit, shopDetail.getPhone(), "未设置");
                // The shop id from the detail is written into the shared user info, and
                // buildModifyShopVo reads it there to decide whether to send an id.
                UserInfoManager.getUserInfo().setShopId(shopDetail.getId());
                imageLoader.c(shopHeadView, shopDetail.getImagePath(), R.drawable.sheying);
            }
        } catch (Exception e) {
            // 显示失败时忽略
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                onBackPressed();
                break;
            case R.id.view_select_address:
                openAddressSelector();
                break;
            case R.id.img_shop_head:
                // This activity is passed twice to the avatar view; as BitmapCallback it is the
                // receiver of onImageReady.
                shopHeadView.onClick(this, this);
                break;
            case R.id.layout_right:
                submitShopInfo();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void openAddressSelector() {
        Intent intent = new Intent(this, SelectAddressOnMapActivity.class);
        intent.putExtra("ActivityFrom", ShopDetailActivity.class.getName());
        // Request code 1013 is matched in onActivityResult, where the chosen AddressModel is read
        // back.
        startActivityForResult(intent, 1013);
    }

    private InputModifyShopVo buildModifyShopVo() {
        // Checks run in the order phone, name, address. The first failure shows a toast and
        // returns null, which submitShopInfo treats as nothing to send. The phone is trimmed
        // before the check, the name is not.
        String phone = phoneEdit.getText().toString().trim();
        if (CommonUtils.isBlank(phone)) {
            CommonUtils.showToast("联系电话不能为空");
            return null;
        }
        String name = nameEdit.getText().toString();
        if (CommonUtils.isBlank(name)) {
            CommonUtils.showToast("店名不能为空");
            return null;
        }
        String addressDetail = addressDetailEdit.getText().toString();
        String areaText = addressLabel.getText().toString();
        // The address fails only when both the area label and the detail are blank. With area "X"
        // and detail "Y", the sent address is "X Y"; with a blank detail, it is the label text
        // alone.
        if (CommonUtils.isBlank(areaText) && CommonUtils.isBlank(addressDetail)) {
            CommonUtils.showToast("地址信息不能为空");
            return null;
        } else {
            if (!CommonUtils.isBlank(addressDetail)) {
                areaText = areaText + " " + addressDetail;
            }
        }
        InputModifyShopVo modifyShopVo = new InputModifyShopVo();
        modifyShopVo.setAddress(areaText);
        modifyShopVo.setName(name);
        modifyShopVo.setPhone(phone);
        // An id is set only for a known shop (id above 0), so a new shop is sent without one. The
        // int id becomes a long by way of its string form.
        if (UserInfoManager.getUserInfo().getShopId() > 0) {
            modifyShopVo.setId(Long.parseLong(UserInfoManager.getUserInfo().getShopId() + ""));
        }
        try {
            // The area code comes from the picked address when there is one, otherwise from
            // shopDetail if it is still blank. The coordinates come from the picked address, or
            // from shopDetail when none was picked.
            if (selectedAddress != null) {
                modifyShopVo.setAreaCode(selectedAddress.getAreaCode());
                modifyShopVo.setMapDim(selectedAddress.getLat());
                modifyShopVo.setMapLong(selectedAddress.getLng());
            }
            if (shopDetail != null) {
                if (CommonUtils.isBlank(modifyShopVo.getAreaCode())) {
                    modifyShopVo.setAreaCode(shopDetail.getAreaCode());
                }
                if (selectedAddress == null) {
                    modifyShopVo.setMapDim(shopDetail.getMapDim());
                    modifyShopVo.setMapLong(shopDetail.getMapLong());
                }
            }
            // A newly picked picture is sent as the Base64 text of a quality-100 JPEG. Without
            // one, the image path from shopDetail is sent back unchanged.
            if (shopHeadBitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                shopHeadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                modifyShopVo.setImagePath(new String(Base64Utils.encode(b), "UTF-8"));
            } else {
                modifyShopVo.setImagePath(shopDetail.getImagePath());
            }
        } catch (Exception e) {
            // 出错时仍提交已填写的信息
        }
        // If any step in the try block throws, the fields set before it are kept, and the vo is
        // still returned and sent.
        return modifyShopVo;
    }

    private void requestShopDetail() {
        InputShopDetailVo inputShopDetailVo = new InputShopDetailVo();
        // The detail request is sent only while WineDealerApplication.isLoggedIn is true and a shop ID
        // exists.
        if (WineDealerApplication.isLoggedIn) {
            if (UserInfoManager.getUserInfo().getShopId() != 0) {
                inputShopDetailVo.setShopId(UserInfoManager.getUserInfo().getShopId() + "");
                // The activity is the callback here, and onSuccess passes a SHOP_DETAIL reply on
                // to handleShopDetail.
                UserApi.getInstance().getShopDetail(inputShopDetailVo.toString(), this);
            }
        }
    }

    @Override
    public void handleShopDetail(String result) {
        // The parsed reply replaces shopDetail whatever its flag. A null parse does nothing, and a
        // non-success flag only shows the server's message.
        shopDetail = CommonUtils.parseJson(result, OutputShopDetailVo.class);
        if (shopDetail != null) {
            if (ErrorCode.SUCCESS.getCode().equals(shopDetail.getFlag())) {
                UserInfoManager.getUserInfo().setShopId(shopDetail.getId());
                fillShopDetail();
            } else {
                CommonUtils.showToast(shopDetail.getMsg());
            }
        }
    }

    private void submitShopInfo() {
        InputModifyShopVo modifyShopVo = buildModifyShopVo();
        if (modifyShopVo != null) {
            // The reply comes back to onSuccess, and under INSERT_UPDATE_SHOP it reaches
            // handleSaveShopResult.
            UserApi.getInstance().insertOrUpdateShop(modifyShopVo.toString(), this);
        }
    }

    private void handleSaveShopResult(String result) {
        OutputModifyShopVo outputModifyShopVo = CommonUtils.parseJson(result, OutputModifyShopVo.class);
        // A reply parseJson cannot read is reported like a failed save.
        if (outputModifyShopVo == null) {
            CommonUtils.showToast("商户信息修改失败");
            return;
        }
        String flag = outputModifyShopVo.getFlag();
        if (ErrorCode.SUCCESS.getCode().equals(flag)) {
            // A non-zero id in the reply is stored, so the next buildModifyShopVo sends it as the
            // shop id.
            if (outputModifyShopVo.getId() != 0) {
                UserInfoManager.getUserInfo().setShopId(outputModifyShopVo.getId());
            }
            // The broadcast is sent before continueAfterSave, whether the next step opens
            // CertificateShopActivity or finishes.
            sendBroadcast(new Intent("ACTION_CHANGE_LOGIN_STATUS"));
            continueAfterSave();
        } else {
            CommonUtils.showToast(outputModifyShopVo.getMsg());
        }
    }

    @Override
    public void onSuccess(int actionId, String result) {
        // The loading message is dismissed for every action id, before the reply is dispatched.
        dismissLoading();
        if (actionId == ApiEndpoint.INSERT_UPDATE_SHOP.getCode()) {
            handleSaveShopResult(result);
        } else if (actionId == ApiEndpoint.SHOP_DETAIL.getCode()) {
            handleShopDetail(result);
        }
    }


    protected void continueAfterSave() {
        // Callers from LoginActivity or RegisterActivity go on to CertificateShopActivity under
        // request 1018, and its RESULT_OK makes onActivityResult close this screen too. Any other
        // caller simply finishes.
        if (fromActivity.equals(LoginActivity.class.getName()) || fromActivity.equals(RegisterActivity.class.getName())) {
            Intent intent = new Intent(context, CertificateShopActivity.class);
            intent.putExtra("ActivityFrom", ShopDetailActivity.class.getName());
            startActivityForResult(intent, 1018);
        } else {
            finish();
        }
    }

    @Override
    public void onError(int actionId) {
        if (!isFinishing()) {
            dismissLoading();
            // Only a failed save shows a message and resets edit mode; other errors only dismiss
            // the loading message.
            if (actionId == ApiEndpoint.INSERT_UPDATE_SHOP.getCode()) {
                CommonUtils.showToast("商户信息修改失败");
                setupEditMode();
            }
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is set here only when a picture was picked; the 1018 path sets it itself
        // before it calls finish.
        if (shopHeadBitmap != null)
            setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onImageReady(Bitmap bitmap) {
        // The picture is only stored here and goes out with the next save.
        shopHeadBitmap = bitmap;
    }
    private void fillAddressInfo(){
        if (selectedAddress != null) {
            // For example, area "A" with address "B" gives "A\nB", and area "A" alone gives "A". A
            // blank area gives "请选择" even when the address is set.
            String addressText = selectedAddress.getAreaStr();
            if (!CommonUtils.isBlank(selectedAddress.getAreaStr()) && !CommonUtils.isBlank(selectedAddress.getAddress())) {
                addressText = selectedAddress.getAreaStr()+"\n"+selectedAddress.getAddress();
            }
            if (!CommonUtils.isBlank(addressText)) {
                addressLabel.setText(addressText);
            } else {
                addressLabel.setText("请选择");
            }
            // Name and phone from the picker replace the typed values only when they are
            // non-blank.
            if (!CommonUtils.isBlank(selectedAddress.getShopName())) {
                CommonUtils.setEditTextOrDefault(nameEdit, selectedAddress.getShopName(), "");
            }
            if (!CommonUtils.isBlank(selectedAddress.getPhone())) {
                CommonUtils.setEditTextOrDefault(phoneEdit, selectedAddress.getPhone(), "");
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar view receives every result first, whatever its request code or result code.
        shopHeadView.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1013) {
                // With RESULT_OK, data must carry the AddressModel under the "OrderAddress" extra.
                selectedAddress = (AddressModel) data.getSerializableExtra("OrderAddress");
                fillAddressInfo();
            }
            if (requestCode == 1018) {
                // The RESULT_OK from CertificateShopActivity is passed on to this screen's caller
                // before the screen finishes.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}

package com.lordanix.winedealer.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.OutputVo.OutputBaseVo;
import com.lordanix.winedealer.Model.UserInfo;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

/**
 * Screen listing the mobile, WeChat, Weibo and QQ bindings; a row whose hint is "取消绑定" is bound,
 * and tapping the row of the current login type only shows a toast. An unbound WeChat, QQ or Weibo
 * row signs in with that platform and binds its id to the account.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class BindAccountActivity extends BaseActivity implements HttpCallback {

	Handler handler;

	// 请求码
	private static final int REQUEST_CODE_BIND = 102;
	private static final int REQUEST_CODE_UNBIND = 103;

	String qqName, weiboName, weixinName, accountName;

	// The platform being bound (wechatId, qqId or sinaweiboId) and its account id
	String bindType, bindId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindaccount);
		initViews();
		initData();
	}

	// Sets the title, wires the four row click
	// listeners and caches the icon and hint views. It must run before refreshBindState, which
	// writes to those views.
	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText("绑定账号");
		initHeader(); 
		findViewById(R.id.mobile_rl).setOnClickListener(this);
		findViewById(R.id.weixin_rl).setOnClickListener(this);
		findViewById(R.id.weibo_rl).setOnClickListener(this);
		findViewById(R.id.qq_rl).setOnClickListener(this);

		mobileIcon = (ImageView) findViewById(R.id.mobile);
		mobileHint = (TextView) findViewById(R.id.tv_mobile_hint);

		weixinIcon = (ImageView) findViewById(R.id.weixin);
		weixinHint = (TextView) findViewById(R.id.tv_weixin_hint);

		weiboIcon = (ImageView) findViewById(R.id.weibo);
		weiboHint = (TextView) findViewById(R.id.tv_weibo_hint);

		qqIcon = (ImageView) findViewById(R.id.qq);
		qqHint = (TextView) findViewById(R.id.tv_qq_hint);
	}

	// 手机
	private ImageView mobileIcon;
	private TextView mobileHint;

	// 微信
	private ImageView weixinIcon;
	private TextView weixinHint;

	// 微博
	private ImageView weiboIcon;
	private TextView weiboHint;

	// qq
	private ImageView qqIcon;
	private TextView qqHint;

	private void initData() {
		refreshBindState();
		// The handler is built after the first refresh, so nothing posted through it can reach
		// this screen before the rows are drawn.
		handler = new BindAccountHandler(this);
	}

	// Rebuilds every row from the stored user info; a blank id means unbound. An unbound mobile
	// row gets a hint text that onClick compares against, so both strings must change together.
	private void refreshBindState() {
		// qq绑定
		UserInfo uInfo = UserInfoManager.getUserInfo();
		if (CommonUtils.isBlank(uInfo.getQqId())) {
			// 未绑定
			qqIcon.setImageResource(R.drawable.icon_unbind_qq);
			qqHint.setText("去绑定");
		} else {
			// 已绑定
			qqIcon.setImageResource(R.drawable.icon_binded_qq);
			qqHint.setText("取消绑定");
		}
		// 微信绑定
		if (CommonUtils.isBlank(uInfo.getWechatId())) {
			// 未绑定
			weixinIcon.setImageResource(R.drawable.icon_unbind_weixin);
			weixinHint.setText("去绑定");
		} else {
			// 已绑定
			weixinIcon.setImageResource(R.drawable.icon_binded_weixin);
			weixinHint.setText("取消绑定");
		}
		// weibo绑定
		if (CommonUtils.isBlank(uInfo.getSinaweiboId())) {
			// 未绑定
			weiboIcon.setImageResource(R.drawable.icon_unbind_weibo);
			weiboHint.setText("去绑定");
		} else {
			// 已绑定
			weiboIcon.setImageResource(R.drawable.icon_binded_weibo);
			weiboHint.setText("取消绑定");
		}
		// 手机绑定
		if (CommonUtils.isBlank(uInfo.getTerminalId())) {
			// 未绑定
			mobileIcon.setImageResource(R.drawable.icon_unbind_mobile);
			mobileHint.setText("绑定可登陆手机号");
		} else {
			// 已绑定
			mobileIcon.setImageResource(R.drawable.icon_binded_mobile);
			mobileHint.setText("取消绑定");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mobile_rl:
			UserInfo userInfo = UserInfoManager.getUserInfo();
			// Login type "account" is treated as a mobile login, so the mobile row cannot be
			// changed while signed in that way.
			if (userInfo.getLoginType().equals("account")) {
				CommonUtils.showToast("不可解绑当前登录方式！");
			} else {
				// Whether the mobile is bound is read back from the hint text, not from the user
				// info, so it tracks the last refresh.
				if (mobileHint.getText().toString().equals("绑定可登陆手机号")) {
					Intent intent = new Intent(BindAccountActivity.this,
							RegisterActivity.class);
					intent.putExtra("isModify", true);
					// Request code 1002 must match the check in onActivityResult, or the rows will
					// not refresh after the number is bound.
					startActivityForResult(intent, 1002);
				}

			}

			break;
		case R.id.weixin_rl:
			UserInfo userInfo2 = UserInfoManager.getUserInfo();
			if (userInfo2.getLoginType().equals("wechatId")) {
				CommonUtils.showToast("不可解绑当前登录方式！");
			} else if (weixinHint.getText().toString().equals("去绑定")) {
				bindType = signInWithThirdParty(view, handler);
			}
			break;
		case R.id.qq_rl:

			UserInfo userInfo3 = UserInfoManager.getUserInfo();
			if (userInfo3.getLoginType().equals("qqId")) {
				CommonUtils.showToast("不可解绑当前登录方式！");
			} else if (qqHint.getText().toString().equals("去绑定")) {
				bindType = signInWithThirdParty(view, handler);
			}

			break;
		case R.id.weibo_rl:

			UserInfo userInfo4 = UserInfoManager.getUserInfo();
			if (userInfo4.getLoginType().equals("sinaweiboId")) {
				CommonUtils.showToast("不可解绑当前登录方式！");
			} else if (weiboHint.getText().toString().equals("去绑定")) {
				bindType = signInWithThirdParty(view, handler);
			}

			break;

		default:
			super.onClick(view);
		}
	}

	// 网络请求的diaog
	final void showLoadingDialog() {
		showLoadingMessage("正在操作中...");
	}

	@Override
	void onThirdPartyAccount(String id, String nickName, String avatar, String sex) {
		bindId = id;
	}

	// Binds the signed-in platform's id, sent under the name of its login type
	final void bindThirdParty() {
		JSONObject bindJson = new JSONObject();
		bindJson.put(bindType, bindId);
		UserApi.getInstance().bindAccount(bindJson.toString(), this);
	}

	@Override
	public void onSuccess(int requestCode, String sucessResult) {
		// A failed flag on the BOUND call shows the server message; a success keeps the bound id
		// in the user info and redraws the rows.
		if (requestCode == ApiEndpoint.BOUND.getCode()) {
			OutputBaseVo baseOutput = CommonUtils.parseJson(sucessResult,
					OutputBaseVo.class);
			String flag = baseOutput.getFlag();
			dismissLoading();
			if (!ErrorCode.SUCCESS.getCode().equals(flag)) {
				CommonUtils.showToast(baseOutput.getMsg());
			} else {
				UserInfo userInfo = UserInfoManager.getUserInfo();
				if (bindType.equals("wechatId")) {
					userInfo.setWechatId(bindId);
				} else if (bindType.equals("qqId")) {
					userInfo.setQqId(bindId);
				} else {
					userInfo.setSinaweiboId(bindId);
				}
				UserInfoManager.saveUserInfo(userInfo);
				refreshBindState();
			}
		}
	}

	@Override
	public void onError(int requestCode) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the mobile binding screen triggers a refresh; cancelling
		// leaves the rows as they were.
		if (resultCode == RESULT_OK && requestCode == 1002) {
			refreshBindState();
		}
	}
}

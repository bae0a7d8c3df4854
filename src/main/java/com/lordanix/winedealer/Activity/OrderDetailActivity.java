/*
 * Shows one order and lets the shop act on it according to its status code. The order in the
 * WineOrder extra is rendered at once, and a fresh copy is requested; handleOrderDetail swaps that
 * copy in and renderOrder redraws. The buttons send accept, agree, deliver or reject requests with
 * this activity as callback. Every reply to those calls, success or not, triggers a new detail
 * request, so the screen ends on the server's status. The delivery time picker reports through
 * onResult, which feeds expectDeliveryTime into the agree request.
 */
package com.lordanix.winedealer.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordanix.winedealer.Model.ErrorCode;
import com.lordanix.winedealer.Model.InputVo.InputAgreeOrderVo;
import com.lordanix.winedealer.Model.InputVo.InputOperatorOrderVo;
import com.lordanix.winedealer.Model.InputVo.InputOrderVo;
import com.lordanix.winedealer.Model.OutputVo.OutputBaseVo;
import com.lordanix.winedealer.Model.OutputVo.OutputCustomerContentVo;
import com.lordanix.winedealer.Model.OutputVo.OutputOrderListVo;
import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.View.TimePickerDialog;
import com.lordanix.winedealer.Utils.CallClickListener;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.DateUtils;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.callback.DataCallback;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

/***
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity implements
		DataCallback, HttpCallback {

	/**
	 * Starts as the intent copy and is replaced by the first order of each detail reply; every
	 * action reads its id and status.
	 */
	WineOrder order;

	private TextView createTimeText;
	private TextView expireTimeText;
	private TextView acceptTimeText;
	private TextView confirmTimeText;
	private TextView deliveryTimeText;
	private TextView payTimeText;
	private TextView phoneText;
	private TextView addressText;
	private TextView addMsgText;

	private TextView invoiceText;

	private View invoiceView;
	private View orderMsgView;
	private View msgView;
	private View payInfoView;

	private TextView waitingText;
	private TextView acceptText;
	private TextView agreeText;
	private TextView orderNumText;
	private TextView statusText;
	private TextView payMethodText;
	private TextView payMoneyText;

	private View expireReceiveView;
	private TextView expireReceiveText;
	private Button doneButton;
	private Button disagreeButton;
	private View noteView;
	private EditText noteEdit;
	private View mountView;
	private EditText mountEdit;

	/**
	 * Timestamp string sent as the expected delivery time when agreeing; seeded by renderOrder for
	 * status 3 and replaced by onResult.
	 */
	private String expectDeliveryTime;

	private TimePickerDialog deliveryTimeDialog;

	private OrderMessageReceiver messageReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		setTitle("订单详情");
		initHeader();
		order = (WineOrder) getIntent().getSerializableExtra(
				"WineOrder");
		// finish does not leave onCreate early; because the else branch is skipped,
		// messageReceiver stays null, which onDestroy checks before unregistering.
		if (order == null) {
			CommonUtils.showToast("数据异常!");
			finish();
		} else {
			requestOrderDetail(order.getId());
			messageReceiver = new OrderMessageReceiver();
			registerReceiver(messageReceiver, new IntentFilter("ACTION_RECEIVE_DETAIL_NEW_ORDER"));
			// bindViews ends with renderOrder, so the intent copy is shown until the detail reply
			// arrives.
			bindViews();
		}
	}

	private void bindViews() {
		createTimeText = (TextView) findViewById(R.id.tv_create_time);
		acceptTimeText = (TextView) findViewById(R.id.tv_accept_time);
		confirmTimeText = (TextView) findViewById(R.id.tv_confirm_time);
		deliveryTimeText = (TextView) findViewById(R.id.tv_receive_wine_time);
		payTimeText = (TextView) findViewById(R.id.tv_pay_time);
		expireTimeText = (TextView) findViewById(R.id.tv_expire_time);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		addressText = (TextView) findViewById(R.id.tv_address);
		addMsgText = (TextView) findViewById(R.id.tv_add_msg);
		invoiceText = (TextView) findViewById(R.id.tv_invoice_head);
		invoiceView = findViewById(R.id.view_invoice);
		orderMsgView = findViewById(R.id.view_order_msg);
		doneButton = (Button) findViewById(R.id.btn_done);
		doneButton.setOnClickListener(this);
		disagreeButton = (Button) findViewById(R.id.btn_disagree);
		disagreeButton.setOnClickListener(this);
		findViewById(R.id.view_call).setOnClickListener(this);
		findViewById(R.id.view_address).setOnClickListener(this);
		waitingText = (TextView) findViewById(R.id.tv_waiting);
		acceptText = (TextView) findViewById(R.id.tv_accept);
		agreeText = (TextView) findViewById(R.id.tv_agree);
		orderNumText = (TextView) findViewById(R.id.tv_order_num);
		statusText = (TextView) findViewById(R.id.tv_order_status);
		msgView = findViewById(R.id.view_msg);
		payInfoView = findViewById(R.id.view_pay_info);
		payMethodText = (TextView) findViewById(R.id.tv_pay_method);
		payMoneyText = (TextView) findViewById(R.id.tv_pay_money);
		expireReceiveView = findViewById(R.id.view_expire_receive_time);
		expireReceiveView.setOnClickListener(this);
		expireReceiveText = (TextView) findViewById(R.id.tv_expire_receive_time);
		mountView = findViewById(R.id.view_mount);
		noteView = findViewById(R.id.view_note);
		noteEdit = (EditText) findViewById(R.id.et_note);
		mountEdit = (EditText) findViewById(R.id.et_mount);
		renderOrder();
	}

	@Override
	protected void onDestroy() {
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
		super.onDestroy();
	}

	private void renderOrder() {
		createTimeText.setText("发起时间： "
				+ DateUtils.formatRelativeTime(order.getSubmitTime()));
		orderNumText.setText("订单编号： " + order.getId());
		phoneText.setText(order.getTerminalId() + "");
		addressText.setText(order.getAddress());
		if (CommonUtils.isBlank(order.getContent())) {
			orderMsgView.setVisibility(View.GONE);
		} else {
			orderMsgView.setVisibility(View.VISIBLE);
			addMsgText.setText(order.getContent());
		}
		
		if (CommonUtils.isBlank(order.getInvoiceSubject())) {
			invoiceView.setVisibility(View.GONE);
		} else {
			invoiceView.setVisibility(View.VISIBLE);
			invoiceText.setText("发票抬头： " + order.getInvoiceSubject());
		}
		
		
		// A requireTime whose relative form is 刚刚 is shown as 现在 with no prefix; any other time is
		// shown after the booking label.
		if (CommonUtils.isBlank(order.getRequireTime())) {
			expireTimeText.setVisibility(View.GONE);
		} else {
			expireTimeText.setVisibility(View.VISIBLE);
			if (DateUtils.formatRelativeTime(order.getRequireTime())
					.equals("刚刚")) {
				expireTimeText.setText("现在");
			} else {
				expireTimeText.setText("预约送货时间： "
						+ DateUtils.formatRelativeTime(order.getRequireTime()));
			}
		}

		if (CommonUtils.isBlank(order.getSubmitTime())) {
			createTimeText.setVisibility(View.GONE);
		} else {
			createTimeText.setVisibility(View.VISIBLE);
			createTimeText.setText("订单发起： "
					+ DateUtils.formatRelativeTime(order.getSubmitTime()));
		}
		if (CommonUtils.isBlank(order.getAcceptTime())) {
			acceptTimeText.setVisibility(View.GONE);
		} else {
			acceptTimeText.setVisibility(View.VISIBLE);
			acceptTimeText.setText("接单时间： "
					+ DateUtils.formatRelativeTime(order.getAcceptTime()));
		}
		if (CommonUtils.isBlank(order.getConfirmTime())) {
			confirmTimeText.setVisibility(View.GONE);
		} else {
			confirmTimeText.setVisibility(View.VISIBLE);
			confirmTimeText.setText("订单确认： "
					+ DateUtils.formatRelativeTime(order.getConfirmTime()));
		}
		if (CommonUtils.isBlank(order.getDeliveryTime())) {
			deliveryTimeText.setVisibility(View.GONE);
		} else {
			deliveryTimeText.setVisibility(View.VISIBLE);
			deliveryTimeText.setText("收货时间： "
					+ DateUtils.formatRelativeTime(order.getDeliveryTime()));
		}
		if (CommonUtils.isBlank(order.getPayTime())) {
			payTimeText.setVisibility(View.GONE);
		} else {
			payTimeText.setVisibility(View.VISIBLE);
			payTimeText.setText("支付时间： "
					+ DateUtils.formatRelativeTime(order.getPayTime()));
		}

		// Status-specific views are hidden and the button text reset first, so a redraw after a
		// status change drops what the previous status showed.
		msgView.setVisibility(View.GONE);
		waitingText.setVisibility(View.GONE);
		acceptText.setVisibility(View.GONE);
		agreeText.setVisibility(View.GONE);
		payInfoView.setVisibility(View.GONE);
		expireReceiveView.setVisibility(View.GONE);
		noteView.setVisibility(View.GONE);
		mountView.setVisibility(View.GONE);
		doneButton.setText("确认订单");
		disagreeButton.setVisibility(View.GONE);
		statusText.setText(CommonUtils.getOrderStatusText(order.getStatus()));

		// Status 1 labels the button 接单, and acceptOrder sends acceptOrder. Status 3 opens the
		// note, amount and delivery-time inputs plus the reject button, and acceptOrder sends
		// agreeOrder. Status 7 leads to deliverOrder. Statuses 4, 2, 5 and 6 hide the done button,
		// and 5 and 6 also show the payment.
		if (order.getStatus() == 1) {
			doneButton.setText("接单");
			msgView.setVisibility(View.VISIBLE);
			waitingText.setVisibility(View.VISIBLE);
		} else if (order.getStatus() == 3) {
			doneButton.setText("确认接单");
			msgView.setVisibility(View.VISIBLE);
			acceptText.setVisibility(View.VISIBLE);
			expireReceiveView.setVisibility(View.VISIBLE);
			noteView.setVisibility(View.VISIBLE);
			mountView.setVisibility(View.VISIBLE);
			disagreeButton.setVisibility(View.VISIBLE);
			// Each render at status 3 reseeds the time from DateUtils.getFutureTimestamp,
			// replacing any time picked before the redraw.
			expectDeliveryTime = DateUtils.getFutureTimestamp();
			expireReceiveText
					.setText(DateUtils.formatRelativeTime(expectDeliveryTime));
		} else if (order.getStatus() == 7) {
			doneButton.setText("完成配送");
			msgView.setVisibility(View.VISIBLE);
			agreeText.setVisibility(View.VISIBLE);
		} else if (order.getStatus() == 4) {
			msgView.setVisibility(View.VISIBLE);
			agreeText.setVisibility(View.VISIBLE);
			doneButton.setVisibility(View.GONE);
		} else if (order.getStatus() == 5
				|| order.getStatus() == 6) {
			doneButton.setVisibility(View.GONE);
			payInfoView.setVisibility(View.VISIBLE);
			payMethodText.setText("付款方式： 货到付款（现金）");
			// The amount is appended as is, so an amount of 120 reads 支付金额： 120元.
			payMoneyText.setText("支付金额： " + order.getAmount() + "元");
		} else if (order.getStatus() == 2) {
			doneButton.setVisibility(View.GONE);
		}
	}

	void showCallDialog() {
		// The dialog gets a CallClickListener built from the terminal id and a
		// BaseActivityClickListener for this activity.
		showFullDialog(
				this,
				getString(R.string.confirm),
				getString(R.string.cancel),
				null,
				"",
				"确认要拨打" + this.order.getTerminalId() + "?",
				new CallClickListener(this, this.order.getTerminalId()),
				new BaseActivityClickListener(this),
				null,
				0,
				R.drawable.btn_theme,
				R.drawable.btn_gray,
				R.drawable.btn_gray,-1);
	}

	private void onShowOrderAddressOnMapClick() {
		// Coordinates and address go under the ShowLat, ShowLng and OrderAddress keys.
		Intent intent = new Intent(this, ShowAddressOnMapActivity.class);
		intent.putExtra("ShowLat", order.getGpsLatitude());
		intent.putExtra("ShowLng", order.getGpsLongitude());
		intent.putExtra("OrderAddress", order.getAddress());
		startActivity(intent);
	}

	private void acceptOrder() {
		
		// A shop whose detail is missing or whose status is not 3 gets a toast and no request,
		// before any loading dialog is shown.
		if (UserInfoManager.getUserInfo().getOutputShopDetailVo()  == null || UserInfoManager.getUserInfo().getOutputShopDetailVo().getStatus() != 3) {
			CommonUtils.showToast("只有已审核通过的商户可以接单哦");
			return ;
		}
		showLoading();
		// This body carries only the order and shop ids and serves the accept (status 1) and
		// deliver (status 7) calls; status 3 uses agreeVo instead.
		InputOperatorOrderVo operatorOrderVo = new InputOperatorOrderVo();
		operatorOrderVo.setOrderId(order.getId());
		operatorOrderVo.setShopId(UserInfoManager.getUserInfo().getShopId());
		if (order.getStatus() == 3) {
			final InputAgreeOrderVo agreeVo = new InputAgreeOrderVo();
			agreeVo.setShopId(UserInfoManager.getUserInfo().getShopId());
			final String confirmMsg = noteEdit.getText().toString();
			if (!CommonUtils.isBlank(confirmMsg)) {
				agreeVo.setConfirmMemo(confirmMsg);
			}
			agreeVo.setOrderId(order.getId());
			// A blank amount is left unset; a non-numeric or too large one stops with a toast.
			try {
				agreeVo.setAmount(Integer.parseInt(mountEdit.getText()
						.toString()));
			} catch (Exception e) {
				// The loading dialog shown above is dismissed here, since no request will follow
				// to end it.
				if (!CommonUtils.isBlank(mountEdit.getText().toString())) {
					dismissLoading();
					CommonUtils.showToast("请填写正确的订单金额");
					return;
				}
			}
			// A blank time is left out of the request.
			if (!CommonUtils.isBlank(expectDeliveryTime)) {
				agreeVo.setExpectDeliveryTime(expectDeliveryTime);
			}
			UserApi.getInstance().agreeOrder(agreeVo.toString(), this);
		} else if (order.getStatus() == 7) {
			UserApi.getInstance().deliverOrder(operatorOrderVo.toString(), this);
		} else if (order.getStatus() == 1) {
			UserApi.getInstance().acceptOrder(operatorOrderVo.toString(), this);
		}
	}

	private void rejectOrder() {
		// Reject carries only the order and shop ids; its reply is handled like the other
		// operations in onSuccess.
		showLoading();
		InputOperatorOrderVo operatorOrderVo = new InputOperatorOrderVo();
		operatorOrderVo.setOrderId(order.getId());
		operatorOrderVo.setShopId(UserInfoManager.getUserInfo().getShopId());
		UserApi.getInstance().disagreeOrder(operatorOrderVo.toString(), this);
	}

	private void showDeliveryTimePicker() {
		// Built once and reused; this activity is its DataCallback, so the picked value comes back
		// through onResult.
		if (deliveryTimeDialog == null) {
			deliveryTimeDialog = new TimePickerDialog(this);
			deliveryTimeDialog.setListener(this);
		}
		deliveryTimeDialog.showWithTime(expectDeliveryTime);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.view_call) {
			showCallDialog();
		} else if (v.getId() == R.id.view_address) {
			onShowOrderAddressOnMapClick();
		} else if (v.getId() == R.id.btn_done) {
			// Both order actions first need the login check to pass; calling and the map do not.
			if (CommonUtils.checkLogin(context)) {
				acceptOrder();
			}
		} else if (v.getId() == R.id.btn_disagree) {
			if (CommonUtils.checkLogin(context)) {
				rejectOrder();
			}
		} else if (v.getId() == R.id.view_expire_receive_time) {
			showDeliveryTimePicker();
		} else {
			super.onClick(v);
		}
	}

	private void handleOrderDetail(String result) {
		try {
			OutputOrderListVo infomation = CommonUtils.parseJson(result,
					OutputOrderListVo.class);
			// Only the first order of the reply is used; an empty list, a null list or a parse
			// failure keeps the current order and view.
			if (infomation.getOrderList() != null
					&& infomation.getOrderList().size() > 0) {
				order = infomation.getOrderList().get(0);
				renderOrder();
			}
		} catch (Exception e) {
		}
	}

	private void handleOperationResult(String result) {
		OutputBaseVo baseVo = CommonUtils.parseJson(result, OutputBaseVo.class);
		// A failure flag shows the server's message; either way the detail is reloaded, and its
		// showLoading and reply keep the loading state up until the fresh order is drawn.
		if (!baseVo.getFlag().equals(ErrorCode.WINE_SUCCESS.getCode())) {
			CommonUtils.showToast(baseVo.getMsg());
		}
		requestOrderDetail(order.getId());
	}

	@Override
	public void onSuccess(int type, String result) {
		// The four operation replies do not dismiss loading here; the detail request they trigger
		// does so when its reply arrives.
		if (type == ApiEndpoint.AGREE.getCode()
				|| type == ApiEndpoint.ACCEPT_ORDER.getCode()
				|| type == ApiEndpoint.DISAGREE.getCode()
				|| type == ApiEndpoint.DELIVERY.getCode()) {
			handleOperationResult(result);
		} else if (type == ApiEndpoint.GET_WINE_ORDER.getCode()) {
			dismissLoading();
			handleOrderDetail(result);
		}
	}

	@Override
	public void onError(int type) {
		// Any failed call, whether detail or operation, ends loading with the same generic toast.
		dismissLoading();
		CommonUtils.showToast("操作失败");
	}

	private void requestOrderDetail(long orderId) {
		showLoading();
		InputOrderVo orderVo = new InputOrderVo();
		orderVo.setOrderId(orderId);
		UserApi.getInstance().getWineOrder(orderVo.toString(), this);
	}

	private void onOrderStatusChanged(OutputCustomerContentVo contentVo) {
		// The pushed id is a string, so a non-numeric one throws NumberFormatException; the id of
		// a different order is ignored.
		final long orderId = Long.parseLong(contentVo.getOrderId());
		if (orderId == order.getId()) {
			CommonUtils.showToast("该订单状态已发生变化");
			requestOrderDetail(orderId);
		}
	}

	@Override
	public void onResult(String text, String params) {
		// A blank text keeps the current label and a blank params keeps the current timestamp, so
		// the two update independently.
		if (!CommonUtils.isBlank(text)) {
			expireReceiveText.setText(text);
		}
		if (!CommonUtils.isBlank(params)) {
			expectDeliveryTime = params;
		}
	}

	/**
	 * Registered in onCreate for ACTION_RECEIVE_DETAIL_NEW_ORDER and unregistered in onDestroy.
	 */
	class OrderMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// the pushed content is read, but the order is not reloaded here
				OutputCustomerContentVo contentVo = (OutputCustomerContentVo) intent
						.getSerializableExtra("xgNewMsg");
			}
		}

	}

}

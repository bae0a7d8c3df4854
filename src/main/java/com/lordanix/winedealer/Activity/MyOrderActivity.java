/*
 * Shows a shop's orders in two tabs, in-progress and finished. Each tab has its own
 * pull-to-refresh list, adapter, backing list and page counter. Loads go out through UserApi with
 * this activity as the callback. onSuccess routes each reply by its endpoint code to the matching
 * handler, which replaces the list on page 1 and appends on later pages. The in-progress tab loads
 * in onCreate, and the finished tab loads the first time it is opened while empty. While the
 * activity is alive, a broadcast resets both pages and reloads both lists.
 */
package com.lordanix.winedealer.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.winedealer.Adapter.OrderAdapter;
import com.lordanix.winedealer.Model.InputVo.InputSListVo;
import com.lordanix.winedealer.Model.OutputVo.OutputOrderListVo;
import com.lordanix.winedealer.Model.WineOrder;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.UpdateChecker;
import com.lordanix.winedealer.Utils.UserInfoManager;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists share this activity as item-click listener and as HTTP callback, so onItemClick tells
 * the tabs apart by currentTab and onSuccess tells replies apart by endpoint code.
 */
public class MyOrderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, HttpCallback {

	PullToRefreshListView processingList;
	private OrderAdapter processingAdapter;
	PullToRefreshListView finishList;
	private OrderAdapter finishAdapter;
	private View processingTab;
	private View finishTab;
	private TextView processingLabel;
	private TextView finishLabel;
	private View processingLine;
	private View finishLine;
	private MyOrderChangeReceiver receiver;
	/**
	 * Set true at the end of onCreate and false in onDestroy before the receiver is unregistered;
	 * the receiver checks it so a broadcast arriving during teardown starts no loads.
	 */
	private boolean isActive;
	/**
	 * The adapters are built on these same list objects, and the handlers only clear and add to
	 * them in place before calling notifyDataSetChanged.
	 */
	List<WineOrder> processingOrders = new ArrayList<WineOrder>();
	List<WineOrder> finishOrders = new ArrayList<WineOrder>();
	private final int PROCESSING_TYPE = 0;
	private final int FINISH_TYPE = 1;
	private int currentTab = PROCESSING_TYPE;
	/**
	 * Sent as begin with a count of 50; at page 1 the handler replaces its list, and at any higher
	 * page it appends.
	 */
	int processingPage = 1;
	int finishPage = 1;
	/**
	 * Posted to handler after every reply, whether success or error.
	 */
	static final int REFRESH_MESSAGE = 1001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		setTitle("订单中心");
		initHeader();
		processingLine = findViewById(R.id.line_processing);
		finishLine = findViewById(R.id.line_finish);
		processingLabel = (TextView) findViewById(R.id.tv_processing);
		finishLabel = (TextView) findViewById(R.id.tv_finish);
		processingTab = findViewById(R.id.view_processing);
		processingTab.setOnClickListener(this);
		finishTab = findViewById(R.id.view_finish);
		finishTab.setOnClickListener(this);
		processingList = (PullToRefreshListView) findViewById(R.id.list_processing);
		processingAdapter = new OrderAdapter(processingOrders, this);
		processingList.setAdapter(processingAdapter);
		processingList.setOnItemClickListener(this);
		finishList = (PullToRefreshListView) findViewById(R.id.list_finish);
		finishAdapter = new OrderAdapter(finishOrders, this);
		finishList.setAdapter(finishAdapter);
		finishList.setOnItemClickListener(this);

		// The (false, true) proxy is the bottom pull-up loader and (true, false) the top pull-down
		// one; Mode.BOTH enables both directions for the refresh listener.
		processingList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		processingList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新数据");
		processingList.setMode(PullToRefreshBase.Mode.BOTH);
		// The refresh listeners are field initializers, so they already exist when onCreate runs.
		processingList
				.setOnRefreshListener(processingRefreshListener);
		finishList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		finishList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新数据");
		finishList.setMode(PullToRefreshBase.Mode.BOTH);
		finishList.setOnRefreshListener(finishRefreshListener);

		receiver = new MyOrderChangeReceiver();
		// Unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter(
				"ACTION_RECEIVE_MY_ORDER_CHANGE"));
		// currentTab still holds its PROCESSING_TYPE default here, so only the in-progress list is
		// shown and the finished list stays hidden and unloaded.
		refreshTabs();
		processingList.setRefreshing();
		loadProcessingOrders();
		isActive = true;
		// The update check answers through onSuccess with the PAK_UPDATE code.
		UpdateChecker.getInstance().checkUpdate(this, this, true);
	}

	class MyOrderChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals(
							"ACTION_RECEIVE_MY_ORDER_CHANGE")
					&& isActive) {
				// Both pages go back to 1 so each handler clears its list and replaces it instead
				// of appending to old data.
				processingPage = 1;
				finishPage = 1;
				loadFinishOrders();
				loadProcessingOrders();
			}
		}

	}

	@Override
	protected void onDestroy() {
		isActive = false;
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	final void loadProcessingOrders() {
		InputSListVo sListVo = new InputSListVo();
		// With processingPage at 1 this asks for begin 1, count 50.
		sListVo.setBegin(processingPage);
		sListVo.setCount(50);
		sListVo.setShopId(UserInfoManager.getUserInfo().getShopId());
		UserApi.getInstance().getProcessingOrder(sListVo.toString(), this);
	}

	private void handleProcessingOrders(String result) {
		try {
			OutputOrderListVo infomation = CommonUtils.parseJson(result,
					OutputOrderListVo.class);
			// At page 2 the new orders go after the existing ones; at page 1 the old ones are
			// dropped first, so an empty or null reply on page 1 leaves an empty list. A parse
			// exception is caught and leaves list and adapter unchanged.
			if (processingPage == 1) {
				processingOrders.clear();
			}
			if (infomation.getOrderList() != null
					&& infomation.getOrderList().size() > 0) {
				processingOrders.addAll(infomation.getOrderList());
			}
			processingAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

	}

	final void loadFinishOrders() {
		InputSListVo sListVo = new InputSListVo();
		sListVo.setBegin(finishPage);
		sListVo.setCount(50);
		sListVo.setShopId(UserInfoManager.getUserInfo().getShopId());
		UserApi.getInstance().getFinishOrder(sListVo.toString(), this);
	}

	/**
	 * Same rules as handleProcessingOrders, applied to finishOrders and finishPage.
	 */
	private void handleFinishOrders(String result) {
		try {
			OutputOrderListVo infomation = CommonUtils.parseJson(result,
					OutputOrderListVo.class);
			if (finishPage == 1) {
				finishOrders.clear();
			}
			if (infomation.getOrderList() != null
					&& infomation.getOrderList().size() > 0) {
				finishOrders.addAll(infomation.getOrderList());
			}
			finishAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * A tab loads only when its list is empty: the first opening of the finished tab fetches it,
	 * later switches to it show the held orders without a request, and a tab whose last load came
	 * back empty loads again on every switch.
	 */
	private void switchTab(int type) {

		if (type == PROCESSING_TYPE && processingOrders.size() == 0) {
			showLoading();
			loadProcessingOrders();
		} else if (FINISH_TYPE == type && finishOrders.size() == 0) {
			showLoading();
			loadFinishOrders();
		}
		currentTab = type;
		refreshTabs();
	}

	/**
	 * Resets both tabs to black text, hidden underline and gone list, then highlights and shows
	 * only the current tab, so one list is visible at a time.
	 */
	private void refreshTabs() {
		finishLabel.setTextColor(Color.BLACK);
		processingLabel.setTextColor(Color.BLACK);

		finishLine.setVisibility(View.INVISIBLE);
		processingLine.setVisibility(View.INVISIBLE);

		finishList.setVisibility(View.GONE);
		processingList.setVisibility(View.GONE);

		if (currentTab == PROCESSING_TYPE) {
			processingLabel.setTextColor(getResources().getColor(
					R.color.orange_primary));
			processingList.setVisibility(View.VISIBLE);
			processingLine.setVisibility(View.VISIBLE);
			processingAdapter.notifyDataSetChanged();
		} else if (currentTab == FINISH_TYPE) {
			finishLabel.setTextColor(getResources().getColor(
					R.color.orange_primary));
			finishLine.setVisibility(View.VISIBLE);
			finishList.setVisibility(View.VISIBLE);
			finishAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.view_processing:
			switchTab(PROCESSING_TYPE);
			break;
		case R.id.view_finish:
			switchTab(FINISH_TYPE);
			break;
		default:
			super.onClick(view);
		}

	}

	@Override
	public void onSuccess(int type, String result) {
		// Loading is dismissed and the refresh message posted before the reply is handled, so a
		// parse failure still ends the loading state.
		dismissLoading();
		handler.sendEmptyMessage(REFRESH_MESSAGE);
		if (type == ApiEndpoint.GET_PROCESSING_ORDER.getCode()) {
			handleProcessingOrders(result);
		} else if (type == ApiEndpoint.GET_FINISH_ORDER.getCode()) {
			handleFinishOrders(result);
		} else if (type == ApiEndpoint.PAK_UPDATE.getCode()) {
			UpdateChecker.getInstance().showUpdateDialog(
					MyOrderActivity.this, result);
		}
	}

	@Override
	public void onError(int type) {
		handler.sendEmptyMessage(REFRESH_MESSAGE);
		dismissLoading();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int postion,
			long id) {
		WineOrder order = null;
		if (currentTab == PROCESSING_TYPE) {
			// postion runs one ahead of the list index: the first order, at position 1, is index
			// 0.
			order = processingOrders.get(postion - 1);
		} else if (currentTab == FINISH_TYPE) {
			order = finishOrders.get(postion - 1);
		}
		if (order != null) {
			Intent intent = new Intent(context, ProgressingOrderActivity.class);
			// Same extra key that OrderDetailActivity reads its order from.
			intent.putExtra("WineOrder", order);
			context.startActivity(intent);
		}
	}

	/**
	 * Created at construction, before onCreate, with this activity passed in.
	 */
	private Handler handler = new MyOrderActivityHandler(this);

	private PullToRefreshBase.OnRefreshListener2<ListView> processingRefreshListener = new MyOrderProcessingPullListener(this);

	private PullToRefreshBase.OnRefreshListener2<ListView> finishRefreshListener = new MyOrderFinishPullListener(this);
}

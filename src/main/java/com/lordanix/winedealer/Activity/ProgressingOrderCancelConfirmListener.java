/*
 * Confirm button of the cancel-order dialog: the dialog closes first, then the cancel request for
 * the order is sent.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

class ProgressingOrderCancelConfirmListener implements View.OnClickListener {
	final ProgressingOrderActivity activity;

	ProgressingOrderCancelConfirmListener(ProgressingOrderActivity orderActivity) {
		this.activity = orderActivity;
	}

	@Override
	public void onClick(View v) {
		// 撤消订单
		activity.dismissDialog();
		activity.requestCancelOrder();
	}
}

/*
 * Dismiss button of the cancel-order dialog; it only closes the dialog and leaves the order
 * unchanged.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

class ProgressingOrderCancelDismissListener implements View.OnClickListener {
	final ProgressingOrderActivity activity;

	ProgressingOrderCancelDismissListener(ProgressingOrderActivity orderActivity) {
		this.activity = orderActivity;
	}

	@Override
	public void onClick(View v) {
		// 关闭
		activity.dismissDialog();
	}
}

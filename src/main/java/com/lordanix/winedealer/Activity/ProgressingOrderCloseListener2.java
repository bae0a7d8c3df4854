package com.lordanix.winedealer.Activity;

import android.view.View;

/**
 * Close button of a dialog; it only dismisses the dialog and changes no order state.
 */
class ProgressingOrderCloseListener2 implements View.OnClickListener {
	final ProgressingOrderActivity activity;

	ProgressingOrderCloseListener2(ProgressingOrderActivity orderActivity) {
		this.activity = orderActivity;
	}

	@Override
	public void onClick(View v) {
		// 关闭
		activity.dismissDialog();
	}
}

/*
 * Dismiss button of the reject dialog; it only closes the dialog, leaving the order and the screen
 * as they were.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

class ProgressingOrderRejectDismissListener implements View.OnClickListener {
	final ProgressingOrderActivity activity;

	ProgressingOrderRejectDismissListener(ProgressingOrderActivity orderActivity) {
		this.activity = orderActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.dismissDialog();
	}
}

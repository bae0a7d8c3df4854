/*
 * Confirm button of the reject dialog on the order progress screen: it closes the dialog, then
 * removes the order and finishes the screen.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

class ProgressingOrderRejectConfirmListener implements View.OnClickListener {
	final ProgressingOrderActivity activity;

	ProgressingOrderRejectConfirmListener(ProgressingOrderActivity orderActivity) {
		this.activity = orderActivity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog();
		activity.removeOrderAndFinish();
	}
}

/*
 * Click listener on the order progress screen that only closes the current dialog.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

class ProgressingOrderMessageDismissListener implements View.OnClickListener {
	final ProgressingOrderActivity activity;

	ProgressingOrderMessageDismissListener(ProgressingOrderActivity orderActivity) {
		this.activity = orderActivity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog();
	}
}

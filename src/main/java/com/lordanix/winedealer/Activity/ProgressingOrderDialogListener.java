package com.lordanix.winedealer.Activity;

import android.view.View;

/**
 * Listener that only dismisses the current dialog of the order screen.
 */
class ProgressingOrderDialogListener implements View.OnClickListener {
	final ProgressingOrderActivity activity;

	ProgressingOrderDialogListener(ProgressingOrderActivity orderActivity) {
		this.activity = orderActivity;
	}

	@Override
	public void onClick(View v) {
		activity.dismissDialog();
	}
}

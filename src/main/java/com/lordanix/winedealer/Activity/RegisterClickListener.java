/*
 * Click listener for the registration screen that only closes its current dialog.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
	final RegisterActivity activity;

	RegisterClickListener(RegisterActivity registerActivity) {
		this.activity = registerActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.dismissDialog();
	}
}

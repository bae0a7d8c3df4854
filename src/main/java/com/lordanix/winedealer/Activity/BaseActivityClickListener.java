/*
 * Click listener that closes the BaseActivity's current dialog, whatever view was clicked.
 */
package com.lordanix.winedealer.Activity;

import android.view.View;

class BaseActivityClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BaseActivityClickListener(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.dismissDialog();
	}
}

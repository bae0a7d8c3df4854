/*
 * Closes the given BaseActivity's dialog on click; showCallDialog in CommonUtils attaches it to
 * the cancel button of its confirmation dialog.
 */
package com.lordanix.winedealer.Utils;

import android.view.View;

import com.lordanix.winedealer.Activity.BaseActivity;

final class ActivityClickListener implements View.OnClickListener {
	final BaseActivity activity;

	ActivityClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.dismissDialog();
	}
}

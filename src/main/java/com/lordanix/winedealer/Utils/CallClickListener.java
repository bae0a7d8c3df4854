package com.lordanix.winedealer.Utils;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lordanix.winedealer.Activity.BaseActivity;

/**
 * The confirm button of the call dialog: closes the dialog and opens the dialer with the number.
 */
public final class CallClickListener implements View.OnClickListener {
	final BaseActivity activity;
	final String phoneNumber;

	public CallClickListener(BaseActivity activity, String phoneNumber) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(View v) {
		// Close the dialog first, so it is not still showing when the user comes back from the
		// dialer.
		this.activity.dismissDialog();
		// ACTION_DIAL only fills in the number in the dialer. The user still places the call, so
		// no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		this.activity.startActivity(intent);
	}
}

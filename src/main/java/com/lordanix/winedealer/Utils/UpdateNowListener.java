/*
 * Handles the update-now button: it starts UpdateService with the package URL under "downurl" and
 * the version under "version", dismisses the dialog, and for a forced update also finishes the
 * calling activity.
 */
package com.lordanix.winedealer.Utils;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lordanix.winedealer.Activity.BaseActivity;
import com.lordanix.winedealer.Service.UpdateService;

class UpdateNowListener implements View.OnClickListener{
	final BaseActivity activity;
	final String pakUrl;
	final String appVersion;
	final Dialog dialog;
	final boolean forceUpdate;

	UpdateNowListener(final BaseActivity caller,final String pakUrl,final String appVersion,final Dialog dialog,final boolean forceUpdate){
		this.activity = caller;
		this.pakUrl = pakUrl;
		this.appVersion = appVersion;
		this.dialog = dialog;
		this.forceUpdate = forceUpdate;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, UpdateService.class);
		intent.putExtra("downurl", pakUrl);
		intent.putExtra("version", appVersion);
		// The service is started before finish(), while the activity is still valid to start it
		// from.
		activity.startService(intent);
		dialog.dismiss();

		//强制升级时关闭当前页面
		if(forceUpdate==true){
			activity.finish();
		}


	}

}

/*
 * Handles the later/exit button of the update dialog: it dismisses the dialog, then either
 * finishes the activity for a forced update or records today's date so the once-per-day check in
 * UpdateChecker skips further prompts that day.
 */
package com.lordanix.winedealer.Utils;

import android.app.Dialog;
import android.view.View;

import com.lordanix.winedealer.Activity.BaseActivity;

class UpdateLaterListener implements View.OnClickListener{

	final UpdateChecker checker;
	final Dialog dialog;
	final boolean forceUpdate;
	final BaseActivity activity;
	UpdateLaterListener(final UpdateChecker checker,final Dialog dialog,final boolean forceUpdate,final BaseActivity activity){
		this.checker = checker;
		this.dialog = dialog;
		this.forceUpdate = forceUpdate;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		//放弃升级就退出
		if(forceUpdate==true){
			activity.finish();
		}else{
			//记录时间
			String date = DateUtils.getTodayDate();
			// Uses the context that UpdateChecker.checkUpdate stored.
			PreferenceHelper.putStringValue(checker.context, "store_pet_qa","date",date);
		}
	}

}

/*
 * Click listener for one wine order shown in a BaseActivity dialog: it opens the order progress
 * screen with the order as the WineOrder extra, started from the activity's context, then closes
 * the dialog.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.view.View;

import com.lordanix.winedealer.Model.WineOrder;

class OrderItemClickListener implements View.OnClickListener {
	final BaseActivity myActivity;
	final WineOrder order;

	OrderItemClickListener(BaseActivity baseActivity, WineOrder wineOrder) {
		myActivity = baseActivity;
		order = wineOrder;
	}

	@Override
	public void onClick(View v) {
		Intent progressingOrderIntent = new Intent(myActivity.context,
				ProgressingOrderActivity.class);
		progressingOrderIntent.putExtra("WineOrder", order);
		myActivity.context.startActivity(progressingOrderIntent);
		myActivity.dismissDialog();
	}
}

/*
 * Flips the wine's selected flag, redraws the child list so the select icon follows, then passes
 * the bean to the adapter's listener.
 */
package com.lordanix.winedealer.Adapter;

import android.view.View;

import com.lordanix.winedealer.Model.WineBean;

class WineSelectClickListener implements View.OnClickListener {

	final WineChildAdapter adapter;
	final WineBean bean;

	WineSelectClickListener(WineChildAdapter adapter, WineBean bean) {
		this.adapter = adapter;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {

		bean.setSelected(!bean.isSelected());
		adapter.notifyDataSetChanged();
		// The listener must be set first, as it is used without a null check.
		adapter.listener.onWineLoaded(bean);
	}

}

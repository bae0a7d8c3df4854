/*
 * Click handler that lowers a WineBean's count by one without going below zero, then refreshes the
 * adapter's list and reports the bean to the adapter's listener.
 */
package com.lordanix.winedealer.Adapter;

import android.view.View;

import com.lordanix.winedealer.Model.WineBean;

class WineDeleteClickListener implements View.OnClickListener
{

	final WineChildAdapter adapter;
	final WineBean bean;
	WineDeleteClickListener(WineChildAdapter adapter, WineBean bean)
	{
		this.adapter = adapter;
		this.bean = bean;
	}

	@Override
	public void onClick(View v)
	{
		// The mirror of WineAddClickListener: each click takes away one, down to 0.
		if (bean.getCount() > 0) {
			bean.setCount( bean.getCount()-1);
		}
		// The refresh and the callback run even when the count was already 0, so the listener
		// hears about every click.
		adapter.notifyDataSetChanged();
		adapter.listener.onWineLoaded(bean);
	}

}

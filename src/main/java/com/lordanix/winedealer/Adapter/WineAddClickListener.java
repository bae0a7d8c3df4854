/*
 * Raises the wine's count by one, redraws the child list and reports the bean to the adapter's
 * listener.
 */
package com.lordanix.winedealer.Adapter;

import android.view.View;

import com.lordanix.winedealer.Model.WineBean;

class WineAddClickListener implements View.OnClickListener
{

	final WineChildAdapter adapter;
	final WineBean bean;
	WineAddClickListener(WineChildAdapter adapter, WineBean bean)
	{
		this.adapter = adapter;
		this.bean = bean;
	}

	@Override
	public void onClick(View v)
	{
		bean.setCount( bean.getCount()+1);
		adapter.notifyDataSetChanged();
		// setListener must have been called first, as the field is used without a null check.
		adapter.listener.onWineLoaded(bean);
	}

}

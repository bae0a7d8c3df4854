/*
 * Click listener set on each POI row's call icon, keeping the adapter that created it.
 */
package com.lordanix.winedealer.Adapter;

import android.view.View;

class PoiCallClickListener implements View.OnClickListener {

	final PoiAdapter adapter;

	PoiCallClickListener(PoiAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {}

}

/*
 * Callback that receives a WineBean object once a wine has been loaded.
 */
package com.lordanix.winedealer.callback;

import com.lordanix.winedealer.Model.WineBean;

public interface WineBeanCallback {
	void onWineLoaded(WineBean bean);
}

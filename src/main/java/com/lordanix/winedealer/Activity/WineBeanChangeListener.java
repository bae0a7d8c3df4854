/*
 * Keeps AddMsgActivity's selectedWines in step with a WineBean's selected flag, and refreshes the
 * wine text after each change.
 */
package com.lordanix.winedealer.Activity;

import com.lordanix.winedealer.Model.WineBean;
import com.lordanix.winedealer.callback.WineBeanCallback;

class WineBeanChangeListener implements WineBeanCallback {
    final AddMsgActivity activity;

    WineBeanChangeListener(AddMsgActivity addMsgActivity) {
        activity = addMsgActivity;
    }

    @Override
    public void onWineLoaded(WineBean wineBean) {
        // Removing first means a bean marked selected again is not added twice, and an unselected
        // one is dropped.
        activity.selectedWines.remove(wineBean);
        if (wineBean.isSelected()) {
            activity.selectedWines.add(wineBean);
        }
        activity.updateWineText();
    }
}

/*
 * Closes the given menu dialog when its cancel button is clicked, without calling the item
 * listener.
 */
package com.lordanix.winedealer.View;

import android.view.View;

class MenuCancelClickListener implements View.OnClickListener {
    MenuCancelClickListener(MenuDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View arg0) {
        dialog.dismiss();
    }

    final MenuDialog dialog;
}

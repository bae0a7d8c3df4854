/*
 * Shows the builder's parent panel when the dialog reports that it has been shown, by writing
 * straight to the builder's package-visible field.
 */
package com.lordanix.winedealer.View;

import android.content.DialogInterface;
import android.view.View;

class DialogShowListener implements DialogInterface.OnShowListener {
    DialogShowListener(NiftyDialogBuilder builder) {
        this.builder = builder;
    }

    public void onShow(DialogInterface dialog) {
        builder.parentPanel.setVisibility(View.VISIBLE);
    }

    final NiftyDialogBuilder builder;
}

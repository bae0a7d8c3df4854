package com.lordanix.winedealer.View;

import android.content.DialogInterface;
import android.view.View;

/**
 * Makes the panel visible only once the dialog has actually been shown.
 */
class DialogShowListener implements DialogInterface.OnShowListener {
    DialogShowListener(NiftyDialogBuilder niftydialogbuilder) {
        builder = niftydialogbuilder;
    }

    public void onShow(DialogInterface dialoginterface) {
        builder.parentPanel.setVisibility(View.VISIBLE);
    }

    final NiftyDialogBuilder builder;
}

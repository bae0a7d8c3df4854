/*
 * Click handler tied to one avatar view; a click only dismisses the dialog held in that view's
 * dialog field and starts nothing.
 */
package com.lordanix.winedealer.View;

import android.view.View;

/**
 * Closes the avatar dialog.
 */
class DismissClickListener implements View.OnClickListener {

    final AvatarBaseImageView avatarView;

    DismissClickListener(final AvatarBaseImageView avatarView) {
        this.avatarView = avatarView;
    }

    @Override
    public void onClick(final View v) {
        avatarView.dialog.dismiss();
    }
}

/*
 * Click handler tied to one avatar view: it calls startGallery on that view, then dismisses the
 * dialog held in the view's dialog field.
 */
package com.lordanix.winedealer.View;

import android.view.View;

/**
 * Opens the gallery and closes the avatar dialog.
 */
class GalleryClickListener implements View.OnClickListener {

    final AvatarBaseImageView avatarView;

    GalleryClickListener(final AvatarBaseImageView avatarView) {
        this.avatarView = avatarView;
    }

    @Override
    public void onClick(final View v) {
        avatarView.startGallery();
        avatarView.dialog.dismiss();
    }
}

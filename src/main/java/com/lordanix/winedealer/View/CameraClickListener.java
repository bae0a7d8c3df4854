/*
 * Click handler tied to one avatar view: it calls startCamera on that view, then dismisses the
 * dialog held in the view's dialog field.
 */
package com.lordanix.winedealer.View;

import android.view.View;

/**
 * Starts the camera and closes the avatar dialog.
 */
class CameraClickListener implements View.OnClickListener {

    final AvatarBaseImageView avatarView;

    CameraClickListener(final AvatarBaseImageView avatarView) {
        this.avatarView = avatarView;
    }

    @Override
    public void onClick(final View v) {
        avatarView.startCamera();
        avatarView.dialog.dismiss();
    }
}

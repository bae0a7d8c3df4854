/*
 * Switches the new-password field between plain and masked text with focus: it is shown in clear
 * while being edited, and masked again once focus leaves, when the new password is also checked.
 */
package com.lordanix.winedealer.Activity;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

class FindPasswordFocusListener implements View.OnFocusChangeListener {
    final FindPasswordActivity activity;

    FindPasswordFocusListener(FindPasswordActivity findPasswordActivity) {
        this.activity = findPasswordActivity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            CharSequence text = activity.newPasswordInput.getText();
            // Puts the cursor after the last character so typing continues at the end; only
            // spannable text can carry a selection.
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        } else {
            activity.newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Validation runs on blur, after masking, so the check sees the finished input.
            activity.checkNewPassword();
        }
    }
}

/*
 * Shows or hides the characters of the activity's device password field by swapping its input type
 * whenever the attached compound button is checked or unchecked.
 */
package com.welletix.menling.mian.config;

import android.text.InputType;
import android.widget.CompoundButton;

final class ConfigActivity4PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Held for the listener's lifetime so each change can reach the activity's mDevPassword field.
     */
    private final ConfigActivity_4 activity;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Checked means visible; both branches keep TYPE_CLASS_TEXT and differ only in the
        // password variation flag.
        if (isChecked) {
            // Plain text, so the characters are shown.
            this.activity.mDevPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            // The password variation masks the characters.
            this.activity.mDevPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    ConfigActivity4PasswordVisibilityListener(ConfigActivity_4 activity) {
        this.activity = activity;
    }
}

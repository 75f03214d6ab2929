package com.welletix.menling.mian.config;

import android.widget.CompoundButton;

/**
 * Toggles whether mDevPassword shows its characters, following the checked state.
 */
final class ConfigActivity4PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    private final ConfigActivity_4 activity;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // 1 is InputType.TYPE_CLASS_TEXT, so the text is shown plainly.
            this.activity.mDevPassword.setInputType(1);
        } else {
            // 129 is TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_PASSWORD (1 + 128), so characters
            // are masked.
            this.activity.mDevPassword.setInputType(129);
        }
    }

    ConfigActivity4PasswordVisibilityListener(ConfigActivity_4 activity) {
        this.activity = activity;
    }
}

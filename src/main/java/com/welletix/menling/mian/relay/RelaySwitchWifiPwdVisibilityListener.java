/*
 * Toggles whether the password field shows its text, driven by the eye checkbox.
 */
package com.welletix.menling.mian.relay;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * @description 中继切换wifi密码显示监听器
 */
final class RelaySwitchWifiPwdVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    private final RelaySwitchWifiActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked sets plain text input; unchecked adds the password variation so the characters
        // are masked again.
        if (isChecked) {
            activity.mWifiPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            activity.mWifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    RelaySwitchWifiPwdVisibilityListener(RelaySwitchWifiActivity activity) {
        this.activity = activity;
    }
}

/*
 * Recomputes the confirm button's state on each password edit, enabling it only when a Wi-Fi name
 * is chosen and the trimmed password has at least 8 characters.
 */
package com.welletix.menling.mian.relay;

import android.text.Editable;
import android.text.TextWatcher;

import com.welletix.menling.R;

/**
 * @description 中继切换wifi密码文本监听器
 */
final class RelaySwitchWifiPasswordWatcher implements TextWatcher {

    final RelaySwitchWifiActivity activity;

    RelaySwitchWifiPasswordWatcher(RelaySwitchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String curPsd = s.toString().trim();
        // Example: " 1234567 " trims to 7 characters and disables the button, while "12345678"
        // with selectedSsid "Home" enables it and turns the text green. Name edits alone do not
        // rerun this check.
        if (activity.selectedSsid == null || activity.selectedSsid.trim().equals("") || curPsd.length() < 8) {
            activity.mRelayBtn.setClickable(false);
            activity.mRelayBtn.setEnabled(false);
            activity.mRelayBtn.setTextColor(activity.getResources().getColor(R.color.cloud_text_grey));
        } else {
            activity.mRelayBtn.setClickable(true);
            activity.mRelayBtn.setEnabled(true);
            activity.mRelayBtn.setTextColor(activity.getResources().getColor(R.color.success_green));
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}

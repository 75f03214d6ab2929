package com.welletix.menling.mian.relay;

import android.text.Editable;
import android.text.TextWatcher;

import java.io.UnsupportedEncodingException;

/**
 * @description 中继切换wifi名文本监听器
 */
final class RelaySwitchWifiSsidWatcher implements TextWatcher {

    final RelaySwitchWifiActivity activity;

    RelaySwitchWifiSsidWatcher(RelaySwitchWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every edit, including clearing and the setText in fillDefaultSsid, replaces selectedSsid.
     * The text is encoded as UTF-8 and those bytes are decoded as UTF-8, so any name, such as
     * "Home_5G" or a Chinese one, comes out unchanged. If the charset call throws, the raw text is
     * used. This does not re-check the confirm button.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String curSsid;
        try {
            curSsid = new String(s.toString().getBytes("utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            curSsid = s.toString();
        }
        activity.selectedSsid = curSsid;
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}

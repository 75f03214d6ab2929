package com.welletix.menling.mian.config;

import android.text.Editable;
import android.text.TextWatcher;

import java.io.UnsupportedEncodingException;

final class SsidTextWatcher implements TextWatcher {

  final ConfigActivity_3 activity;

  SsidTextWatcher(ConfigActivity_3 activity) {
    this.activity = activity;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    String text = s.toString();
    String ssid = "";
    try {
      // selectedSsid holds the field's text as typed (its UTF-8 bytes decoded as UTF-8); if the
      // charset is unavailable, the raw text is kept.
      ssid = new String(text.getBytes("utf-8"), "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      ssid = text;
    }
    // Empty text does not notify the adapter, but selectedSsid is still overwritten with "".
    if (!ssid.equals("") && activity.wifiListAdapter != null) {
      activity.wifiListAdapter.disableSelection();
    }
    activity.selectedSsid = ssid;
  }

  @Override
  public final void afterTextChanged(Editable s) {

  }
}

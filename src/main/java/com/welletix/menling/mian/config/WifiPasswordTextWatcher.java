/*
 * Enables ConfigActivity_3's next button in connectMode 0 only when a non-blank SSID is selected
 * and the trimmed Wi-Fi password has at least eight characters. Other modes leave the button as it
 * is.
 */
package com.welletix.menling.mian.config;

import android.text.Editable;
import android.text.TextWatcher;

final class WifiPasswordTextWatcher implements TextWatcher {

  final ConfigActivity_3 activity;

  WifiPasswordTextWatcher(ConfigActivity_3 activity) {
    this.activity = activity;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    String password = s.toString().trim();
    if (activity.connectMode == 0) {
      // selectedSsid is read from the activity and is only re-checked here when the password text
      // changes.
      if (activity.selectedSsid != null && !activity.selectedSsid.trim().equals(
          "") && password.length() >= 8) {
        activity.setNextButtonEnabled(true);
      } else {
        activity.setNextButtonEnabled(false);
      }
    }
  }

  @Override
  public final void afterTextChanged(Editable s) {

  }
}

/*
 * Watches the access-point password field of ConfigActivity_3. Only while its connectMode is 1, it
 * enables the next button once the trimmed text reaches eight characters.
 */
package com.welletix.menling.mian.config;

import android.text.Editable;
import android.text.TextWatcher;

final class ApPasswordTextWatcher implements TextWatcher {

  final ConfigActivity_3 activity;

  ApPasswordTextWatcher(ConfigActivity_3 activity) {
    this.activity = activity;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    String password = s.toString().trim();
    // In other modes the button is left untouched. For example, "  abc12345 " trims to 8
    // characters and enables the button, while "abc1234" disables it.
    if (activity.connectMode == 1) {
      if (password.length() >= 8) {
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

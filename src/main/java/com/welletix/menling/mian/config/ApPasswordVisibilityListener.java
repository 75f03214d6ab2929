/*
 * Toggles masking of ConfigActivity_3's access-point password field from a check box: checked
 * shows plain text, and unchecked restores the password input variation so characters are hidden.
 */
package com.welletix.menling.mian.config;

import android.text.InputType;
import android.widget.CompoundButton;

final class ApPasswordVisibilityListener
    implements CompoundButton.OnCheckedChangeListener {

  private final ConfigActivity_3 activity;

  ApPasswordVisibilityListener(ConfigActivity_3 activity) {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked) {
    if (checked) {
      // Setting only TYPE_CLASS_TEXT drops the password variation, so the typed characters become
      // readable.
      activity.mApPassword.setInputType(
          InputType.TYPE_CLASS_TEXT);
    } else {
      activity.mApPassword.setInputType(
          InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
  }
}

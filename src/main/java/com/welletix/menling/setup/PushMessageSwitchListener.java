/*
 * Writes each push switch change to the push_message key of the preferences it was given;
 * PushMessageHandler reads that key to decide whether to show notifications.
 */
package com.welletix.menling.setup;

import android.widget.CompoundButton;

import net.grandcentrix.tray.AppPreferences;

final class PushMessageSwitchListener implements CompoundButton.OnCheckedChangeListener {
    private final AppPreferences settings;
    PushMessageSwitchListener(AppPreferences settings){
        this.settings=settings;
    }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SetUpFragment.setPushEnabled(settings,isChecked);
    }
}

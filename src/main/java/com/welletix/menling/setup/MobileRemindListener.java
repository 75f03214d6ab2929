/*
 * Forwards each check change of a switch to SetUpFragment.setMobileRemindEnabled, which stores it
 * under mobile_network_remind; one stateless shared INSTANCE serves every switch.
 */
package com.welletix.menling.setup;

import android.widget.CompoundButton;

final class MobileRemindListener implements CompoundButton.OnCheckedChangeListener {
    static  final CompoundButton.OnCheckedChangeListener INSTANCE=new MobileRemindListener();
    private MobileRemindListener(){}
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SetUpFragment.setMobileRemindEnabled(isChecked);
    }
}

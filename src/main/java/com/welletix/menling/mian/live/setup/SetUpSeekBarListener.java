/*
 * Drives one setup seek bar whose meaning depends on the activity's type: 0 is the PIR setting, 2
 * is ring volume, and values other than 0, 1 and 2 are intercom volume. While the bar is dragged,
 * only the label changes. On release, the value is sent through App.doorBell.setConfig and, if
 * that succeeds, stored on the device record; otherwise the bar is moved back.
 */
package com.welletix.menling.mian.live.setup;

import android.util.Log;
import android.widget.SeekBar;

import com.bellaLio.DoorBell;
import com.welletix.menling.common.App;

import java.util.Locale;

final class SetUpSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final DeviceSetUpSeekActivity activity;

    SetUpSeekBarListener(DeviceSetUpSeekActivity deviceSetUpSeekActivity) {
        this.activity = deviceSetUpSeekActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.activity.type == 0) {
            if (this.activity.deviceMode == 1) {
                // With deviceMode 1 the bar runs one below the stored PIR value, so position 0 is
                // shown as value 1.
                progress++;
            }
            // The PIR label comes from the activity's getPirText, while every other type shows the
            // plain number in the default locale.
            this.activity.mVaule.setText(this.activity.getPirText(progress));
        } else if (this.activity.type == 1 || this.activity.type != 2) {
            this.activity.mVaule.setText(String.format(Locale.getDefault(), "%d", progress));
        } else {
            this.activity.mVaule.setText(String.format(Locale.getDefault(), "%d", progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int value;
        Log.i("DeviceSetUpSeekActivity", "seek progress : " + seekBar.getProgress());
        boolean applied = false;
        if (this.activity.type == 0) {
            // This uses the same shift as the label, so under deviceMode 1 a release at position 2
            // sends 3.
            value = this.activity.deviceMode == 1 ? seekBar.getProgress() + 1 : seekBar.getProgress();
            applied = App.doorBell.setConfig(DoorBell.P2P_ATTR_PIR_ON, value);
            if (applied) {
                // The device record changes only after setConfig reports success, so it keeps the
                // last applied value that the restore step reads.
                this.activity.device.setPir(value);
            }
        } else if (this.activity.type == 2) {
            applied = App.doorBell.setConfig(DoorBell.P2P_ATTR_RING_VOL, seekBar.getProgress());
            if (applied) {
                this.activity.device.setRingVolume(seekBar.getProgress());
            }
        } else if (this.activity.type != 1) {
            applied = App.doorBell.setConfig(DoorBell.P2P_ATTR_INTERCOM_VOL, seekBar.getProgress());
            if (applied) {
                this.activity.device.setIntercomVolume(seekBar.getProgress());
            }
        }
        // Restore the previous position when the setting was not applied. The label already shows
        // the new value, so the last applied one comes from the device record.
        if (!applied) {
            // This reverses the PIR shift: a stored value of 3 under deviceMode 1 puts the bar
            // back at position 2.
            value = this.activity.type == 0 ? this.activity.device.getPir() - (this.activity.deviceMode == 1 ? 1 : 0)
                    : this.activity.type == 2 ? this.activity.device.getRingVolume() : this.activity.device.getIntercomVolume();
            this.activity.mDevSetupSeek.setProgress(value);
        }
    }
}

package com.welletix.menling.mian.live.setup;

import android.util.Log;
import android.widget.SeekBar;

import com.welletix.menling.common.App;

import java.util.Locale;

final class SetUpSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final DeviceSetUpSeekActivity activity;

    SetUpSeekBarListener(DeviceSetUpSeekActivity deviceSetUpSeekActivity) {
        this.activity = deviceSetUpSeekActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (this.activity.type == 0) {
            // In deviceMode 1 the bar is zero-based but the level is one-based, so progress 0
            // shows level 1.
            if (this.activity.deviceMode == 1) {
                i++;
            }
            this.activity.mVaule.setText(this.activity.getPirText(i));
        } else if (this.activity.type == 1 || this.activity.type != 2) {
            this.activity.mVaule.setText(String.format(Locale.getDefault(), "%d", new Object[]{Integer.valueOf(i)}));
        } else {
            this.activity.mVaule.setText(String.format(Locale.getDefault(), "%d", new Object[]{Integer.valueOf(i)}));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int i;
        Log.i("DeviceSetUpSeekActivity", "seek progress : " + seekBar.getProgress());
        boolean z = false;
        if (this.activity.type == 0) {
            // Same one-step shift as the label, so in deviceMode 1 progress 4 sends level 5.
            i = this.activity.deviceMode == 1 ? seekBar.getProgress() + 1 : seekBar.getProgress();
            z = App.doorBell.setConfig(11, i);
            if (z) {
                this.activity.device.setPir(i);
            }
        } else if (this.activity.type == 2) {
            z = App.doorBell.setConfig(13, seekBar.getProgress());
            if (z) {
                this.activity.device.setRingVolume(seekBar.getProgress());
            }
        } else if (this.activity.type != 1) {
            z = App.doorBell.setConfig(14, seekBar.getProgress());
            if (z) {
                this.activity.device.setIntercomVolume(seekBar.getProgress());
            }
        }
        // Restore the previous position when the setting was not applied. The label already shows
        // the new value, so the last applied one comes from the device record.
        if (!z) {
            i = this.activity.type == 0 ? this.activity.device.getPir() - (this.activity.deviceMode == 1 ? 1 : 0)
                    : this.activity.type == 2 ? this.activity.device.getRingVolume() : this.activity.device.getIntercomVolume();
            this.activity.mDevSetupSeek.setProgress(i);
        }
    }
}

/*
 * Static helpers that read from App.context: the active network type as an int code, a split of
 * devices into two push-channel lists by a substring of devCode, and the app's versionName.
 */
package com.welletix.menling.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;

import java.util.List;

public final class AppUtils {

    /** 3 Wi-Fi, 4 mobile data, -1 no connection. */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network and an active one that is not yet connected both count as -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 3;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 4;
        }
        // Any other transport, e.g. ethernet, also maps to -1.
        return -1;
    }

    /** Push channel split: codes with "TOSEE" go to channel 0, with "TOUSA" to channel 1. */
    public static void splitDevices(List<Device> devices, List<Device> channel0, List<Device> channel1) {
        // The output lists are appended to, not cleared, so calling twice with the same lists adds
        // each device twice.
        for (Device device : devices) {
            // TOSEE is tested first, so a code containing both lands in channel0 only; codes with
            // neither are left out of both lists.
            if (device.devCode.contains("TOSEE")) {
                channel0.add(device);
            } else if (device.devCode.contains("TOUSA")) {
                channel1.add(device);
            }
        }
    }

    public static String getVersionName() {
        try {
            return App.context.getPackageManager().getPackageInfo(App.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is turned into an empty result rather than passed on.
            return "";
        }
    }
}

/*
 * Holds a fixed table of explicit intents, each naming one package and one activity; a caller
 * walks ITEMS, keeps the entries whose isSupported finds the screen on this phone, and calls show
 * to open it for a result.
 */
package com.welletix.menling.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.welletix.menling.common.App;

/**
 * One phone maker's "auto-start / run in background" settings page.
 */
public final class DialogHelper {

    /**
     * Static and built once per process; the order here is the order callers see when they walk
     * the array.
     */
    public static final DialogHelper[] ITEMS = {
            new DialogHelper("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new DialogHelper("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            new DialogHelper("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new DialogHelper("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new DialogHelper("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
    };

    private final Intent intent;

    private DialogHelper(String packageName, String activityName) {
        // An explicit component with no action, so it resolves only when that exact activity is
        // installed.
        intent = new Intent().setComponent(new ComponentName(packageName, activityName));
    }

    /** True when this maker's settings page exists on the phone. */
    public boolean isSupported() {
        // Checked before show, since startActivityForResult with an intent that resolves nowhere
        // throws ActivityNotFoundException.
        return App.context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** MainActivity asks its follow-up question on request code 0x1111. */
    public void show(Activity activity) {
        // The outcome comes back through the activity's onActivityResult carrying this request
        // code.
        activity.startActivityForResult(intent, 0x1111);
    }
}

/*
 * A thin static wrapper over one private SharedPreferences file named "config": reads fall back to
 * defaults, and writes go through apply, so they are visible in memory at once and reach disk
 * later.
 */
package com.welletix.menling.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welletix.menling.common.App;

/**
 * App settings: SharedPreferences "config" over App.context.
 */
public final class ConfigUtil {

    /**
     * Looked up on every call instead of cached; the framework hands back the same instance for
     * the same name.
     */
    private static SharedPreferences prefs() {
        return App.context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** null when absent. */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The first-run keys (guide, tip, auto-start dialogs) and the mobile-data reminder are on
     * until set; every other key is off until set.
     */
    public static boolean getBoolean(String key) {
        // E.g. getBoolean("GUIDE") is true on a fresh install while getBoolean("any_other") is
        // false.
        boolean def = "GUIDE".equals(key) || "MAIN_GUIDE_TIP".equals(key)
                || "SELF_STARTING_PERMISSION".equals(key) || "mobile_network_remind".equals(key);
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void deleteConfig(String key) {
        // After removal the key reads as its default again, so deleting "GUIDE" makes it true.
        prefs().edit().remove(key).apply();
    }
}

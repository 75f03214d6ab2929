// Stand-in for Tray's AppPreferences (net.grandcentrix.tray): the app-wide key/value store, kept here in a
// SharedPreferences file ("tray") and written with commit() so another process of the app reads the new value.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        // Tray itself keeps values in a database behind its own ContentProvider.
        preferences = context.getApplicationContext().getSharedPreferences("tray", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean put(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }
}

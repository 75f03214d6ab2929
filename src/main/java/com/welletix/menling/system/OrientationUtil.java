/*
 * Static helpers that act on an activity's window: lock the orientation to portrait, toggle the
 * translucent status flag, and switch the decor view's system UI flags between visible and
 * immersive. None keep state; each call writes to the window or decor view directly.
 */
package com.welletix.menling.system;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Window orientation and system-bar helpers.
 */
public final class OrientationUtil {

    public static void lockPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Translucent status bar on API 19, where BaseActivity.adjustAppBarHeight makes room under
     * it; later versions colour the bar from the theme.
     */
    public static void setStatusBar(boolean translucent, Activity activity) {
        // An equality test, not >=, so on every other API level both branches leave the window
        // untouched.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            if (translucent) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /** Portrait shows the system bars; landscape hides them (immersive). */
    public static void setPortraitMode(boolean portrait, Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (portrait) {
            // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every hide flag the landscape branch
            // set.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // IMMERSIVE_STICKY lets a swipe reveal the bars for a moment before they hide again,
            // without clearing these flags.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}

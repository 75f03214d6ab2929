/*
 * Keeps one static Toast so a new message cancels the one showing instead of queueing behind it;
 * show and cancel both move to the main thread through ThreadUtils. The other methods are
 * stateless helpers that read display metrics from App.context, set window flags or fill views.
 */
package com.welletix.menling.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.welletix.menling.R;
import com.welletix.menling.common.App;

import java.io.File;

/**
 * Toasts plus small screen and view helpers.
 */
public final class ToastUtil {

    /**
     * Read and written only inside runnables that run on the main thread.
     */
    private static Toast toast;

    /** Callable from any thread; a new toast replaces the one showing. */
    public static void show(final String msg, final boolean longDuration) {
        ThreadUtils.runOnMainThread(() -> {
            if (toast != null) {
                toast.cancel();
            }
            // Built on the application context, so the toast holds no activity.
            toast = Toast.makeText(App.context, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    public static void cancel() {
        ThreadUtils.runOnMainThread(() -> {
            if (toast != null) {
                toast.cancel();
                // Nulled so that a second cancel does nothing.
                toast = null;
            }
        });
    }

    public static int getScreenWidth() {
        return App.context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return App.context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest int: 10 dp at density
        // 2.625 is 26.25 → 26, 1 dp at 1.5 is 2.0 → 2.
        return (int) (dp * App.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /** Sets the drawable as the view's background. */
    public static void setDrawable(View view, int drawableRes) {
        view.setBackgroundResource(drawableRes);
    }

    /** The device's last saved live frame (files dir, named after devCode), else no_img. */
    public static void setDeviceImage(ImageView imageView, String devCode) {
        File file = new File(App.context.getFilesDir(), devCode);
        if (file.exists()) {
            // decodeFile gives null for data it cannot decode, which leaves the view with no
            // image.
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } else {
            imageView.setImageResource(R.drawable.no_img);
        }
    }

    /** Hides (true) or shows (false) the status bar. */
    public static void setFullScreen(boolean fullScreen, Activity activity) {
        if (fullScreen) {
            // A window flag, separate from the decor-view flags OrientationUtil.setPortraitMode
            // sets, so the two can be combined.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}

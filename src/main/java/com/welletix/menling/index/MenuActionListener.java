/*
 * Handles taps in the main popup menu by item position. Item 0 opens ConfigActivity_1 with a
 * slide-in transition. Item 1 starts an AndPermission request for the camera. Any other position
 * does nothing.
 */
package com.welletix.menling.index;

import android.content.Intent;

import com.welletix.menling.R;
import com.welletix.menling.common.App;
import com.welletix.menling.index.view.PopupMenu;
import com.welletix.menling.mian.config.ConfigActivity_1;
import com.yanzhenjie.permission.AndPermission;

final class MenuActionListener implements PopupMenu.OnMenuItemClickListener {
    @Override
    public void onMenuItemClick(int position) {
        switch (position) {
            case 0:
                // The intent is built from App.context, but it is started through the activity, so
                // the following transition override applies to this launch.
                activity.startActivity(new Intent(App.context, ConfigActivity_1.class));
                activity.overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
                break;
            // The activity is passed as the callback, so the grant or denial comes back to it
            // under the ADD_REQUEST code.
            case 1:
                // Position 1 requests the camera permission with request code ADD_REQUEST, passing
                // CameraRationaleListener into the chain.
                AndPermission.with(activity)
                        .requestCode(activity.ADD_REQUEST)
                        .permission(new String[]{"android.permission.CAMERA"})
                        .rationale(
                                new CameraRationaleListener(activity))
                        .callback(activity)
                        .start();
                break;
        }
    }

    private final MainActivity activity;

    MenuActionListener(MainActivity activity) {
        this.activity = activity;
    }
}

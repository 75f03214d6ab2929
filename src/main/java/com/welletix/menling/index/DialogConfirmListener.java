/*
 * Handles a dialog button press by calling the stored DialogHelper's show method with the stored
 * MainActivity, whichever button was pressed, since the which argument is ignored.
 */
package com.welletix.menling.index;

import android.content.DialogInterface;

import com.welletix.menling.util.DialogHelper;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialogHelper.show(activity);
    }

    private final MainActivity activity;
    private final DialogHelper dialogHelper;

    DialogConfirmListener(MainActivity activity, DialogHelper dialogHelper) {
        this.activity = activity;
        this.dialogHelper = dialogHelper;
    }
}

/*
 * A dialog button handler with one shared instance: dialog and which are ignored, so positive,
 * negative and neutral buttons all make the same static MainActivity call.
 */
package com.welletix.menling.index;

import android.content.DialogInterface;

/**
 * Shared stateless handler; any button press calls MainActivity.disableSelfStartingFlag.
 */
final class DisableSelfStartingListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener INSTANCE = new DisableSelfStartingListener();

    private DisableSelfStartingListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.disableSelfStartingFlag();
    }
}

/*
 * A single shared instance handles every dialog button alike: the button id and the dialog are
 * ignored, and each press makes one static MainActivity call.
 */
package com.welletix.menling.index;

import android.content.DialogInterface;

/**
 * Shared stateless handler; any button press calls MainActivity.enableSelfStartingFlag.
 */
final class EnableSelfStartingListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener INSTANCE = new EnableSelfStartingListener();

    private EnableSelfStartingListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.enableSelfStartingFlag();
    }
}

package com.welletix.menling.index;

import android.content.DialogInterface;

/**
 * Shared stateless handler; any button press calls MainActivity.enableSelfStartingFlag.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener INSTANCE = new CancelDialogListener();

    private CancelDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.enableSelfStartingFlag();
    }
}

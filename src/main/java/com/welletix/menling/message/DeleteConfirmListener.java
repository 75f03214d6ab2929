/*
 * Handles the delete dialog's confirm. It clears the adapter's three selection flags and deletes
 * the selected messages. When the returned count is below 10, it schedules a reload from page 0
 * after 500 ms through the fragment's handler. In every case it then posts an ActionEvent with
 * code 3; cancel does nothing.
 */
package com.welletix.menling.message;

import com.welletix.menling.event.ActionEvent;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

final class DeleteConfirmListener implements TextMessageDialog.ActionListener {
    final MessageFragment fragment;

    DeleteConfirmListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        fragment.adapter.selectAllRequested = false;
        fragment.adapter.selectionMode = false;
        fragment.adapter.allChecked = false;
        if (fragment.adapter.deleteSelected() < 10) {
            fragment.handler.postDelayed(new DelayedReloadRunnable(this), 500L);
        }
        ActionEvent actionEvent = new ActionEvent(3);
        org.greenrobot.eventbus.EventBus.getDefault().post(actionEvent);
    }

    @Override
    public final void onCancel() {

    }
}

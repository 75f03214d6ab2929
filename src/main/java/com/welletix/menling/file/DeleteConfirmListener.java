/*
 * Handles the delete confirmation dialog: confirming shows the fragment's progress dialog and
 * queues a DeleteRunnable on the fragment's single-thread executor, and cancelling does nothing.
 */
package com.welletix.menling.file;

import com.welletix.menling.ui.customDialog.TextMessageDialog;

final class DeleteConfirmListener implements TextMessageDialog.ActionListener {
  final FileFragment fragment ;

  DeleteConfirmListener(FileFragment fragment) {
    this.fragment =fragment;
  }

  @Override
  public final void onConfirm() {
    fragment.progressDialog.show();
    fragment.executor.execute(new DeleteRunnable(this));
  }

  @Override
  public final void onCancel() {
  }
}

package com.welletix.menling.message;

/**
 * Shows the progress dialog and reloads from page 0. The handler dismisses the dialog when the
 * page arrives.
 */
final class DelayedReloadRunnable implements Runnable {
    private final DeleteConfirmListener listener;

    @Override
    public final void run() {
        DeleteConfirmListener confirmListener = this.listener;
        confirmListener.fragment.progressDialog.show();
        // Page 0 makes the load replace the list instead of appending.
        confirmListener.fragment.page = 0;
        confirmListener.fragment.loadNextPage();
    }

    DelayedReloadRunnable(DeleteConfirmListener listener) {
        this.listener = listener;
    }
}

/*
 * Reloads the messages from the first page after a deletion: it shows the progress dialog, resets
 * page to 0 and calls loadNextPage.
 */
package com.welletix.menling.message;

final class DelayedReloadRunnable implements Runnable {
    private final DeleteConfirmListener listener;

    @Override
    public final void run() {
        listener.fragment.progressDialog.show();
        listener.fragment.page = 0;
        listener.fragment.loadNextPage();
    }

    DelayedReloadRunnable(DeleteConfirmListener listener) {
        this.listener = listener;
    }
}

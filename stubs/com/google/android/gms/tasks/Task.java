// Stand-in for Play services' Task (com.google.android.gms.tasks): the outcome of an asynchronous call; the
// complete-listener runs on the main thread once the task has finished.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final boolean successful;
    private final TResult result;
    private final Exception exception;

    private Task(boolean successful, TResult result, Exception exception) {
        this.successful = successful;
        this.result = result;
        this.exception = exception;
    }

    /** A finished task that failed with exception. */
    public static <T> Task<T> failed(Exception exception) {
        return new Task<>(false, null, exception);
    }

    public boolean isSuccessful() {
        return successful;
    }

    /** The result; throws when the task failed. */
    public TResult getResult() {
        if (!successful) {
            // Throws IllegalStateException for a failed task; Play services throws
            // RuntimeExecutionException with the failure as cause.
            throw new IllegalStateException("task failed", exception);
        }
        return result;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}

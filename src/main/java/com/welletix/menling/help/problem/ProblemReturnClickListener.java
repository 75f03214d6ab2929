/*
 * Passes each click that DebouncingOnClickListener lets through to ProblemActivity.click;
 * ProblemActivity_ViewBinding attaches one to the return_back view.
 */
package com.welletix.menling.help.problem;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ProblemReturnClickListener extends DebouncingOnClickListener {
    final ProblemActivity_ViewBinding binding;
    final ProblemActivity activity;

    ProblemReturnClickListener(ProblemActivity_ViewBinding binding, ProblemActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        activity.click(view);
    }
}

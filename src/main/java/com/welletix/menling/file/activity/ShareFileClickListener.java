/*
 * A click adapter: the debouncing base class lets one click through per main-thread pass and calls
 * doClick for it, which hands the clicked view to the activity.
 */
package com.welletix.menling.file.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced forwarder from the share button to FileActivity.onClick.
 */
final class ShareFileClickListener extends DebouncingOnClickListener {
	final FileActivity_ViewBinding binding;
	final FileActivity activity;

	ShareFileClickListener(FileActivity_ViewBinding binding, FileActivity activity) {
		this.binding = binding;
		this.activity = activity;
	}

	@Override
	public final void doClick(View view) {
		activity.onClick(view);
	}
}

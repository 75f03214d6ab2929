/*
 * Click listener on video pages. It calls the activity's finish() through the adapter, starting
 * the same exit sequence as tapping a photo.
 */
package com.welletix.menling.file.activity;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
	private final FileActivity.PhotoPagerAdapter adapter;

	FinishOnClickListener(FileActivity.PhotoPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		adapter.activity.finish();
	}
}

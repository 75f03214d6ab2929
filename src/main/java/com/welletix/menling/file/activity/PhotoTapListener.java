/*
 * Tap listener on photo pages. It calls the activity's finish() through the adapter, starting the
 * same exit sequence as a click on a video page.
 */
package com.welletix.menling.file.activity;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

final class PhotoTapListener implements PhotoViewAttacher.OnViewTapListener {
	private final FileActivity.PhotoPagerAdapter adapter;

	PhotoTapListener(FileActivity.PhotoPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onViewTap(View view, float x, float y) {
		adapter.activity.finish();
	}
}

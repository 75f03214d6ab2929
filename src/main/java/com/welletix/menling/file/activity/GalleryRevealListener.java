/*
 * Callback for the overlay's enter animation. When it fires, the pager is shown and the overlay is
 * hidden, so paging and page taps take over from the animated view.
 */
package com.welletix.menling.file.activity;

import android.view.View;

import com.welletix.menling.file.activity.view.GalleryPhotoView;

final class GalleryRevealListener implements GalleryPhotoView.OnRevealListener {
	private final FileActivity activity;

	GalleryRevealListener(FileActivity activity) {
		this.activity = activity;
	}

	@Override public final void onReturnComplete() {
		activity.mViewPager.setVisibility(View.VISIBLE);
		activity.mAnimPhotoView.setVisibility(View.GONE);
	}
}

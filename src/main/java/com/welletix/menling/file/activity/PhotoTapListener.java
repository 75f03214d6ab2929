package com.welletix.menling.file.activity;

final class PhotoTapListener implements uk.co.senab.photoview.d.g {
	private final FileActivity.PhotoPagerAdapter adapter;

	PhotoTapListener(FileActivity.PhotoPagerAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * A photo tap goes through finish(), which starts the exit sequence.
	 */
	@Override
	public final void a() {
		adapter.activity.finish();
	}
}

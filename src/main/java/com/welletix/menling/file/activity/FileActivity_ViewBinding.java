/*
 * Binds FileActivity's five view fields from the inflated layout and routes share-button clicks to
 * FileActivity.onClick through ShareFileClickListener. unbind() clears those fields and removes
 * the click listener, and it can run only once.
 */
package com.welletix.menling.file.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;
import com.welletix.menling.file.activity.view.FileViewPager;
import com.welletix.menling.file.activity.view.GalleryPhotoView;

public class FileActivity_ViewBinding<T extends FileActivity> implements Unbinder {
	/**
	 * The target becomes null after unbind, which marks the binding as cleared.
	 */
	protected T target;

	private View shareFileView;

	@UiThread
	public FileActivity_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup throws if the id is absent or the view has another type, so layout
		// mismatches fail here.
		target.mBackground  = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
		target.mViewPager   = Utils.findRequiredViewAsType(source, R.id.photo_viewpager, "field 'mViewPager'", FileViewPager.class);
		target.mTvIndex     = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'mTvIndex'", TextView.class);
		target.mAnimPhotoView = Utils.findRequiredViewAsType(source, R.id.animPhotoView, "field 'mAnimPhotoView'", GalleryPhotoView.class);

		// The share view is kept in a field so unbind can detach its click listener.
		shareFileView = Utils.findRequiredView(source, R.id.share_file, "field 'mShareFile' and method 'onClick'");
		target.mShareFile = Utils.castView(shareFileView, R.id.share_file, "field 'mShareFile'", ImageView.class);
		shareFileView.setOnClickListener(new ShareFileClickListener(this, target));
	}

	@Override
	@CallSuper public void unbind() {
		T target = this.target;
		// A second unbind throws instead of clearing fields that are already cleared.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		target.mBackground = null;
		target.mViewPager  = null;
		target.mTvIndex    = null;
		target.mAnimPhotoView = null;
		target.mShareFile  = null;

		shareFileView.setOnClickListener(null);
		shareFileView = null;

		this.target = null;
	}
}

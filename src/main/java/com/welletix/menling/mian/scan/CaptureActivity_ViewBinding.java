/*
 * Connects CaptureActivity's five @BindView fields to their views and later clears them. The
 * constructor looks up each id under the source view and stores the view cast to the field's type.
 * unbind is reached through the Unbinder that ButterKnife.bind returns in onCreate and is called
 * from onDestroy; it sets all five fields and its own target to null.
 */
package com.welletix.menling.mian.scan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;
import com.welletix.menling.mian.scan.zxing.view.ViewfinderView;

public class CaptureActivity_ViewBinding<T extends CaptureActivity> implements Unbinder {
    protected T target;

    @UiThread
    public CaptureActivity_ViewBinding(T target, View source) {
        this.target = target;
        // These are required lookups: a missing id or a view of the wrong type throws instead of
        // leaving the field null.
        target.mCapturePreviewView = Utils.findRequiredViewAsType(source, R.id.capture_preview_view, "field 'mCapturePreviewView'", SurfaceView.class);
        target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.capture_viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
        target.mButtonOpenorcloseClick = Utils.findRequiredViewAsType(source, R.id.button_openorcloseClick, "field 'mButtonOpenorcloseClick'", ImageView.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
        target.mScanWithLocalImg = Utils.findRequiredViewAsType(source, R.id.scan_with_local_img, "field 'mScanWithLocalImg'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mCapturePreviewView = null;
            target.viewfinderView = null;
            target.mButtonOpenorcloseClick = null;
            target.mBack = null;
            target.mScanWithLocalImg = null;
            this.target = null;
        }
    }
}

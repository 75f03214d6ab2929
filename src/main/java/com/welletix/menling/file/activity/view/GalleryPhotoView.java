/*
 * A zoomable photo with enter and exit animations between a screen rect and its own bounds. Both
 * directions use transformTo, which finds the scale and translation that map the currently shown
 * image onto the rect, with the pivot at the top-left corner. The enter animation first applies
 * that transform and then animates back to the identity. The exit animation animates towards the
 * transform while the background fades.
 */
package com.welletix.menling.file.activity.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.senab.photoview.IPhotoView;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A zoomable photo that can grow out of a screen rect (the grid cell) and shrink back into one.
 * PhotoView cleans up its attacher (zoom and tap listeners) when detached; that can be turned off
 * so the view survives being detached, and destroy() then does it.
 */
public class GalleryPhotoView extends PhotoView {
    private static final int ANIM_DURATION = 300;

    public interface OnRevealListener {
        void onReturnComplete();
    }

    private boolean cleanOnDetachedFromWindow = true;

    public GalleryPhotoView(Context context) {
        super(context);
    }

    public GalleryPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCleanOnDetachedFromWindow(boolean clean) {
        this.cleanOnDetachedFromWindow = clean;
    }

    @Override
    protected void onDetachedFromWindow() {
        // When false, the whole super call is skipped, not only PhotoView's cleanup.
        if (cleanOnDetachedFromWindow) {
            super.onDetachedFromWindow();
        }
    }

    /** Releases the attacher (listeners, gesture state). */
    public void destroy() {
        IPhotoView attacher = getIPhotoViewImplementation();
        if (attacher instanceof PhotoViewAttacher) {
            ((PhotoViewAttacher) attacher).cleanup();
        }
    }

    /** Grows from startBounds (screen coordinates, may be null: no animation) to the full view. */
    public void playEnterAnim(final Rect startBounds, final OnRevealListener listener) {
        // Without a start rect the listener fires at once and synchronously, so callers can handle
        // it like a finished animation.
        if (startBounds == null) {
            listener.onReturnComplete();
            return;
        }
        // Posted so the transform is computed after layout, when the screen location and the
        // display rect hold real values.
        post(() -> {
            applyTransformTo(startBounds);
            animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                    .setDuration(ANIM_DURATION)
                    .withEndAction(listener::onReturnComplete).start();
        });
    }

    /** Shrinks into target (screen coordinates) while background fades out, then runs end. */
    public void playExitAnim(Rect target, ImageView background, final Runnable end) {
        float[] t = transformTo(target);
        background.animate().alpha(0f).setDuration(ANIM_DURATION).start();
        // Scaling around the top-left corner lets translation alone place that corner, which is
        // what transformTo's tx and ty assume.
        setPivotX(0f);
        setPivotY(0f);
        animate().scaleX(t[0]).scaleY(t[1]).translationX(t[2]).translationY(t[3])
                .setDuration(ANIM_DURATION)
                .withEndAction(end).start();
    }

    private void applyTransformTo(Rect bounds) {
        float[] t = transformTo(bounds);
        setPivotX(0f);
        setPivotY(0f);
        setScaleX(t[0]);
        setScaleY(t[1]);
        setTranslationX(t[2]);
        setTranslationY(t[3]);
    }

    /** scaleX, scaleY, translationX, translationY that put the shown image onto bounds. */
    private float[] transformTo(Rect bounds) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Subtracts the current translation, so a transform already applied by an earlier
        // animation step is not counted twice.
        location[0] -= (int) getTranslationX();
        location[1] -= (int) getTranslationY();
        // getDisplayRect is the drawable's rect inside the view after zoom; with no drawable or an
        // empty rect, the whole view is used instead, at least 1x1 so the divisions below never
        // divide by zero.
        RectF shown = getDrawable() != null ? getDisplayRect() : null;
        if (shown == null || shown.width() <= 0 || shown.height() <= 0) {
            shown = new RectF(0, 0, Math.max(getWidth(), 1), Math.max(getHeight(), 1));
        }
        // Example: for a 100x100 cell at screen (20,40), with the view at (0,0) showing a
        // 1000x1000 image at (0,200), sx = sy = 0.1, tx = 20 - 0 - 0 = 20 and ty = 40 - 0 -
        // 200*0.1 = 20, so the image's corner lands on (20,40).
        float sx = bounds.width() / shown.width();
        float sy = bounds.height() / shown.height();
        float tx = bounds.left - location[0] - shown.left * sx;
        float ty = bounds.top - location[1] - shown.top * sy;
        return new float[]{sx, sy, tx, ty};
    }
}

// Stand-in for TransitionController (the app's copy of com.mrzk.transitioncontroller): starts an activity from a
// view on the screen, grows the new activity's content out of that view's bounds and then calls the enter callback;
// on exit shrinks a picture of the screen back into those bounds and finishes the activity.
//   getInstance()                                    the controller (one per process)
//   startActivity(Activity, Intent, ImageView, View) start the intent's activity from the view
//   setEnterListener(TransitionEnterListener)        set (or with null, clear) the enter callback
//   show(Activity, Intent)                           run the enter animation, then the callback
//   setExitBitmap(Bitmap)                            picture of the screen for the exit animation
//   exitActivity(Activity)                           run the exit animation, then finish() the activity
//   release(Activity)                                drop what is kept for that activity
package com.mrzk.transitioncontroller.controller.animationUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class TransitionController {
    /** Intent extra: the screen bounds of the view the activity was started from. */
    public static final String EXTRA_SOURCE_BOUNDS = "com.mrzk.transitioncontroller.SOURCE_BOUNDS";
    private static final long DURATION = 300;

    private static TransitionController instance;

    private TransitionEnterListener callback;
    private Bitmap exitBitmap;
    private View animating;

    public static synchronized TransitionController getInstance() {
        if (instance == null) {
            instance = new TransitionController();
        }
        return instance;
    }

    public void startActivity(Activity activity, Intent intent, ImageView imageView, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        intent.putExtra(EXTRA_SOURCE_BOUNDS, new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()));
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public void setEnterListener(TransitionEnterListener callback) {
        this.callback = callback;
    }

    public void show(Activity activity, Intent intent) {
        final Rect source = intent.getParcelableExtra(EXTRA_SOURCE_BOUNDS);
        final View content = activity.findViewById(android.R.id.content);
        // after the first layout, when the content has its size
        content.post(() -> {
            if (source == null || content.getWidth() == 0 || content.getHeight() == 0) {
                enterEnded();
                return;
            }
            placeAt(content, source);
            animating = content;
            content.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            content.animate().setListener(null);
                            animating = null;
                            enterEnded();
                        }
                    }).start();
        });
    }

    private void enterEnded() {
        if (callback != null) {
            callback.onEnterFinished();
        }
    }

    public void setExitBitmap(Bitmap bitmap) {
        exitBitmap = bitmap;
    }

    public void exitActivity(final Activity activity) {
        Rect source = activity.getIntent().getParcelableExtra(EXTRA_SOURCE_BOUNDS);
        ViewGroup content = activity.findViewById(android.R.id.content);
        Bitmap bitmap = exitBitmap;
        exitBitmap = null;
        if (source == null || bitmap == null || content == null || content.getWidth() == 0 || content.getHeight() == 0) {
            finish(activity);
            return;
        }
        ImageView picture = new ImageView(activity);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picture.setImageBitmap(bitmap);
        content.addView(picture, new ViewGroup.LayoutParams(content.getWidth(), content.getHeight()));
        picture.setPivotX(0f);
        picture.setPivotY(0f);
        int[] origin = new int[2];
        content.getLocationOnScreen(origin);
        animating = picture;
        picture.animate()
                .scaleX((float) source.width() / content.getWidth())
                .scaleY((float) source.height() / content.getHeight())
                .translationX(source.left - origin[0])
                .translationY(source.top - origin[1])
                .setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = null;
                        finish(activity);
                    }
                }).start();
    }

    public void release(Activity activity) {
        if (animating != null && animating.getContext() == activity) {
            animating.animate().setListener(null);
            animating.animate().cancel();
            animating = null;
        }
        exitBitmap = null;
    }

    private static void placeAt(View content, Rect source) {
        int[] origin = new int[2];
        content.getLocationOnScreen(origin);
        content.setPivotX(0f);
        content.setPivotY(0f);
        content.setScaleX((float) source.width() / content.getWidth());
        content.setScaleY((float) source.height() / content.getHeight());
        content.setTranslationX(source.left - origin[0]);
        content.setTranslationY(source.top - origin[1]);
    }

    private static void finish(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}

// Stand-in for TransitionController (the app's copy of com.mrzk.transitioncontroller, kept under the names its
// callers use): starts an activity from a view on the screen, grows the new activity's content out of that view's
// bounds and then calls the enter callback; on exit shrinks a picture of the screen back into those bounds and
// finishes the activity.
//   a()                                  the controller (one per process)
//   a(Activity, Intent, ImageView, View) start the intent's activity from the view
//   a(b.a)                               set (or with null, clear) the enter callback
//   a(Activity, Intent)                  run the enter animation, then the callback
//   a(Bitmap)                            picture of the screen for the exit animation
//   a(Activity)                          run the exit animation, then finish() the activity
//   b(Activity)                          drop what is kept for that activity
package com.mrzk.transitioncontroller.controller.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class a {
    /** Intent extra: the screen bounds of the view the activity was started from. */
    public static final String EXTRA_SOURCE_BOUNDS = "com.mrzk.transitioncontroller.SOURCE_BOUNDS";
    private static final long DURATION = 300;

    private static a instance;

    private com.mrzk.transitioncontroller.controller.b.a callback;
    private Bitmap exitBitmap;
    private View animating;

    public static synchronized a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public void a(Activity activity, Intent intent, ImageView imageView, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        intent.putExtra(EXTRA_SOURCE_BOUNDS, new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()));
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public void a(com.mrzk.transitioncontroller.controller.b.a callback) {
        this.callback = callback;
    }

    public void a(Activity activity, Intent intent) {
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
            callback.a();
        }
    }

    public void a(Bitmap bitmap) {
        exitBitmap = bitmap;
    }

    public void a(final Activity activity) {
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

    public void b(Activity activity) {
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

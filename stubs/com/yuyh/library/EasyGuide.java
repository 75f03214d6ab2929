// Stand-in for EasyGuideView's EasyGuide (com.yuyh.library): a tip overlay over the activity that dims the screen,
// leaves the highlighted views clear, shows the tip views at the given positions and goes away on dismiss().
package com.yuyh.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyGuide {
    /** Shape of a highlighted area. */
    public static final int SHAPE_RECT = 0;

    private final Activity activity;
    private final GuideLayout layout;

    private EasyGuide(Builder builder) {
        activity = builder.activity;
        layout = new GuideLayout(activity, builder.highlights, builder.dismissAnyWhere);
        for (int i = 0; i < builder.tips.size(); i++) {
            layout.addView(builder.tips.get(i), builder.tipParams.get(i));
        }
    }

    public void show() {
        if (layout.getParent() == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<View> highlights = new ArrayList<>();
        private final List<View> tips = new ArrayList<>();
        private final List<RelativeLayout.LayoutParams> tipParams = new ArrayList<>();
        private boolean dismissAnyWhere = false;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Leaves view's rectangle clear of the dimming (shape: SHAPE_RECT). */
        public Builder addHightArea(View view, int shape) {
            highlights.add(view);
            return this;
        }

        /** Shows view with its top-left corner at (offsetX, offsetY) in screen pixels. */
        public Builder addView(View view, int offsetX, int offsetY, RelativeLayout.LayoutParams params) {
            params.leftMargin = offsetX;
            params.topMargin = offsetY;
            tips.add(view);
            tipParams.add(params);
            return this;
        }

        /** true: a touch anywhere on the overlay dismisses it; false: only dismiss() does. */
        public Builder dismissAnyWhere(boolean dismiss) {
            dismissAnyWhere = dismiss;
            return this;
        }

        public EasyGuide build() {
            return new EasyGuide(this);
        }
    }

    private final class GuideLayout extends RelativeLayout {
        private final List<View> highlights;
        private final boolean dismissAnyWhere;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] location = new int[2];
        private final int[] own = new int[2];
        private final RectF rect = new RectF();

        GuideLayout(Context context, List<View> highlights, boolean dismissAnyWhere) {
            super(context);
            this.highlights = highlights;
            this.dismissAnyWhere = dismissAnyWhere;
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(0xB0, 0, 0, 0));
            getLocationOnScreen(own);
            for (int i = 0; i < highlights.size(); i++) {
                View view = highlights.get(i);
                view.getLocationOnScreen(location);
                float left = location[0] - own[0];
                float top = location[1] - own[1];
                rect.set(left, top, left + view.getWidth(), top + view.getHeight());
                canvas.drawRect(rect, clearPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (dismissAnyWhere && event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            // the screen below does not get the touches while the guide is shown
            return true;
        }
    }
}

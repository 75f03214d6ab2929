/*
 * Sizes the list to its content: when the parent does not fix the width, every adapter row is
 * built and measured unconstrained, and the widest row plus horizontal padding becomes an exact
 * width, capped by any AT_MOST limit.
 */
package com.welletix.menling.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView as wide as its widest row (the live player's scene list slides in by that width).
 */
public class AdaptWidthListView extends ListView {

    public AdaptWidthListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ListAdapter adapter = getAdapter();
        // An EXACTLY spec is kept as given, and a null adapter falls through to the plain ListView
        // measure.
        if (adapter != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = 0;
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView builds a fresh view for each row, so the cost grows with
                // getCount on every measure pass.
                View row = adapter.getView(i, null, this);
                row.measure(unspecified, unspecified);
                width = Math.max(width, row.getMeasuredWidth());
            }
            width += getPaddingLeft() + getPaddingRight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                // E.g. rows up to 300px with 16px padding each side give 332; under AT_MOST 320
                // that becomes 320, under UNSPECIFIED it stays 332.
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * A pager that checks its locked switch before any touch handling: when locked it neither
 * intercepts nor consumes touches. When unlocked, ViewPager's handling runs inside try/catch, and
 * an IllegalArgumentException counts as not handled.
 */
package com.welletix.menling.file.activity.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The viewer's pager: swiping can be locked, and the pointer-index errors that zoomed PhotoView
 * children cause in ViewPager's touch handling are swallowed.
 */
public class FileViewPager extends ViewPager {
    private boolean locked;

    public FileViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true: no swiping between pages. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves every gesture to the child page, e.g. a zoomed photo that needs
        // to pan.
        if (locked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}

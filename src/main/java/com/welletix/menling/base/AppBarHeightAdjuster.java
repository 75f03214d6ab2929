/*
 * Waits for the first global layout pass, when the toolbar has a measured height, then sets the
 * app bar height to that height plus 25dp. BaseActivity registers it only on KitKat.
 */
package com.welletix.menling.base;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.welletix.menling.util.ToastUtil;

final class AppBarHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {

    final BaseActivity activity;
    final AppBarLayout appBarLayout;
    final Toolbar toolbar;

    AppBarHeightAdjuster(BaseActivity activity, AppBarLayout appBarLayout, Toolbar toolbar) {
        this.activity = activity;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
    }

    @Override
    public final void onGlobalLayout() {
        // Unregisters first because setLayoutParams requests another layout. If this listener
        // stayed, every later pass would run it again and request yet another layout.
        appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);


        final ViewGroup.LayoutParams appbarLp = appBarLayout.getLayoutParams();
        Log.i("BaseActivity", "appbar height : " + toolbar.getMeasuredHeight());
        // 在toolbar高度上再加25dp
        appbarLp.height = toolbar.getMeasuredHeight() + ToastUtil.dp2px(25f);
        Log.i("BaseActivity", "appbar height : " + appbarLp.height);
        appBarLayout.setLayoutParams(appbarLp);
    }
}

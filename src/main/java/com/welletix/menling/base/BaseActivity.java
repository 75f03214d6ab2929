/*
 * Base activity that fixes the start-up order for its subclasses. It sets the layout from
 * getLayoutId, binds views, locks portrait, sets the status bar, then calls initData with the
 * saved state and finally initViews. onDestroy calls release before unbinding, so a subclass may
 * still use its bound views there. On KitKat only, adjustAppBarHeight defers resizing the app bar
 * to AppBarHeightAdjuster until after layout.
 */
package com.welletix.menling.base;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welletix.menling.system.OrientationUtil;

public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must follow setContentView, since the bound views are looked up in the inflated layout.
        unbinder=ButterKnife.bind(this);
        OrientationUtil.lockPortrait(this);
        OrientationUtil.setStatusBar(true, this);
        initData(savedInstanceState);
        initViews();
    }

    /**
     * 获取布局文件id
     * @return 布局文件id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据（包括Bundle，全局变量等等）
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 释放资源
     */
    protected abstract void release();

    /**
     * 封装的设置toolbar
     */
    public final void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        // Clears the title so the toolbar shows no activity label.
        getSupportActionBar().setTitle(null);
    }

    /**
     * 针对4.4的状态栏调整
     */
    protected final void adjustAppBarHeight(final Toolbar toolbar, final AppBarLayout appBarLayout) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

            //动态调整高度
            if (appBarLayout != null) {
                appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new AppBarHeightAdjuster(this, appBarLayout, toolbar));
            }
        }

    }

    @Override
    protected void onDestroy() {
        release();
        unbinder.unbind();
        super.onDestroy();
    }
}

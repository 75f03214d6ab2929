/*
 * An adapter over a list of ready-made views: instantiateItem adds the view at that position and
 * returns it as its key, so isViewFromObject is an identity check. The list is held, not copied,
 * so changing it needs notifyDataSetChanged. A view that already has a parent makes addView throw.
 */
package com.welletix.menling.index.Guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over the given views: each page is the view itself, added when it is needed and removed
 * when the pager drops it.
 */
public class ViewPagerAdatper extends PagerAdapter {
    private final List<View> pageViews;

    public ViewPagerAdatper(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pageViews.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

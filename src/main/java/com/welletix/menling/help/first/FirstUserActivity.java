/*
 * Shows a first-time-user guide as a swipeable pager of nine drawable images under a toolbar.
 * Butter Knife binds the toolbar and pager, then initData sets up the toolbar and attaches
 * ImagePagerAdapter, which builds an ImageView for each page on demand and loads its drawable
 * through Glide. Taps on the back button finish the activity; taps on the pager also reach click
 * but match no case.
 */
package com.welletix.menling.help.first;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welletix.menling.R;
import com.welletix.menling.base.BaseActivity;

public class FirstUserActivity extends BaseActivity {

    /**
     * toolbar
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * viewpager
     */
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    /**
     * 图片数组
     */
    int[] imageIds = new int[]{R.drawable.first_1,
            R.drawable.first_2,
            R.drawable.first_3,
            R.drawable.first_4,
            R.drawable.first_5,
            R.drawable.first_6,
            R.drawable.first_7,
            R.drawable.first_8,
            R.drawable.first_9};


    @OnClick({R.id.return_back, R.id.viewpager})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.return_back:
                finish();
                break;
        }
    }

    @Override
    protected final void initViews() {
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_first_user;
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        setupToolbar(mToolbar);
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        mViewpager.setAdapter(adapter);
    }

    @Override
    protected final void release() {

    }

    /**
     * Page count is tied to imageIds, so adding or removing a drawable there changes the number of
     * pages with no other edit.
     */
    final class ImagePagerAdapter extends PagerAdapter {

        @Override
        public final int getCount() {
            return imageIds.length;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a page matches its
            // view by identity.
            return view == object;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // A fresh ImageView is made for each call; the pager hands it back to destroyItem once
            // the page leaves the range it keeps.
            ImageView imageView = new ImageView(FirstUserActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The image fills the page in both directions.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // position indexes imageIds directly and stays within 0 to 8 because getCount bounds
            // it; Glide ties the load to this activity.
            Glide.with(FirstUserActivity.this)
                    .load(imageIds[position])
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // object is the ImageView that instantiateItem returned for this position, so the cast
            // holds.
            container.removeView((View) object);
        }
    }
}

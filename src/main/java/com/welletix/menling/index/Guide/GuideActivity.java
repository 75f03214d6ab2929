/*
 * Runs a four-page introductory pager with a row of gray indicator dots and a highlight dot that
 * slides over them. onCreate inflates the pages, builds the dots and wires small listener classes
 * that call back into this activity. Dot clicks jump to a page. A one-time layout listener
 * measures the dot spacing into dotOffset, and the page listener uses that spacing to move the
 * highlight and to show the finish button on the last page. finishGuide clears the GUIDE flag and
 * opens MainActivity. Leaving the guide any other way finishes it in onStop.
 */
package com.welletix.menling.index.Guide;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welletix.menling.R;
import com.welletix.menling.util.ConfigUtil;
import com.welletix.menling.index.MainActivity;
import com.welletix.menling.system.OrientationUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity {
    /**
     * ViewPager
     */
    private ViewPager viewPager;
    /**
     * 装ViewPager的数组
     */
    private List<View> pageViews;
    /**
     * 包点的布局
     */
    LinearLayout indicatorLayout;

    /**
     * 当前页的高亮点
     */
    ImageView lightDots;

    /**
     * 最后一页的按钮
     */
    Button nextButton;

    /**
     * 第1-4页的四个图标
     */
    private ImageView dot1, dot2, dot3, dot4;

    /**
     * Pixel gap between the left edges of the first two dots, set once by GuideLayoutListener; it
     * stays 0 until layout, so the highlight does not move before then.
     */
    int dotOffset;

    /**
     * Set by finishGuide; onStop runs later on the main thread, so it sees true and does not call
     * finish again.
     */
    private boolean navigatedToMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //设置竖屏显示
        setContentView(R.layout.activity_guide);
        OrientationUtil.lockPortrait(this);
        viewPager = (ViewPager) findViewById(R.id.in_viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.in_ll);
        lightDots = (ImageView) findViewById(R.id.iv_light_dots);
        nextButton = (Button) findViewById(R.id.bt_next);

        nextButton.setOnClickListener(new NextButtonClickListener(this));

        //把需要滑动的页卡添加到数组中
        pageViews = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Pages are inflated without a parent, and list order fixes page indexes 0 to 3, which the
        // showXPage methods and the position == 3 checks rely on.
        View guide1 = inflater.inflate(R.layout.guide_indicator1, null);
        View guide2 = inflater.inflate(R.layout.guide_indicator2, null);
        View guide3 = inflater.inflate(R.layout.guide_indicator3, null);
        View guide4 = inflater.inflate(R.layout.guide_indicator4, null);
        pageViews.add(guide1);
        pageViews.add(guide2);
        pageViews.add(guide3);
        pageViews.add(guide4);

        viewPager.setAdapter(new ViewPagerAdatper(pageViews));

        //往包点的布局中添加点
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        // Every dot uses the same drawable and a 40 px right margin, so dotOffset works out to one
        // dot width plus 40.
        layoutParams.setMargins(0, 0, 40, 0);

        //第1-4页的四个图标
        dot1 = new ImageView(this);
        dot1.setImageResource(R.drawable.gray_dot);
        indicatorLayout.addView(dot1, layoutParams);

        dot2 = new ImageView(this);
        dot2.setImageResource(R.drawable.gray_dot);
        indicatorLayout.addView(dot2, layoutParams);

        dot3 = new ImageView(this);
        dot3.setImageResource(R.drawable.gray_dot);
        indicatorLayout.addView(dot3, layoutParams);

        dot4 = new ImageView(this);
        dot4.setImageResource(R.drawable.gray_dot);
        indicatorLayout.addView(dot4, layoutParams);


        dot1.setOnClickListener(new FirstDotClickListener(this));
        dot2.setOnClickListener(new SecondDotClickListener(this));
        dot3.setOnClickListener(new ThirdDotClickListener(this));
        dot4.setOnClickListener(new FourthDotClickListener(this));
        // The listener unregisters itself after the first layout pass, so dotOffset is measured
        // only once.
        lightDots.getViewTreeObserver().addOnGlobalLayoutListener(new GuideLayoutListener(this));
        viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));
        viewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving by any route other than finishGuide, such as the Home button, finishes the guide
        // instead of leaving it in the back stack.
        if (!navigatedToMain) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    final void showFirstPage() {
        viewPager.setCurrentItem(0);
    }

    final void showSecondPage() {
        viewPager.setCurrentItem(1);
    }

    final void showThirdPage() {
        viewPager.setCurrentItem(2);
    }

    final void showFourthPage() {
        viewPager.setCurrentItem(3);
    }

    /**
     * Writing false under GUIDE sends later splash launches straight to MainActivity; the
     * MAIN_SHOW_DIALOG extra matches the one the splash path sets.
     */
    final void finishGuide() {
        ConfigUtil.putBoolean("GUIDE", false);
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        intent.putExtra("MAIN_SHOW_DIALOG", true);
        startActivity(intent);
        GuideActivity.this.overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
        GuideActivity.this.finish();
        navigatedToMain = true;
    }
}

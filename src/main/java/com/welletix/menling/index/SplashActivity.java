package com.welletix.menling.index;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welletix.menling.R;
import com.welletix.menling.system.OrientationUtil;

/**
 * Fades the splash image in over 2000 ms; SplashAnimationListener decides what follows the
 * animation.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * 是否加载过了主页面
     */
    boolean finishRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When only brought to front, the splash finishes at once, returning to the activity
        // beneath it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity was brought to front and not created,
            // Thus finishing this will get us to the last viewed activity
            // 防止重复创建
            finish();
            // Stops onStop from calling finish a second time.
            finishRequested = true;// 表示已加载过主页面
        } else {
            // Activity was not launched yet
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            setContentView(R.layout.activity_splash);

            OrientationUtil.lockPortrait(this);

            ImageView imageView = (ImageView) findViewById(R.id.splash_img);
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1.0f).setDuration(2000);
            animator.addListener(new SplashAnimationListener(this));
            animator.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // A splash that is stopped before finishing is finished here, so it is not shown again on
        // return.
        if (!finishRequested) {
            finish();
        }
    }

    /**
     * Called by SplashAnimationListener once the next screen has been started.
     */
    final void onSplashFinished() {
        finishRequested = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

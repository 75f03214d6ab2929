/*
 * First step of a device setup flow: it shows a prompt with its tail colored red and blinks an
 * image while the screen is visible. onResume starts a java.util.Timer that runs BlinkTimerTask
 * every second. BlinkHandler runs on the main thread and, on each message with what 0, swaps the
 * image between two drawables, keeping the phase in blinkOn. onPause and release cancel the timer
 * and clear queued messages. The next button opens ConfigActivity_2 with a slide animation, and
 * back finishes with the reverse slide.
 */
package com.welletix.menling.mian.config;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welletix.menling.R;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.common.App;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ConfigActivity_1 extends BaseActivity {

    private TimerTask blinkTask;
    private Timer blinkTimer;
    /**
     * Phase of the blink: false means the next message shows config_img_1_2, and true means
     * config_img_1_1.
     */
    private boolean blinkOn = false;
    /**
     * Created while the activity is built on the main thread, so its messages are handled on the
     * main looper, where touching views is allowed.
     */
    Handler blinkHandler = new BlinkHandler(this);

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.config_img_1_1)
    ImageView mConfigImg11;
    @BindView(R.id.config_1_btn)
    Button mConfig1Btn;
    @BindView(R.id.config_text_top)
    TextView mConfigTextTop;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_config_1;
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        setupToolbar(mToolbar);
    }

    @Override
    protected final void initViews() {
        // Colors the text only when it matches one of two exact strings; any other wording in the
        // layout is shown uncolored.
        String text = mConfigTextTop.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(android.R.color.holo_red_light));
        if (text.equals("请启动设备，查看设备是否 红灯闪烁")) {
            builder.setSpan(redSpan, text.indexOf("红"), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (text.equals("Please Start the device to check if the device is flashing red")) {
            // lastIndexOf("f") lands on the f of "flashing", so "flashing red" is drawn red. The
            // Chinese text is colored from its marked character to the end.
            builder.setSpan(redSpan, text.lastIndexOf("f"), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        mConfigTextTop.setText(builder);
    }

    @Override
    protected final void release() {
        blinkHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stopping first keeps a single timer even if onResume runs again without a matching
        // onPause.
        stopBlink();
        blinkTimer = new Timer();
        blinkTask = new BlinkTimerTask(this);
        // The first tick comes after one second, then one every second.
        blinkTimer.schedule(blinkTask, 1000, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopBlink();
    }

    /**
     * Cancelling the timer stops future runs, and removing handler messages discards ticks already
     * queued but not yet handled, so the image stops changing at once.
     */
    private void stopBlink() {
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }
        if (blinkTask != null) {
            blinkTask.cancel();
            blinkTask = null;
        }
        blinkHandler.removeCallbacksAndMessages(null);
    }


    @OnClick({R.id.config_1_btn, R.id.return_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.config_1_btn:
                startActivity(new Intent(App.context, ConfigActivity_2.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.return_back:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void finish() {
        // The transition is set before super.finish so the exit slides to the right; every call to
        // finish, including the back button case above, uses it.
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
        super.finish();
    }

    /**
     * Static and holding the activity only through a WeakReference, so queued messages do not keep
     * a destroyed activity in memory. A cleared reference makes the message a no-op.
     */
    private static final class BlinkHandler extends Handler {
        private final WeakReference<ConfigActivity_1> activityRef;

        private BlinkHandler(ConfigActivity_1 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            ConfigActivity_1 activity = activityRef.get();
            if (msg.what == 0) {
                if (activity.blinkOn) {
                    activity.mConfigImg11.setBackground(activity.getResources().getDrawable(R.drawable.config_img_1_1));
                } else {
                    activity.mConfigImg11.setBackground(activity.getResources().getDrawable(R.drawable.config_img_1_2));
                }
                // Flips after drawing, so successive ticks alternate config_img_1_2,
                // config_img_1_1, and so on.
                activity.blinkOn = !activity.blinkOn;
            }
            super.handleMessage(msg);
        }
    }
}

/*
 * Shows a full-screen incoming-call prompt for a device push: it disables the keyguard, wakes the
 * screen, loops a bell sound and vibration, and counts down ten seconds. Answering saves the push
 * message under one type and opens LivePlayerActivity for the device and its relay. Hang-up, back,
 * the timeout, screen-off or stopping while the keyguard is not restricting input all go through
 * ignoreCall, which saves it under another type at most once. The activity registers itself in
 * ActivityStack slot 3 so PushReceiver can close it through answerCall. stopRinging releases
 * sound, vibration and pending ticks, and it also runs from onDestroy.
 */
package com.welletix.menling.push;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.welletix.menling.R;
import com.welletix.menling.util.ActivityStack;
import com.welletix.menling.system.OrientationUtil;
import com.welletix.menling.bean.Device;
import com.welletix.menling.bean.PushMessage;
import com.welletix.menling.common.App;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.index.MainActivity;
import com.welletix.menling.mian.live.LivePlayerActivity;

public class PushMessageActivity extends AppCompatActivity {
    @BindView(R.id.tv_timer)
    TextView mTvTimer;
    @BindView(R.id.tv_dev_name)
    TextView mTvDevName;
    /**
     * The sample id returned by load, or -1 before loading; playRingtone plays this sample.
     */
    private int soundId = -1;
    private SoundPool soundPool;
    private Vibrator vibrator;
    Handler handler = new Handler();
    /**
     * Package-visible so CountdownTask can decrement it; 10 gives roughly a 10 s window.
     */
    int countdownSeconds = 10;
    /**
     * Guards ignoreCall so the message is saved and MainActivity started at most once, even though
     * back, stop, screen-off and the timeout can each call it.
     */
    private boolean dismissed = false;
    /**
     * Once set, a later onStop or screen-off no longer treats the call as ignored.
     */
    private boolean answered;
    /**
     * Built during field initialisation with this activity; CountdownTask reaches mTvTimer,
     * handler and this runnable through it.
     */
    Runnable countdownRunnable = new CountdownTask(this);
    private int notificationId;
    private PushMessage pushMessage;
    private Device device;
    private KeyguardManager.KeyguardLock keyguardLock;
    private ScreenOffReceiver screenOffReceiver;
    private Unbinder unbinder;

    /**
     * Registered in onCreate and unregistered in onDestroy; it stops ringing and ends an
     * unanswered call when the screen turns off.
     */
    private final class ScreenOffReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Log.i("PushMessageActivity", " onStop");
                stopRinging();
                if (!answered) {
                    ignoreCall();
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message);
        try {
            //解锁
            KeyguardManager keyguardManager = (KeyguardManager) App.context.getSystemService(Context.KEYGUARD_SERVICE);
            // The lock is kept in a field because onDestroy needs the same object to re-enable the
            // keyguard.
            keyguardLock = keyguardManager.newKeyguardLock("unLock");
            keyguardLock.disableKeyguard();
            //屏幕点亮
            PowerManager pm = (PowerManager) App.context.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP makes the acquire turn the screen on; the lock is released
            // right away, and FLAG_KEEP_SCREEN_ON set below holds the screen on.
            PowerManager.WakeLock wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            // 点亮屏幕
            wakelock.acquire();
            // 任务结束后释放
            wakelock.release();
        } catch (Exception e) {
            // Failures are only printed; setup below continues either way.
            e.printStackTrace();
        }

        // This must follow setContentView so the views exist; it fills mTvTimer and mTvDevName and
        // wires both buttons to click.
        unbinder = ButterKnife.bind(this);

        OrientationUtil.lockPortrait(this);

        // From API 21 the pool uses a legacy STREAM_MUSIC type, which matches the music volume
        // playRingtone reads; older versions use STREAM_SYSTEM with one stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        }
        // The listener is set before load so playRingtone runs once the sample is ready.
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        soundId = soundPool.load(this, R.raw.bell_ringing, 1);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {
                100, 400, 100, 400//停止 开启 停止 开启
        };

        // The pattern alternates wait and vibrate in milliseconds, 1000 ms in all; repeat index 0
        // loops it from the start until cancel.
        vibrator.vibrate(pattern, 0);

        // The first tick comes after 1 s, and each tick posts the next.
        handler.postDelayed(countdownRunnable, 1000);

        // Defaults to -1 when the extra is absent; it is only used to cancel the notification on
        // answer.
        notificationId = getIntent().getIntExtra("NOTIFICATION_ID", -1);

        pushMessage = (PushMessage) getIntent().getSerializableExtra("PUSHMESSAGE");
        device = (Device) getIntent().getSerializableExtra("DEVICE");

        if (device != null) {
            mTvDevName.setText(device.devNickName);
        }

        // Keeps the screen on while the prompt is up; onDestroy clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //注册侦听screen_off广播
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter screenOffFilter = new IntentFilter();
        screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, screenOffFilter);

        // Slot 3 is where PushReceiver looks for this activity; onDestroy removes it.
        ActivityStack.getInstance().addActivity(3, this);
    }

    @OnClick({R.id.btn_hang_up, R.id.btn_answer})
    public void click(View view) {
        stopRinging();
        switch (view.getId()) {
            case R.id.btn_hang_up:
                ignoreCall();
                break;
            case R.id.btn_answer:
                answered = true;
                NotificationManager nm = (NotificationManager) App.context.getSystemService(NOTIFICATION_SERVICE);
                nm.cancel(notificationId);

                Intent intent = new Intent(this, LivePlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("DEVICE", device);
                Device relay = null;
                // A sid of -1 means no relay lookup, so RELAY_DEVICE is left out of the intent.
                if (device.sid != -1) {
                    relay = DeviceDbManager.getInstance().getDeviceById(device.sid);
                    intent.putExtra("RELAY_DEVICE", relay);
                }
                intent.putExtra("MISNORECEIVER", false);
                startActivity(intent);

                // Called right after startActivity so this transition applies to the switch.
                overridePendingTransition(R.anim.slide_from_right, R.anim.hold);

                // A LivePlayerActivity already in slot 2 gets the devices directly, since
                // reordering it to the front reuses that instance instead of creating it again.
                LivePlayerActivity activity = (LivePlayerActivity) ActivityStack.getInstance().getActivity(2);
                if (activity != null) {
                    activity.onPushDevices(device, relay);
                }

                if (pushMessage != null) {
                    pushMessage.setPushType(getString(R.string.push_type_3));
                    DeviceDbManager.getInstance().savePushMessage(pushMessage);
                }
                // answered is already true, so the onStop that follows finish does not call
                // ignoreCall.
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        // isScreenOn is false while the lock screen restricts input; in that case nothing is
        // stopped here and the prompt keeps ringing until the timeout or screen-off.
        super.onStop();
        KeyguardManager kgManager = (KeyguardManager) App.context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isScreenOn = !kgManager.inKeyguardRestrictedInputMode();//true 为点亮 false为熄灭
        Log.i("PushMessageActivity", " onStop isScreenOn : " + (isScreenOn ? "true" : "false"));
        if (isScreenOn) {
            Log.i("PushMessageActivity", " onStop");
            stopRinging();
            if (!answered) {
                ignoreCall();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes the pending countdown tick before ignoreCall; sound and vibration stop later in
        // onDestroy.
        handler.removeCallbacksAndMessages(null);
        ignoreCall();
    }

    /**
     * Repeated calls are harmless because the fields are nulled after release.
     * removeCallbacksAndMessages(null) drops every pending tick on this handler, which ends the
     * countdown.
     */
    private void stopRinging() {
        if (soundPool != null) {
            if (soundId != -1) {
                soundPool.stop(soundId);
            }
            soundPool.release();
            soundPool = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Saves the message under the push_type_1 string and, when ActivityStack slot 1 is empty,
     * starts MainActivity with hide set to true before finishing.
     */
    void ignoreCall() {
        if (dismissed) {
            return;
        }
        dismissed = true;

        if (pushMessage != null) {
            pushMessage.setPushType(getString(R.string.push_type_1));
            DeviceDbManager.getInstance().savePushMessage(pushMessage);
        }

        if (ActivityStack.getInstance().getActivity(1) == null) {
            Intent mainIntent = new Intent(App.context, MainActivity.class);
            mainIntent.putExtra("hide", true);
            startActivity(mainIntent);
        }
        finish();
    }

    /**
     * Volume is the music stream's current level over its maximum, e.g. 6 of 15 gives 0.4 on both
     * channels. Loop -1 repeats until stopped, and rate 1.0 is normal speed. Nothing plays if
     * stopRinging has already released the pool.
     */
    void playRingtone() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        float actualVolume = audioManager.getStreamVolume(
                AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(
                AudioManager.STREAM_MUSIC);
        float volume = actualVolume / maxVolume;
        if (soundPool != null) {
            soundPool.play(soundId, volume, volume, 1, -1, 1.0f);
        }
    }

    @Override
    protected void onDestroy() {
        // Ringing and ticks stop before unbind, so no CountdownTask runs against a nulled
        // mTvTimer.
        stopRinging();
        unbinder.unbind();
        ActivityStack.getInstance().removeActivity(3);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Matches the single registerReceiver in onCreate.
        unregisterReceiver(screenOffReceiver);
        // Paired with the disableKeyguard in onCreate.
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        super.onDestroy();
    }

    /**
     * Called by PushReceiver, which starts LivePlayerActivity itself, so this only stops ringing,
     * marks the call answered, saves the message under the push_type_3 string and finishes,
     * without cancelling the notification.
     */
    public void answerCall() {
        stopRinging();
        answered = true;
        if (pushMessage != null) {
            pushMessage.setPushType(getString(R.string.push_type_3));
            DeviceDbManager.getInstance().savePushMessage(pushMessage);
        }
        finish();
    }
}

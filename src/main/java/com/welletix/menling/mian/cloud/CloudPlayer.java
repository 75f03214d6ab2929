/*
 * Custom view that plays recorded doorbell video. It inflates its own layout, wires the toggle,
 * seek and continue controls to small listener classes, and forwards playback, seek, viewport and
 * local-recording commands to a DoorBell object. That object is either set by the caller or
 * created by connectDoorBell from the device. The surface callbacks hand the SurfaceView's surface
 * to the doorbell. A one-second Timer posts message 1 to PlayerHandler to drive the recording
 * clock, and message 2 lets the seek bar follow playback again after a drag. Most commands do
 * nothing while doorBell is null.
 */
package com.welletix.menling.mian.cloud;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellaLio.DoorBell;
import com.welletix.menling.R;
import com.welletix.menling.util.MediaUtil;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CloudPlayer extends ConstraintLayout implements SurfaceHolder.Callback {

    /*播放状态UI相关begin*/
    private ConstraintLayout seekPanel;
    /**
     * Package-private so SeekChangeListener can switch its drawable when a drag ends.
     */
    Button togglePlayButton;
    /**
     * Its progress value is passed unchanged to the doorbell's pause and seek calls, so its units
     * are whatever the max given to setSeekMax uses.
     */
    SeekBar seekBar;
    private SurfaceView surfaceView;
    /*播放状态UI相关end*/
    private Timer recordTimer;
    private TimerTask recordTimerTask;

    private ConstraintLayout playerConstraintLayout;
    private ImageView messagePlay;
    private ProgressBar videoProgress;
    private TextView playErrorText;
    private TextView statusText;
    private LinearLayout recTimeBox;
    private ImageView recImage;
    private TextView recTimeText;

    private Button continuePlayButton;

    /**
     * Shared with the listener classes. It stays null until setDoorBell or connectDoorBell
     * supplies one, and destroyDoorBell nulls it again.
     */
    DoorBell doorBell;
    private Device device;
    private SurfaceHolder surfaceHolder = null;
    /**
     * Guards against a second start while recording and against a stop when nothing was started.
     */
    private boolean recording;
    /**
     * Wall-clock millis at recording start, used for the file name, the minimum-length check and
     * the media insert; reset to 0 after each stop.
     */
    private long recordStartTime = 0;
    /**
     * Seconds shown on the recording clock: incremented once per message 1 and zeroed by
     * resetRecordState.
     */
    private int recordSeconds = 0;
    /**
     * True while the toggle shows rec_stop; setSeekMax, startLocalRecord, a seek release and
     * togglePlayPause change it.
     */
    boolean playing;
    /**
     * When true, surfaceDestroyed leaves the doorbell's surface in place.
     */
    private boolean backToLive;
    /**
     * Last seek position, written by SeekChangeListener on every change and by togglePlayPause
     * before a pause.
     */
    int progress;
    private String recordPath;

    /**
     * False while the user drags the seek bar, so playback updates don't move the thumb; message 2
     * sets it back.
     */
    boolean canUpdateProgress = true;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread constructing this
     * view, so Timer-thread ticks are handled there.
     */
    Handler handler = new PlayerHandler(this);

    private static String TAG = "CloudPlayer";

    public CloudPlayer(Context context) {
        this(context, null);
    }

    public CloudPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's children directly to this
        // ConstraintLayout.
        View view = View.inflate(App.context, R.layout.player_cloud, this);
        playerConstraintLayout =  view.findViewById(R.id.player_cloud_constraintlayout);
        messagePlay = view.findViewById(R.id.cloud_message_play);
        videoProgress =view.findViewById(R.id.cloud_video_progress);
        playErrorText = view.findViewById(R.id.cloud_play_error);
        statusText = view.findViewById(R.id.status_text);
        recTimeBox = view.findViewById(R.id.cloud_video_rec_time_box);
        recImage = view.findViewById(R.id.video_rec_img);
        recTimeText = view.findViewById(R.id.video_rec_time);
        seekPanel = view.findViewById(R.id.seek_panel);
        togglePlayButton =  view.findViewById(R.id.cloud_toggle_play);
        seekBar =  view.findViewById(R.id.cloud_seek);
        surfaceView = view.findViewById(R.id.cloud_video_view);
        surfaceView.setZOrderMediaOverlay(false);
        continuePlayButton = view.findViewById(R.id.btn_play_continue); //继续播放
        // The continue button reconnects through connectDoorBell.
        continuePlayButton.setOnClickListener(new PlayerConnectListener(this));
        seekBar.setOnSeekBarChangeListener(new SeekChangeListener(this));
        togglePlayButton.setOnClickListener(new PlayToggleListener(this));
        surfaceHolder = surfaceView.getHolder();
        // Registering the callback is what lets surfaceChanged pass each new surface to the
        // doorbell.
        surfaceHolder.addCallback(this);
    }

    /**
     * Needs device to be set first, because devType is read when no doorbell exists yet. An
     * existing doorbell is reused and only given the current device. The loading spinner stays up
     * until a caller hides it with showLoading(false).
     */
    final void connectDoorBell() {
        showLoading(true);
        if (doorBell == null) doorBell = new DoorBell(device.devType);
        doorBell.mDevice = device;
        doorBell.connect();
    }

    /**
     * When playing, it stores the bar's position and pauses there; otherwise it resumes. The icon
     * shows rec_start while paused and rec_stop while playing. With no doorbell, neither the icon
     * nor playing changes.
     */
    final void togglePlayPause() {
        if (doorBell != null) {
            if (playing) {
                progress = seekBar.getProgress();
                doorBell.pauseRecPlay(progress);
                togglePlayButton.setBackground(getResources().getDrawable(R.drawable.rec_start));
            } else {
                doorBell.reStartRecPlay();
                togglePlayButton.setBackground(getResources().getDrawable(R.drawable.rec_stop));
            }
            playing = !playing;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated");

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surfaceChanged");
        if (doorBell != null) {
            doorBell.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, " surfaceDestroyed");
        // Skipped when backToLive is set, so the doorbell keeps its surface during that
        // transition.
        if (doorBell != null && !backToLive)
            doorBell.deleteSurface();
    }

    public void setBack2LiveActivity(boolean b) {
        this.backToLive = b;
    }

    /**
     * show loading
     *
     * @param isShow 是否显示
     */
    public final void showLoading(boolean isShow) {
        // Showing the spinner also hides the status text and the continue button. Hiding it also
        // hides the error text but does not restore the status views.
        if (isShow) {
            setStatusVisibility(View.GONE);
            videoProgress.setVisibility(View.VISIBLE);
        } else {
            playErrorText.setVisibility(View.GONE);
            videoProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 进度条是否显示
     *
     * @return 是否显示
     */
    public int getSeekPanelStatus() {
        return seekPanel.getVisibility();
    }

    /**
     * 显示进度条
     *
     * @param show 是否显示
     */
    public final void setSeekPanelVisible(boolean show) {
        // The panel is shown only when asked and no recording clock is visible. For example,
        // show=true during a local recording still hides it.
        if (show && recTimeBox.getVisibility() != View.VISIBLE)
            seekPanel.setVisibility(View.VISIBLE);
        else seekPanel.setVisibility(View.GONE);
    }

    public final void setPlayEnabled(boolean enabled) {
        togglePlayButton.setEnabled(enabled);
        togglePlayButton.setClickable(enabled);
    }

    /**
     * 设置进度条最大值
     *
     * @param max 最大值
     */
    public void setSeekMax(int max) {
        // A new max is treated as the start of a clip: the thumb goes back to 0 and, if paused,
        // the player is marked playing with the rec_stop icon.
        seekBar.setMax(max);
        seekBar.setProgress(0);
        if (!playing) {
            togglePlayButton.setBackground(getResources().getDrawable(R.drawable.rec_stop));
            playing = true;
        }
    }

    /**
     * 更新进度条当前进度
     *
     * @param seek 当前值
     */
    public void setSeekProgress(int seek) {
        // Ignored while the user is dragging, so the thumb isn't pulled away from the finger.
        if (canUpdateProgress) seekBar.setProgress(seek);
    }

    /**
     * stop Rec play
     */
    public final void stopRecPlay() {
        if (doorBell != null) {
            doorBell.stopRecPlay();
        }
    }

    /**
     * start Rec play
     */
    public final void startRecPlay(String recordPath, String time) {
        if (doorBell != null) {
            doorBell.startRecPlay(recordPath, time);
        }
    }

    /**
     * setViewport
     */
    public final void setViewport(int left, int top, int right, int bottom,
                           int width, int height) {
        if (doorBell != null) {
            doorBell.setViewport(left, top, right, bottom, width, height);
        }
    }

    /**
     * start record
     */
    public final void startLocalRecord() {
        // Returns silently without a doorbell or when already recording. It returns with a toast
        // when external storage is not mounted.
        if (doorBell == null || recording) return;
        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.show(App.context.getString(R.string.mobile_no_sdCard), false);
            return;
        }
        // Clears any leftover timer, counter and pending handler messages before a new recording
        // starts.
        resetRecordState();
        recTimeBox.setVisibility(VISIBLE);
        recordTimer = new Timer();
        recordTimerTask = new RecordTimerTask(this);
        // The first tick comes after one second and then one every second; each tick ends up as
        // message 1 on the handler.
        recordTimer.schedule(recordTimerTask, 1000, 1000);
        recordStartTime = System.currentTimeMillis();
        File localPath = new File(Environment.getExternalStorageDirectory()
                .getPath()
                + File.separator
                + App.context.getString(
                R.string.app_name));
        Log.i(TAG, "localPath" + localPath);
        if (!localPath.exists()) {
            localPath.mkdirs();
        }
        // Java evaluates this left to right, so the long start time and the random int are added
        // as numbers before ".mp4" is appended. For example, 5000 + 42 gives "5042.mp4".
        String videoName = recordStartTime
                + new Random().nextInt(Integer.MAX_VALUE) + ".mp4";
        recordPath = localPath + File.separator + videoName;
        File pathFile = new File(recordPath);
        // Removes any file already at this path before the recorder writes there.
        if (pathFile.exists())
            pathFile.delete();
        recording = true;
        doorBell.reStartRecPlay(); //开始录制之前播放器的状态设为正常播放状态并将按钮的动作及样式与此一致
        togglePlayButton.setBackground(getResources().getDrawable(R.drawable.rec_stop));
        playing = true;
        // The recorder starts only after the flags and button match a playing state.
        doorBell.startLocalRecoder(recordPath);
    }

    /**
     * stop record
     */
    public final void stopLocalRecord() {
        // Returns silently without a doorbell or when no recording is active.
        if (doorBell == null || !recording) return;
        resetRecordState();
        recording = false;
        doorBell.stopLocalRecoder();
        if (recordPath != null) {
            File recordFile = new File(recordPath);
            long recordTime = System.currentTimeMillis() - recordStartTime;
            long timeThreshold = 3000L; //录制时长至少要3秒及以上
            // Short clips are thrown away. A stop 2500 ms after the start deletes the file and
            // shows a toast, while a stop at 3000 ms or later keeps it.
            if (recordTime < timeThreshold) {
                if (recordFile.exists()) recordFile.delete();
                ToastUtil.show(App.context.getString(R.string.rec_time_error), false);
            } else {
                // Kept clips are registered through MediaUtil with their start time, video size
                // and duration; the duration is measured again here, so it can be slightly longer
                // than recordTime.
                MediaUtil.insertVideo(recordPath, recordStartTime, getVideoWidth(), getVideoHeight(),
                        System.currentTimeMillis() - recordStartTime);
            }
        }
        // Reset so a later stop cannot reuse this path or start time.
        recordPath = null;
        recordStartTime = 0;
    }

    /**
     * startToPlay doorbell connection
     */
    public final void connect(Device device) {
        Log.e(TAG, "connect");
        if (device == null) return;
        Log.e(TAG, "connect device not null");
        if (doorBell == null ||
                doorBell.isConnected() ||
                doorBell.isConnecting())
            return;

        Log.e(TAG, "connect 3");
        this.device = device;
        doorBell.mDevice = this.device;
        doorBell.connect();
    }


    /**
     * stop and disconnect doorbell connection
     *
     * @param disconnect if disconnect
     */
    public final void stopAndDisconnect(boolean disconnect) {
        // Stops the doorbell's local recorder and playback, and disconnects only when asked,
        // leaving the object in place for reuse.
        if (doorBell != null) {
            doorBell.stopLocalRecoder();
            doorBell.stopRecPlay();
            if (disconnect)
                doorBell.disConnect();
        }
    }

    /**
     * 释放
     */
    public final void destroyDoorBell() {
        // After this, doorbell commands are skipped, and connectDoorBell builds a fresh DoorBell
        // from the device.
        if (doorBell != null) {
            doorBell.destroy();
            doorBell = null;
        }
    }

    public int getSurfaceWidth() {
        int surfaceWidth = surfaceView.getWidth();
        Log.i(TAG, "surfaveWidth : " + surfaceWidth);
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        int surfaceHeight = surfaceView.getHeight();
        Log.i(TAG, "surfaveHeight : " + surfaceHeight);
        return surfaceHeight;
    }

    /**
     * The status text and the continue button always share one visibility.
     */
    public final void setStatusVisibility(int visible) {
        statusText.setVisibility(visible);
        continuePlayButton.setVisibility(visible);
    }


    public ConstraintLayout getPlayerCloudConstraintLayout() {
        return playerConstraintLayout;
    }

    public void setPlayerCloudConstraintLayout(ConstraintLayout cloudConstraintLayout) {
        this.playerConstraintLayout = cloudConstraintLayout;
    }

    public TextView getCloudPlayError() {
        return playErrorText;
    }

    public void setPlayBtnClickListener(View.OnClickListener playBtnClickListener) {
        messagePlay.setOnClickListener(playBtnClickListener);
    }

    public ImageView getCloudMessagePlay() {
        return messagePlay;
    }



    public Button getBtnPlayContinue() {
        return continuePlayButton;
    }



    public TextView getStatusText() {
        return statusText;
    }


    /**
     * Re-sends the holder's current surface, for example after a different doorbell has been set.
     */
    public final void updateSurface(){
        if(doorBell!=null){
            doorBell.setSurface(surfaceHolder.getSurface());
        }
    }

    public DoorBell getDoorBell() {
        return doorBell;
    }

    public void setDoorBell(DoorBell doorBell) {
        this.doorBell = doorBell;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Safe to call repeatedly. Besides the clock views and timer, it drops every pending handler
     * message, including a pending message 2.
     */
    private void resetRecordState() {
        if (recTimeBox.getVisibility() != View.GONE)
            recTimeBox.setVisibility(View.GONE);
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if (recordTimerTask != null) {
            recordTimerTask.cancel();
            recordTimerTask = null;
        }
        recordSeconds = 0;
        recTimeText.setText("00:00:00");
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reports 1280x720 when no doorbell exists.
     */
    private int getVideoWidth() {
        return doorBell != null ? doorBell.getVideoWidth() : 1280;
    }

    private int getVideoHeight() {
        return doorBell != null ? doorBell.getVideoHeight() : 720;
    }

    /**
     * Holds the player only weakly, so queued messages don't keep the view alive; messages that
     * arrive after it is collected are ignored.
     */
    private static final class PlayerHandler extends Handler {
        private final WeakReference<CloudPlayer> playerRef;

        private PlayerHandler(CloudPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (playerRef.get() != null) {
                CloudPlayer player = playerRef.get();
                switch (msg.what) {
                    case 1:
                        // Flips the red dot on each tick, so it blinks with a two-second period.
                        player.recImage.setVisibility(player.recImage.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                        player.recordSeconds += 1;
                        try {
                            // Splits the counter into hours, minutes and seconds; for example,
                            // 3725 seconds shows as 01:02:05.
                            player.recTimeText.setText(String.format(Locale.getDefault(), "%1$02d:%2$02d:%3$02d",
                                    player.recordSeconds / 3600, player.recordSeconds / 60 % 60, player.recordSeconds % 60));
                        } catch (Exception e) {
                            // If padded formatting throws, the same fields are shown unpadded, for
                            // example 1:2:5.
                            player.recTimeText.setText(String.format(Locale.getDefault(), "%d:%d:%d",player.recordSeconds / 3600,
                                    player.recordSeconds / 60 % 60,player.recordSeconds % 60));
                            e.printStackTrace();
                        }

                        break;
                    case 2:
                        // Sent 500 ms after a seek-bar release so playback can move the thumb
                        // again.
                        player.canUpdateProgress = true;
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }
}

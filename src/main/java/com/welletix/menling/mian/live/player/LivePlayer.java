/*
 * Hosts one live video stream from a doorbell device inside a layout holding a video surface, a
 * spinner, a loading image, a status text, an error text and a continue button. connectDevice
 * creates or reuses a DoorBell and subscribes to EventBus. PlayerEvents then drive the view: type
 * 1 reports the connection result, 12 the first frame, and 13 a playback fault that triggers a
 * reconnect. Talk, local recording, snapshots and viewport calls are passed to the same DoorBell.
 * Callers post results outward as LivePlayerEvents. stopPlayback and release end a session in two
 * steps.
 */
package com.welletix.menling.mian.live.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellaLio.DoorBell;
import com.welletix.menling.R;
import com.welletix.menling.util.MediaUtil;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.bean.DevStatus;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.event.LivePlayerEvent;
import com.welletix.menling.event.PlayerEvent;
import com.welletix.menling.greendao.DeviceDbManager;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePlayer extends ConstraintLayout implements SurfaceHolder.Callback {
    private DoorBell doorBell;
    private ExecutorService executor;
    /**
     * The continue button posts a LivePlayerEvent of type 1 carrying this player, so a listener
     * can restart it. The error controls are hidden at once, without waiting for that listener.
     */
    private final OnClickListener clickListener = (view) -> {
        switch (view.getId()) {
            case R.id.btn_live_play_continue: {
                LivePlayerEvent messageEvent = new LivePlayerEvent(1);
                messageEvent.setPlayer(this);
                EventBus.getDefault().post(messageEvent);
                setControlsVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    };

    private TextView errorText, statusText;
    private Button continueButton;
    private SurfaceHolder surfaceHolder = null;
    private ProgressBar progressBar;
    private ImageView loadingImage;
    /**
     * Set by connectDevice before any connection attempt. Case 1 of onPlayerEvent writes the
     * reported device status into it and saves it to the database.
     */
    public Device device;
    public Device relayDevice;
    /**
     * An empty value means no admin login after a successful connect. A non-empty value is sent
     * through adminLogin on each successful connect, and stopPlayback(true) resets it to empty.
     */
    private String loginPwd = "";
    /**
     * True only between a first-frame event (type 12) and the next playback fault (type 13) or
     * stopPlayback. takeSnapshotAndSave does nothing while it is false.
     */
    private boolean frameReady = false;
    private String localPath;
    /**
     * recording guards start and stop so each pairs once. recordStartTime stamps the file name and
     * decides whether a clip is kept.
     */
    private boolean recording;
    private long recordStartTime = 0;
    private SurfaceView liveVideo;

    public LivePlayer(final Context context) {
        this(context, null);
    }

    public LivePlayer(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivePlayer(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Inflates with the application context rather than the constructor's context, and
        // attaches the layout directly to this view.
        final View rootView = View.inflate(App.context, R.layout.player_live, this);
        loadingImage = rootView.findViewById(R.id.live_loading_img);
        liveVideo = rootView.findViewById(R.id.live_video_view);
        progressBar = rootView.findViewById(R.id.live_video_progress);
        statusText = rootView.findViewById(R.id.live_status_text);
        continueButton = rootView.findViewById(R.id.btn_live_play_continue);
        errorText = rootView.findViewById(R.id.live_play_error);
        continueButton.setOnClickListener(clickListener);
        this.surfaceHolder = liveVideo.getHolder();
        // Registers for surface callbacks, so the surface is handed to or taken from doorBell as
        // it changes.
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        Log.i("LivePlayer", "surfaceCreated");
    }

    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
        Log.i("LivePlayer", "surfaceChanged");
        // The surface reaches doorBell here only if doorBell already exists. startPlayback sets it
        // again for the case where the surface came first.
        if (doorBell != null) {
            doorBell.setSurface(surfaceHolder.getSurface());
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        Log.i("LivePlayer", " surfaceDestroyed");
        if (doorBell != null) {
            doorBell.deleteSurface();
        }
    }

    private void setControlsVisibility(int visibility) {
        statusText.setVisibility(visibility);
        continueButton.setVisibility(visibility);
    }

    public final void requestStatus() {
        if (doorBell != null) {
            doorBell.getStatus(true);
        }
    }

    public void setLiveLoadImg(final Device device) {
        // The loading image is not shown while the error status text is visible, so an error
        // message is not covered.
        if (statusText.getVisibility() != View.VISIBLE) {
            loadingImage.setVisibility(View.VISIBLE);
            if (device != null) {
                ToastUtil.setDeviceImage(loadingImage, device.devCode);
            }
        }
    }

    /**
     * Only called from the first-frame event handler, where doorBell is known to be non-null. Once
     * connected, the loading image and spinner are removed so the video shows.
     */
    public void getIFrame() {
        if (doorBell.isConnected()) {
            if (loadingImage.getVisibility() != View.GONE) {
                loadingImage.setVisibility(View.GONE);
            }
            setLoadingVisible(false);
        }
    }

    /**
     * Showing the spinner also hides the error controls. Hiding it also hides the error text, so
     * either call leaves only one indicator visible.
     */
    public final void setLoadingVisible(final boolean visible) {
        if (visible) {
            setControlsVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(GONE);
            errorText.setVisibility(GONE);
        }
    }

    public final void connectDevice(final Device device, final Device relay) {
        // Subscribes before any check, so even a null device leaves this view receiving
        // PlayerEvents.
        registerEventBus();
        if (device != null) {
            // device and relayDevice are replaced even when the method returns early below. In
            // that case doorBell keeps its previous mDevice and mRelay.
            this.device = device;
            this.relayDevice = relay;
            if (doorBell != null) {
                // A second call during an attempt or a live session is ignored, so no connection
                // is started twice.
                if (doorBell.isConnected() || doorBell.isConnecting()) {
                    return;
                }
            } else {
                // The device type is read only when the DoorBell is first created. Later calls
                // with a different device reuse it until release sets it to null.
                doorBell = new DoorBell(this.device.devType);
            }
            doorBell.mRelay = this.relayDevice;
            doorBell.mDevice = this.device;
            doorBell.connect();
        }
    }

    public final int startTalk() {
        // Returns -2 when there is no doorBell. Any other value comes from doorBell.startTalk.
        return (doorBell != null) ? doorBell.startTalk() : -2;
    }

    public final void sendTalkData(byte[] buffer) {
        if (doorBell != null) {
            doorBell.sendTalkData(buffer);
        }
    }

    public final void stopTalk() {
        if (doorBell != null) {
            doorBell.stopTalk();
        }
    }

    public final void startLocalRecord() {
        // A second start while recording is ignored, so only one file is open at a time.
        if (doorBell != null && !recording) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 首先判断是否有SD卡
                ToastUtil.show(App.context.getString(R.string.mobile_no_sdCard), false);
            } else {
                // Taken before the file name is built, because the same stamp names the file and
                // later measures the clip length.
                recordStartTime = System.currentTimeMillis();
                final File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + App.context.getString(R.string.app_name));
                Log.i("LivePlayer", "localPath" + file);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // recordStartTime is a long and the random value an int, so they are added as
                // numbers before ".mp4" is appended. For example, 1000 plus 5 gives "1005.mp4".
                final String vidName = recordStartTime + new Random().nextInt(Integer.MAX_VALUE) + ".mp4";
                localPath = file + File.separator + vidName;
                final File vidFile = new File(localPath);
                // Any old file at the same path is removed first, so the recorder starts from an
                // empty file.
                if (vidFile.exists()) {
                    vidFile.delete();
                }
                recording = true;
                doorBell.startLocalRecoder(localPath);
            }
        }
    }

    public final void stopLocalRecord() {
        if ((doorBell != null) && recording) {
            doorBell.stopLocalRecoder();
            if (localPath != null) {
                final File vidFile = new File(localPath);
                // Clips shorter than 3000 ms are deleted with a toast. For example, a stop 2500 ms
                // after the start drops the file, while 3500 ms keeps it and adds it to the media
                // store.
                if (System.currentTimeMillis() - recordStartTime < 3000) {
                    if (vidFile.exists()) {
                        vidFile.delete();
                    }
                    ToastUtil.show(App.context.getString(R.string.rec_time_error), false);
                } else {
                    Log.i("LivePlayer", "getVideoWidth : " + getVideoWidth() + " , getVideoHeight : " + getVideoHeight());
                    MediaUtil.insertVideo(localPath, recordStartTime, getVideoWidth(), getVideoHeight(), System.currentTimeMillis() - recordStartTime);
                }
            }
            // Reset whether or not a file was kept, so the next startLocalRecord begins cleanly.
            localPath = null;
            recordStartTime = 0;
            recording = false;
        }
    }

    private int getVideoWidth() {
        // Falls back to 1280 by 720 when there is no doorBell.
        return (doorBell != null) ? doorBell.getVideoWidth() : 1280;
    }

    private int getVideoHeight() {
        return (doorBell != null) ? doorBell.getVideoHeight() : 720;
    }

    public final Bitmap takeSnapshot() {
        return (doorBell != null) ? doorBell.snap() : null;
    }

    public final Bitmap takeSnapshotAndSave() {
        Bitmap bitmap = null;
        // Needs a known device, whose devCode names the saved file, and a received first frame.
        // Otherwise it returns null without calling snap.
        if (device != null && frameReady) {
            bitmap = takeSnapshot();
            if (bitmap != null) {
                // Created lazily and single-threaded, so saves run one at a time in order. release
                // shuts it down, and the next save creates a new one.
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
                executor.execute(new LivePlayerSnapshotSaver(this, bitmap));
            }
        }
        return bitmap;
    }

    public final void getStatuByKey() {
        if (doorBell != null) {
            doorBell.getStatuByKey(DoorBell.P2P_ATTR_CLIENT, 3);
        }
    }

    public final boolean setConfigOption(final int status) {
        return doorBell != null && doorBell.setConfig(DoorBell.P2P_ATTR_SCENE, status);
    }

    public final void setViewport(int x, int y, int maxX, int maxY, int frameW, int frameH) {
        if (doorBell != null) {
            doorBell.setViewport(x, y, maxX, maxY, frameW, frameH);
        }
    }

    public void setExitFlag(final int flag) {
        if (doorBell != null) {
            doorBell.setExitFlag(flag);
        }
    }

    /**
     * Recorder, talk, video and audio are always stopped; a running recording is kept or dropped
     * as stopLocalRecord decides. With disconnect, the admin password is
     * also cleared and EventBus is left, so no more PlayerEvents arrive. Snapshots stay blocked
     * until the next first-frame event.
     */
    public final void stopPlayback(final boolean disconnect) {
        if (doorBell != null) {
            stopLocalRecord();
            doorBell.stopTalk();
            doorBell.stopVideo();
            doorBell.stopAudio();
            if (disconnect) {
                doorBell.disConnect();
                loginPwd = "";
                unregisterEventBus();
            }
            // Cleared even without disconnecting, so snapshots wait for a new first frame after
            // playback restarts.
            frameReady = false;
        }
    }

    /**
     * Destroys the DoorBell and sets it to null, so the next connectDevice builds a new one. This
     * does not unsubscribe from EventBus; stopPlayback(true) does that.
     */
    public final void release() {
        if (doorBell != null) {
            doorBell.destroy();
            doorBell = null;
        }
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public final void startPlayback(final boolean isPlayAudio) {
        if (doorBell != null) {
            if (isPlayAudio) {
                doorBell.startAudio();
            }
            // The spinner stays until the first-frame event calls getIFrame.
            progressBar.setVisibility(View.VISIBLE);
            Log.i("LivePlayer", "isPlayAudio : " + isPlayAudio);
            // The surface is set again here in case surfaceChanged fired before doorBell existed.
            doorBell.setSurface(surfaceHolder.getSurface());
            doorBell.startVideo();
        }
    }

    public final void registerEventBus() {
        // The isRegistered check makes repeated connectDevice calls safe to subscribe, because
        // EventBus rejects a double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the view updates here need no posting. Priority 80 places
     * this handler before lower-priority subscribers of the same event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 80)
    public void onPlayerEvent(final PlayerEvent event) {
        // Events are ignored once release has set doorBell to null.
        if (doorBell != null) {
            switch (event.type) {
                // connection result
                case 1: {
                    int code = event.code;
                    String prefix = "";
                    // Any non-empty event text becomes a prefix, followed by two spaces, on the
                    // error message.
                    if (event.text != null && !event.text.equals("")) {
                        prefix = event.text + "  ";
                    }
                    if (code == DoorBell.CONNECT_SUCC) {
                        DevStatus status = event.status;
                        Log.i("LivePlayer", "connectSuccess !");
                        if (status != null) {
                            device.setSoftwareVersion(status.sw_ver == null ? "" : status.sw_ver);
                            device.setMacAddress(status.mac == null ? "" : status.mac);
                            device.setTimeZone(status.tz);
                            device.setSdUsed(status.sd_used);
                            device.setSdTotal(status.sd_total);
                            device.setPir(status.pir);
                            device.setRingVolume(status.ring_vol);
                            device.setIntercomVolume(status.intercom_vol);
                            device.setLight(status.light);
                            device.setScene(status.scene);
                            device.setRecorderOn(status.rec_time);
                            device.setLedOn(status.led_on);
                            device.setDtimOn(status.b_dtim_on);
                            device.setMcuVer(status.mcu_ver);
                            device.setDeviceMode(status.deviceMode);
                            // A low_power of -1 is skipped, so the stored value is kept.
                            if (status.low_power != -1) {
                                device.setLowPower(status.low_power);
                            }
                            status.toString();
                            // The device is saved only when a status arrived. Success is still
                            // posted when status is null.
                            DeviceDbManager.getInstance().saveDevice(device);
                        }
                        // LivePlayerEvent type 3 with connected true reports success. showErrorWithAction posts
                        // the same type with connected false.
                        LivePlayerEvent eventMessage = new LivePlayerEvent(3);
                        eventMessage.setStatus(status);
                        eventMessage.setPlayer(this);
                        eventMessage.setConnected(true);
                        EventBus.getDefault().post(eventMessage);
                        // Admin login is attempted only after the connect succeeds and only when a
                        // password was set through setLoginPwd.
                        if (!loginPwd.equals("")) {
                            doorBell.adminLogin(loginPwd);
                        }
                    } else if (code == DoorBell.ERROR_P2P_LOGIN_MAX_USERS) {
                        // These three specific failures go through showError, which also
                        // disconnects. The generic failure below shows the same controls but
                        // leaves the connection to doorBell.
                        showError(prefix + App.context.getString(R.string.login_max_error));
                    } else if (code == DoorBell.ERROR_P2P_INVALID_SHARE_CODE) {
                        showError(prefix + App.context.getString(R.string.verift_error));
                    } else if (code == DoorBell.ERROR_P2P_MAX_VERIFY_USER) {
                        showError(prefix + App.context.getString(R.string.verify_max_error));
                    } else {
                        showErrorWithAction(prefix + App.context.getString(R.string.device_connect_failed), App.context.getString(R.string.player_continue));
                    }
                        break;
                }
                // first I-frame received
                case 12: {
                    // Marks snapshots as allowed before getIFrame hides the loading views.
                    frameReady = true;
                    getIFrame();
                    break;
                }
                // playback abnormal: reconnect
                case 13: {
                    Log.e("LivePlayer", " PLAYABNORMAL ");
                    frameReady = false;
                    final int code = event.code;
                    // A code other than -1 shows the full loading and error state, but only while
                    // still connected. A code of -1 shows just the spinner.
                    if (code != -1) {
                        if (doorBell.isConnected()) {
                            loadingImage.setVisibility(View.VISIBLE);
                            ToastUtil.setDeviceImage(loadingImage, device.devCode);
                            setLoadingVisible(true);
                            errorText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // Talk, video and audio are stopped and the session disconnected before
                    // connectDevice runs. connectDevice reuses the existing doorBell and returns
                    // early if it still reports being connected or connecting.
                    doorBell.stopTalk();
                    doorBell.stopVideo();
                    doorBell.stopAudio();
                    doorBell.disConnect();
                    connectDevice(device, relayDevice);
                    break;
                }
            }
        }
    }

    /**
     * Runs the same UI path as a generic failure, then disconnects, so the user must press
     * continue to retry.
     */
    private void showError(final String message) {
        showErrorWithAction(message, App.context.getString(R.string.player_continue));
        doorBell.disConnect();
    }

    private void showErrorWithAction(final String message, String actionText) {
        // Clears the video view's background to a transparent drawable, so the status text and
        // button show over it.
        ToastUtil.setDrawable(liveVideo, R.drawable.video_transparent);
        setControlsVisibility(VISIBLE);
        statusText.setText(message);
        continueButton.setText(actionText);
        setLoadingVisible(false);
        // A type 3 event with connected false lets listeners react to the failure. The success
        // path posts the same type with connected true.
        final LivePlayerEvent eventMessage = new LivePlayerEvent(3);
        eventMessage.setPlayer(this);
        eventMessage.setConnected(false);
        EventBus.getDefault().post(eventMessage);
    }

    public SurfaceView getLiveVideo() {
        return liveVideo;
    }

    public DoorBell getDoorBell() {
        return doorBell;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(final String loginPwd) {
        this.loginPwd = loginPwd;
    }
}

/*
 * Runs the live-video control panel over one or more LivePlayer views: it inflates the panel,
 * wires its buttons, and starts, stops and switches players while tracking which ones are selected
 * and which one is current. Network changes, permission results and EventBus events from the
 * players feed into it, and it answers by connecting players and posting PanelEvent codes to other
 * subscribers. Talk audio is captured on a single background thread whose loop runs while the
 * shared talking flag stays true, while record time is counted on a main-thread handler driven by
 * a one-second timer. Gesture listeners turn pinches into a zoomed viewport on the current player,
 * drags into panning while zoomed, and, in landscape, vertical drags into volume or window
 * brightness. releaseAll undoes the player, audio, orientation and network-listener setup made by
 * the constructor and the talk path.
 */
package com.welletix.menling.mian.live.player;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.bean.DevStatus;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.event.LivePlayerEvent;
import com.welletix.menling.event.PanelEvent;
import com.welletix.menling.event.PlayerEvent;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.mian.live.LivePlayerActivity;
import com.welletix.menling.mian.live.player.adapter.PanelAdapter;
import com.welletix.menling.receiver.StateChangeReceiver;
import com.welletix.menling.ui.AdaptWidthListView;
import com.welletix.menling.ui.customDialog.TextMessageDialog;
import com.welletix.menling.util.AppUtils;
import com.welletix.menling.util.ConfigUtil;
import com.welletix.menling.util.TimeZoneUtil;
import com.welletix.menling.util.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the network-change listener and as the AndPermission callback for all three request
 * codes used here (256, 512 and 768), so every permission result from this class comes back to
 * onSucceed or onFailed.
 */
public class PlayerPanel extends ConstraintLayout implements StateChangeReceiver.NetChangeListener,
        PermissionListener {
    LinearLayout brightnessBox;
    LivePlayerActivity activity;
    LinearLayout volumeBox;
    private PanelAdapter sceneAdapter;
    AdaptWidthListView sceneList;
    private ConstraintLayout rootLayout;
    private ConstraintLayout playerLayout;
    private ImageView finishButton;
    private TextView titleView;
    private RelativeLayout topBox;
    private RelativeLayout bottomBox;
    private ImageView fullButton;
    private ImageView talkButton;
    private ImageView recButton;
    private ImageView snapButton;
    private ImageView landSwitch;
    private ImageView voiceButton;
    private ImageView volumeIcon;
    private ProgressBar volumeBar;
    private ProgressBar brightnessBar;
    private ImageView recImage;
    private TextView recTimeText;
    /**
     * Timer and task behind the record clock; onSucceed replaces both when recording starts and
     * stopRecordTimer cancels and clears them.
     */
    private Timer timer;
    private TimerTask timerTask;
    private AudioManager audioManager;
    /**
     * Maximum music-stream volume, used to turn volume into a 0 to 100 bar value and as the base
     * for the fallback restore level in setMuted.
     */
    private int maxVolume;
    private int screenWidth;
    /**
     * Created on the first granted talk and reused for later talk sessions; releaseAll shuts it
     * down.
     */
    private ExecutorService executor;
    /**
     * Written by the background audio task and by releaseAll; both stop, release and null it.
     */
    AudioRecord audioRecord;
    /**
     * Volume to restore on unmute; setMuted stores it when muting, and a volume swipe while muted
     * overwrites it with the swiped level.
     */
    private int savedVolume;
    private LivePlayer mainPlayer;
    /**
     * Pinch zoom factor kept between 1 and 4 by ScaleListener; resetZoom puts it back to 1.
     */
    private float zoomScale = 1.0F;
    /**
     * True after the bars were last shown; taps, setTopBarHidden and the hide paths in
     * toggleSceneList and onLivePlayerEvent flip or set it.
     */
    private boolean topBarVisible = false;
    /**
     * Refreshed in onConfigurationChanged; while true, drags do nothing unless the video is
     * zoomed.
     */
    boolean portrait;
    /**
     * Cleared by selectMainPlayer; while true, status events are not turned into panel events and
     * pinch zoom is ignored.
     */
    boolean multiMode = false;
    private boolean sceneListVisible = false;
    /**
     * Read by the background audio loop on every pass, so setting it false ends capture.
     */
    boolean talking = false;
    private boolean recording = false;
    /**
     * When false, startPlayer connects without looking at the network state.
     */
    boolean checkNetwork = true;
    private boolean zoomed = false;
    boolean muted = false;
    /**
     * When true, resetPlayers and pausePlayers save a snapshot from each player before stopping
     * it.
     */
    private boolean saveBackground = true;
    /**
     * Any of the three jump flags keeps the current player's connection alive across resumePlayers
     * and refreshPlayers; clearJumpFlags resets all three.
     */
    private boolean jumpToSetup = false;
    private boolean jumpToCloud = false;
    private boolean jumpToShare = false;
    /**
     * True until the upgrade toast has been shown once for this panel.
     */
    private boolean upgradeReminded = true;
    /**
     * Read once in the constructor; decides whether mobile data shows a warning before connecting.
     */
    private boolean mobileRemind;
    /**
     * Seconds shown in the record clock; stopRecordTimer resets it to 0.
     */
    private int recordSeconds = 0;
    /**
     * Target of talk, record, snapshot, scene and zoom actions; starts as the main player and
     * moves to whichever player last connected.
     */
    LivePlayer currentPlayer;
    /**
     * A set, so a player that reports a successful connect more than once is held only once.
     */
    private final HashSet<LivePlayer> selectedPlayers = new HashSet<>();
    /**
     * Every player the panel stops, snapshots or releases; the constructor adds the main player.
     */
    private final ArrayList<LivePlayer> allPlayers = new ArrayList<>();
    GestureDetector gestureDetector;
    ScaleGestureDetector scaleDetector;
    /**
     * Main-thread handler that drives the record clock and receives delayed and error tasks;
     * stopRecordTimer empties its whole queue.
     */
    Handler handler;
    /**
     * One listener shared by all eight panel buttons.
     */
    private final OnClickListener clickListener;
    /**
     * Handed to the executor each time talk starts.
     */
    private Runnable audioRunnable;
    private TextView statusText;
    private Button continueButton;
    private LinearLayout recTimeBox;
    /**
     * Local time zone, compared with the device's reported zone to decide the update marker.
     */
    private String localTz;
    /**
     * Enabled on every configuration change and disabled in releaseAll.
     */
    OrientationEventListener orientationListener;

    public PlayerPanel(Context context) {
        this(context, null);
    }

    public PlayerPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the panel, caches its child views and wires the shared click listener to all eight
     * buttons. The context is cast to LivePlayerActivity, so building the panel with any other
     * context throws ClassCastException.
     */
    public PlayerPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.handler = new MessageHandler(this);
        this.clickListener = new PlayerPanelClickListener(this);
        this.audioRunnable = new PlayerPanelRecordAudioTask(this);
        this.activity = (LivePlayerActivity) context;
        // Passing this as root attaches the inflated layout to the panel, so rootLayout refers to
        // the panel itself and all lookups below search its children.
        this.rootLayout = (ConstraintLayout) View.inflate(App.context, R.layout.player_panel, this);
        this.playerLayout = this.rootLayout.findViewById(R.id.player_constraintlayout);
        this.mainPlayer = this.rootLayout.findViewById(R.id.player_1);
        // The main player is the one entry allPlayers gets here; later loops over allPlayers stop,
        // snapshot and release whatever it holds.
        allPlayers.add(this.mainPlayer);
        this.finishButton = this.rootLayout.findViewById(R.id.video_finish);
        this.titleView = this.rootLayout.findViewById(R.id.video_title);
        this.topBox = this.rootLayout.findViewById(R.id.video_top_box);
        this.sceneList = this.rootLayout.findViewById(R.id.lt_scenes);
        this.bottomBox = this.rootLayout.findViewById(R.id.live_bottom_box);
        this.fullButton = this.rootLayout.findViewById(R.id.scene_full);
        this.talkButton = this.rootLayout.findViewById(R.id.video_talk);
        this.recButton = this.rootLayout.findViewById(R.id.video_rec);
        this.snapButton = this.rootLayout.findViewById(R.id.video_snap);
        this.landSwitch = this.rootLayout.findViewById(R.id.video_land_switch);
        this.voiceButton = this.rootLayout.findViewById(R.id.video_voice);
        this.volumeIcon = this.rootLayout.findViewById(R.id.live_video_volume_icon);
        this.volumeBar = this.rootLayout.findViewById(R.id.live_video_volume);
        this.volumeBox = this.rootLayout.findViewById(R.id.live_video_volume_box);
        this.brightnessBar = this.rootLayout.findViewById(R.id.live_video_brightness);
        this.brightnessBox = this.rootLayout.findViewById(R.id.live_video_brightness_box);
        this.statusText = this.rootLayout.findViewById(R.id.live_panel_status_text);
        this.continueButton = this.rootLayout.findViewById(R.id.btn_panel_continue);
        this.recTimeBox = this.rootLayout.findViewById(R.id.live_video_rec_time_box);
        this.recImage = this.rootLayout.findViewById(R.id.video_rec_img);
        this.recTimeText = this.rootLayout.findViewById(R.id.video_rec_time);
        this.fullButton.setOnClickListener(this.clickListener);
        this.finishButton.setOnClickListener(this.clickListener);
        this.landSwitch.setOnClickListener(this.clickListener);
        this.voiceButton.setOnClickListener(this.clickListener);
        this.continueButton.setOnClickListener(this.clickListener);
        this.talkButton.setOnClickListener(this.clickListener);
        this.snapButton.setOnClickListener(this.clickListener);
        this.recButton.setOnClickListener(this.clickListener);
        // currentPlayer must be set before initSceneAdapter runs, because that method reads
        // currentPlayer.device; with no device yet the adapter stays null and toggleSceneList
        // builds it later.
        this.currentPlayer = this.mainPlayer;
        // The tags mirror each button's on or off state as a Boolean; setMuted, setTalkState and
        // setRecordState keep them in step with the icons.
        this.voiceButton.setTag(R.id.video_id_voice, Boolean.valueOf(false));
        this.talkButton.setTag(R.id.video_id_talk, Boolean.valueOf(false));
        this.recButton.setTag(R.id.video_id_rec, Boolean.valueOf(false));
        this.initSceneAdapter();
        this.gestureDetector = new GestureDetector(this.activity.getApplicationContext(),
                new PlayerPanel.GestureListener());
        this.scaleDetector = new ScaleGestureDetector(this.activity.getApplicationContext(),
                new PlayerPanel.ScaleListener());
        this.rootLayout.setClickable(true);
        this.rootLayout.setOnTouchListener(new PlayerPanelTouchListener(this));
        this.portrait = ToastUtil.getOrientation(this.activity) == Configuration.ORIENTATION_PORTRAIT;
        this.portrait = ToastUtil.getOrientation(this.activity) == Configuration.ORIENTATION_PORTRAIT;
        this.orientationListener = new PlayerPanelOrientationListener(this, this.activity);
        // Bars and scene list start hidden with topBarVisible false, so the first confirmed single
        // tap slides the bars in.
        this.setTopBarHidden(true);
        this.mobileRemind = ConfigUtil.getBoolean("mobile_network_remind");
        // Undone by unRegNetChangeListener in releaseAll.
        StateChangeReceiver.regNetChangeListener(this);
        this.audioManager = (AudioManager) this.activity.getSystemService("audio");
        this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Both bars work in percent: onScroll sets volume as volume * 100 / maxVolume and
        // brightness as screenBrightness * 100.
        this.volumeBar.setMax(100);
        this.brightnessBar.setMax(100);
        // Taken once at construction; onScroll measures the 70 percent volume zone against it.
        this.screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        this.localTz = TimeZoneUtil.getTimeZone();
    }

    /**
     * Posts the hide task 300 ms later, matching the 300 ms slide animations; a stopRecordTimer
     * call before then empties the handler queue and drops the task.
     */
    static void scheduleDelayedTask(PlayerPanel panel) {
        panel.handler.postDelayed(new PlayerPanelHideTask(panel), 300L);
    }

    /**
     * Slides the scene list in from its measured width to 0, or hides it when it is showing.
     * Either way, bars that are showing slide out, the top one upward and the bottom one downward,
     * and topBarVisible becomes false.
     */
    public final void toggleSceneList() {
        if (!this.sceneListVisible) {
            // The adapter can still be null when the panel was built before the current player had
            // a device.
            if (this.sceneAdapter == null) {
                this.initSceneAdapter();
            }

            this.sceneListVisible = true;
            this.sceneList.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(this.sceneList, "translationX",
                    new float[]{this.sceneList.getMeasuredWidth(), 0.0F}).setDuration(300L).start();
        } else {
            this.hideSceneList();
        }

        if (this.topBarVisible) {
            ObjectAnimator.ofFloat(this.topBox, "translationY",
                    new float[]{0.0F, -this.topBox.getHeight()}).setDuration(300L).start();
            ObjectAnimator.ofFloat(this.bottomBox, "translationY",
                    new float[]{0.0F, this.bottomBox.getHeight()}).setDuration(300L).start();
            this.topBarVisible = !this.topBarVisible;
        }

    }

    /**
     * Marks the list hidden at once and slides it right by its measured width; the attached
     * listener runs after the 300 ms slide ends.
     */
    private void hideSceneList() {
        this.sceneListVisible = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.sceneList,
                "translationX", new float[]{0.0F,
                        this.sceneList.getMeasuredWidth()});
        animator.addListener(new PlayerPanelAnimationListener(this));
        animator.setDuration(300L).start();
    }

    /**
     * Reports the current player's laid-out width; ScaleListener takes it at pinch start as the
     * base width, and getCurLivePlayerHeight serves the base height the same way.
     */
    public int getCurLivePlayerWidth() {
        int width = this.currentPlayer.getWidth();
        Log.i("PlayerPanel", "CurLivePlayerWidth : " + width);
        return width;
    }

    public int getCurLivePlayerHeight() {
        int height = this.currentPlayer.getHeight();
        Log.i("PlayerPanel", "CurLivePlayerHeight : " + height);
        return height;
    }

    @Override
    public final void onNetChanged(int netState) {
        // A player without a device counts as mode 0, so only mode-0 devices, or a player with
        // none yet, react to network changes.
        int deviceMode = this.currentPlayer.device != null ?
                this.currentPlayer.device.deviceMode : 0;
        if (deviceMode == 0) {
            // Sent before any branch, so every reaction starts with PanelEvent type 0, value 0.
            EventBus.getDefault().post(new PanelEvent(0, 0));
            // State 3, logged as Wi-Fi, hides the warning, stops every player without clearing the
            // selection and reconnects them through startPlayback.
            if (netState == 3) {
                Log.i("PlayerPanel", "wifi网络");
                EventBus.getDefault().post(new PanelEvent(6, 0));
                this.setControlsVisibility(View.GONE);
                this.resetPlayers(false);
                this.startPlayback();
            } else if (netState == 4) {
                // State 4, logged as mobile data, stops every player and hides its spinner; with
                // the reminder on it shows the warning and waits, otherwise it reconnects at once.
                Log.i("PlayerPanel", "移动数据");
                EventBus.getDefault().post(new PanelEvent(6, 0));
                if (this.mobileRemind) {
                    this.setControlsVisibility(View.VISIBLE);
                    this.statusText.setText(R.string.player_network_warning);
                    this.continueButton.setText(R.string.confirm);
                }

                for (int n = 0; n < this.allPlayers.size(); ++n) {
                    LivePlayer player = this.allPlayers.get(n);
                    player.setLoadingVisible(false);
                }

                this.resetPlayers(false);
                if (!this.mobileRemind) {
                    this.startPlayback();
                }
            } else {
                // Any other state stops the players and posts type 6 with value 1 instead of 0;
                // nothing reconnects.
                Log.i("PlayerPanel", "没有任何网络");
                EventBus.getDefault().post(new PanelEvent(6, 1));
                this.resetPlayers(false);
            }
        }

    }

    /**
     * With nothing selected it connects the main player to the activity's device and relay device;
     * otherwise it reconnects each selected player to its own device pair. Each connection goes
     * through startPlayer, so the network check still applies.
     */
    final void startPlayback() {
        if (this.selectedPlayers.size() == 0) {
            this.mainPlayer.setLoadingVisible(true);
            this.startPlayer(this.activity.device, this.activity.relayDevice, this.mainPlayer);
        } else {
            for (LivePlayer player : this.selectedPlayers) {
                player.setLoadingVisible(true);
                this.startPlayer(player.device, player.relayDevice, player);
            }
        }

    }

    /**
     * Only the warning text and the continue button change; players and bars are left as they are.
     */
    final void setControlsVisibility(int visibility) {
        this.statusText.setVisibility(visibility);
        this.continueButton.setVisibility(visibility);
    }

    private void initSceneAdapter() {
        if (this.currentPlayer.device != null) {
            String[] scenes;
            // Type-2 devices get four scenes (0, 3, 4, 5) and every other type gets six (0, 2, 3,
            // 4, 5, 6); setSceneByPosition relies on these two lengths to turn a list position
            // back into a scene index.
            if (this.currentPlayer.device.devType == 2) {
                scenes = new String[]{this.activity.getString(R.string.dev_setup_scenes_0),
                        this.activity.getString(R.string.dev_setup_scenes_3), this.activity
                        .getString(R.string.dev_setup_scenes_4), this.activity.getString(R.string
                        .dev_setup_scenes_5)
                };
            } else {
                scenes = new String[]{this.activity.getString(R.string.dev_setup_scenes_0),
                        this.activity.getString(R.string.dev_setup_scenes_2), this.activity
                        .getString(R.string.dev_setup_scenes_3), this.activity.getString(R.string
                        .dev_setup_scenes_4), this.activity.getString(R.string.dev_setup_scenes_5),
                        this.activity.getString(R.string
                                .dev_setup_scenes_6)
                };
            }

            this.sceneAdapter = new PanelAdapter(scenes);
            this.sceneList.setAdapter(this.sceneAdapter);
            // The listener keeps the same array, so the click is mapped against the list that was
            // shown.
            this.sceneList.setOnItemClickListener(new PlayerPanelItemClickListener(this, scenes));
        }

    }

    /**
     * Rejects the choice with a toast unless the current player's doorbell is connected. Otherwise
     * it stores the mapped scene index in the adapter for saveScene, asks the player for status
     * and hides the list.
     */
    final void setSceneByPosition(String[] sceneList, int clickPosition) {
        if (this.currentPlayer.getDoorBell() == null || !this.currentPlayer.getDoorBell()
                .isConnected()) {
            ToastUtil.show(this.activity.getString(R.string.device_state_error), false);
        } else {
            // Map the list position to the scene index for the shorter scene lists
            if (sceneList.length == 6 && clickPosition > 0) {
                // Six items skip index 1, so positions 1 to 5 become 2 to 6; four items skip 1 and
                // 2, so position 1 becomes 3 and 3 becomes 5. Position 0 stays 0 in both.
                ++clickPosition;
            }

            if (sceneList.length == 4 && clickPosition > 0) {
                clickPosition += 2;
            }

            // The index is only kept in the adapter here; it reaches the device and the database
            // later through saveScene.
            this.sceneAdapter.curPosition = clickPosition;
            Log.i("PlayerPanel", "data.length : " + sceneList.length + " , position : " +
                    clickPosition);
            this.currentPlayer.getStatuByKey();
            if (this.sceneListVisible) {
                this.hideSceneList();
            }
        }

    }

    /**
     * Persists the scene picked through setSceneByPosition. The device record and the database
     * change only when the player accepts the option, so a rejected send leaves the stored scene
     * as it was.
     */
    public final void saveScene() {
        Log.i("PlayerPanel", "mSceneAdapter.curPosition : " + this.sceneAdapter.curPosition);
        if (this.currentPlayer.setConfigOption(this.sceneAdapter.curPosition)) {
            this.currentPlayer.device.setScene(this.sceneAdapter.curPosition);
            DeviceDbManager.getInstance().saveDevice(this.currentPlayer.device);
        }

    }

    /**
     * Connects one player, checking the network first unless checkNetwork is off; the live state
     * is copied into the shared StateChangeReceiver.NET_STATE before the checks. On state 4 with
     * activity type 0 and the reminder on, nothing connects and the warning shows; with another
     * activity type, state 4 connects like state 3. With neither 3 nor 4, the main player's
     * spinner is shown whichever player was passed, type 6 with 1 is posted and no connection is
     * made.
     */
    public final void startPlayer(Device device, Device relayDevice, LivePlayer player) {
        if (this.checkNetwork) {
            StateChangeReceiver.NET_STATE = AppUtils.getNetworkType();
            if (this.activity.type == 0 && StateChangeReceiver.NET_STATE == 4) {
                if (this.mobileRemind) {
                    this.setControlsVisibility(View.VISIBLE);
                    this.statusText.setText(R.string.player_network_warning);
                    this.continueButton.setText(R.string.confirm);
                    Log.i("PlayerPanel", "移动数据");
                } else {
                    player.setLoadingVisible(true);
                    player.connectDevice(device, relayDevice);
                }
            } else if (StateChangeReceiver.NET_STATE != 4 && StateChangeReceiver.NET_STATE != 3) {
                this.mainPlayer.setLoadingVisible(true);
                EventBus.getDefault().post(new PanelEvent(6, 1));
                Log.i("PlayerPanel", "没有任何网络");
            } else {
                player.setLoadingVisible(true);
                player.connectDevice(device, relayDevice);
            }
        } else {
            player.setLoadingVisible(true);
            player.connectDevice(device, relayDevice);
        }

    }

    /**
     * Only asks the current player for its status; nothing is stopped, and a null current player
     * is skipped.
     */
    public final void stopCurrent() {
        if (this.currentPlayer != null) {
            this.currentPlayer.requestStatus();
        }

    }

    /**
     * Falls back to the not-connected text when the current player has no device.
     */
    public String getCurPlayerTitle() {
        Device device = this.currentPlayer.device;
        return device == null ? this.activity.getString(R.string.not_connected) : device.devNickName;
    }

    /**
     * Resizes the panel for the new orientation and resets zoom to 1. In portrait the panel spans
     * the screen width with a 16:9 height, so 1080 wide gives 9 * 1080 / 16 = 607. In landscape it
     * fills the parent and the title shows the current device's nickname.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        int w = ToastUtil.getScreenWidth();
        int h = ToastUtil.getScreenHeight();
        LayoutParams panelParams = (LayoutParams) this.getLayoutParams();
        LayoutParams playerParams = (LayoutParams) this.playerLayout.getLayoutParams();
        if (this.portrait) {
            panelParams.dimensionRatio = "h,16:9";
            panelParams.verticalBias = 0.35F;
            panelParams.width = w;
            panelParams.height = 9 * w / 16;
            playerParams.dimensionRatio = "h,16:9";
        } else {
            panelParams.dimensionRatio = null;
            panelParams.verticalBias = 0.5F;
            panelParams.width = LayoutParams.MATCH_PARENT;
            panelParams.height = LayoutParams.MATCH_PARENT;
            // Chooses which side of the player box follows the 16:9 ratio. On a 2340 x 1080
            // screen, 16 * 1080 / 9 = 1920 is not above 2340, so width follows height ("w,16:9");
            // only when a height-based width would overflow the screen does height follow width.
            if (16 * h / 9 > w) {
                playerParams.dimensionRatio = "h,16:9";
            } else {
                playerParams.dimensionRatio = "w,16:9";
            }

            if (this.currentPlayer.device != null) {
                this.titleView.setText(this.currentPlayer.device.devNickName);
            }
        }

        this.playerLayout.setLayoutParams(playerParams);
        this.setLayoutParams(panelParams);
        this.orientationListener.enable();
        // The player's size changes with the orientation, and the pinch math starts from its
        // laid-out size, so zoom restarts at 1.
        this.resetZoom();
    }

    private void resetZoom() {
        this.zoomed = false;
        this.zoomScale = 1.0F;
    }

    /**
     * When talking, it stops the talk on the current player, clears the flag that ends the audio
     * loop and posts type 1 with 0. Otherwise it only asks for the microphone permission under
     * code 256; talk starts later in onSucceed.
     */
    public final void onTalkClicked() {
        if (this.talking) {
            this.currentPlayer.stopTalk();
            this.setTalkState(false, R.drawable.talk_full);
            EventBus.getDefault().post(new PanelEvent(1, this.talking ? 1 : 0));
        } else {
            AndPermission.with(this.activity).requestCode(256).permission(new String[]{"android.permission" +
                    ".RECORD_AUDIO"}).rationale(new PlayerPanelTalkRationaleListener(this)).callback(this).start();
        }

    }

    /**
     * Keeps the talking flag, the button icon and the button's Boolean tag in step.
     */
    private void setTalkState(boolean state, int iconRes) {
        this.talking = state;
        this.talkButton.setImageResource(iconRes);
        this.talkButton.setTag(R.id.video_id_talk, Boolean.valueOf(state));
    }

    @Override
    public final void onSucceed(int what, List<String> grantPermissions) {
        if (what == 256) {
            // Talk state and audio capture start only when startTalk returns 1; any other result
            // leaves the button off.
            if (this.currentPlayer.startTalk() == 1) {
                if (this.executor == null) {
                    // One single-thread executor is made lazily and reused, so talk sessions run
                    // their audio loops one at a time on the same thread.
                    this.executor = Executors.newSingleThreadExecutor();
                }

                // talking must already be true when the task runs, because recordAudio loops only
                // while it stays true; flipping it after execute could let the loop end on its
                // first check.
                this.setTalkState(true, R.drawable.talk_full_on);
                EventBus.getDefault().post(new PanelEvent(1, this.talking ? 1 : 0));
                this.executor.execute(this.audioRunnable);
            }
        } else if (what == 512) {
            this.currentPlayer.startLocalRecord();
            this.setRecordState(true, R.drawable.rec_full_on);
            EventBus.getDefault().post(new PanelEvent(3, !this.recording ? 0 : 1));
            // Clears any earlier timer and resets the counter and text to 00:00:00 before the box
            // is shown; stopRecordTimer hides the box, so it has to run first.
            this.stopRecordTimer();
            this.recTimeBox.setVisibility(View.VISIBLE);
            this.timer = new Timer();
            this.timerTask = new PlayerPanelRefreshTask(this);
            // First tick after one second, then once every second until stopRecordTimer cancels
            // it.
            this.timer.schedule(this.timerTask, 1000L, 1000L);
        } else if (what == 768) {
            if (!this.multiMode) {
                EventBus.getDefault().post(new PanelEvent(10, 1));
            }
        }
    }

    /**
     * Asks for storage permission under code 768; a grant comes back to onSucceed.
     */
    public final void requestStoragePermission() {
        AndPermission.with(this.activity).requestCode(768).permission(new String[]{"android.permission" +
                ".WRITE_EXTERNAL_STORAGE"}).rationale(new PlayerPanelStorageRationaleListener(this)).callback(this).start();
    }

    @Override
    public final void onFailed(int what, List<String> deniedPermissions) {
        // Only permissions the user denied for good open the settings dialog; any other denial
        // does nothing, so talk or recording stays off.
        if (AndPermission.hasAlwaysDeniedPermission(this.activity, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this.activity).show();
        }

    }

    /**
     * Stops local recording when it is on; otherwise it requests storage permission under code
     * 512, and recording starts in onSucceed.
     */
    public final void onRecordClicked() {
        if (this.recording) {
            this.currentPlayer.stopLocalRecord();
            this.setRecordState(false, R.drawable.rec_full);
            EventBus.getDefault().post(new PanelEvent(3, !this.recording ? 0 : 1));
            this.stopRecordTimer();
        } else {
            AndPermission.with(this.activity).requestCode(512).permission(new String[]{"android.permission" +
                    ".WRITE_EXTERNAL_STORAGE"}).rationale(new PlayerPanelRecordRationaleListener
                    (this)).callback(this).start();
        }

    }

    private void setRecordState(boolean state, int iconRes) {
        this.recording = state;
        this.recButton.setImageResource(iconRes);
        this.recButton.setTag(R.id.video_id_rec, Boolean.valueOf(state));
    }

    /**
     * Hides the time box, cancels the timer and its task and resets the counter and the text. It
     * also empties the handler queue, which drops any pending hide task from scheduleDelayedTask
     * and the delayed post from onLivePlayerEvent as well.
     */
    private void stopRecordTimer() {
        if (this.recTimeBox.getVisibility() != View.GONE) {
            this.recTimeBox.setVisibility(View.GONE);
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }

        this.recordSeconds = 0;
        this.recTimeText.setText("00:00:00");
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns the current player's device, or the activity's when the player has none yet.
     */
    public Device getDevice() {
        Device device = this.currentPlayer.device;
        return device == null ? this.activity.device : device;
    }

    /**
     * Delegates to the current player, whose method both takes the snapshot and saves it.
     */
    public final Bitmap getCurrentBitmap() {
        return this.currentPlayer.takeSnapshotAndSave();
    }

    public final void registerEventBus() {
        // EventBus throws when the same object registers twice, so the check lets this be called
        // repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Resumes playback and then clears the three jump flags. The argument is !multiMode in both
     * branches: false for every selected player in multi mode, true for the current player alone
     * otherwise.
     */
    public final void clearJumpFlags() {
        if (this.multiMode) {
            for (LivePlayer player : this.selectedPlayers) {
                player.startPlayback(!this.multiMode);
            }
        } else {
            this.currentPlayer.startPlayback(true);
        }

        this.jumpToSetup = false;
        this.jumpToCloud = false;
        this.jumpToShare = false;
    }

    /**
     * Restarts every selected player in multi mode, or only the current one; restartPlayer decides
     * whether a reconnect is needed.
     */
    public final void refreshPlayers() {
        if (this.multiMode) {
            for (LivePlayer player : this.selectedPlayers) {
                this.restartPlayer(player);
            }
        } else {
            this.restartPlayer(this.currentPlayer);
        }

    }

    private void restartPlayer(LivePlayer player) {
        // After a jump, resumePlayers only took the current player off the event bus, so it is put
        // back; when its doorbell is still connected or connecting, reconnecting is skipped.
        if ((this.jumpToSetup || this.jumpToCloud || this.jumpToShare) && player ==
                this.currentPlayer) {
            player.registerEventBus();
            if (player.getDoorBell().isConnected() || player.getDoorBell().isConnecting()) {
                return;
            }
        }

        this.startPlayer(player.device, player.relayDevice, player);
    }

    /**
     * Only selected players are stopped, so with an empty selection no player stops. Each gets a
     * snapshot first when saveBackground is set, and stopPlayback gets false here rather than the
     * true used elsewhere.
     */
    public final void pausePlayers() {
        this.stopRecordTimer();
        for (LivePlayer player : this.selectedPlayers) {
            if (this.saveBackground) {
                player.takeSnapshotAndSave();
            }

            player.stopPlayback(false);
        }

    }

    /**
     * Passes the same flag to every player in allPlayers.
     */
    public void setExitFlag(int exitFlag) {
        for (LivePlayer player : this.allPlayers) {
            player.setExitFlag(exitFlag);
        }

    }

    /**
     * Stops playback on every player, except that while a jump flag is set the current player only
     * leaves the event bus so its connection can last through the jump. Talk and record states are
     * then cleared and type 0 with 0 is posted.
     */
    public final void resumePlayers() {
        this.resetZoom();
        for (LivePlayer player : this.allPlayers) {
            if ((this.jumpToSetup || this.jumpToCloud || this.jumpToShare) && player == this
                    .currentPlayer) {
                player.unregisterEventBus();
            } else {
                player.stopPlayback(true);
            }
        }

        if (this.talking) {
            this.setTalkState(false, R.drawable.talk_full);
        }

        if (this.recording) {
            this.setRecordState(false, R.drawable.rec_full);
            this.stopRecordTimer();
        }

        EventBus.getDefault().post(new PanelEvent(0, 0));
    }

    /**
     * Tears down players, audio capture, the executor and both listeners; both player lists end
     * empty, so later loops over them do nothing.
     */
    public final void releaseAll() {
        // Clearing talking first lets the background audio loop leave its read loop.
        this.talking = false;

        for (int n = 0; n < this.allPlayers.size(); ++n) {
            LivePlayer player = this.allPlayers.get(n);
            player.stopPlayback(true);
            player.release();
        }

        this.selectedPlayers.clear();
        this.allPlayers.clear();
        if (this.audioRecord != null) {
            try {
                // Both this method and the audio task's finally block stop and release the record;
                // exceptions here are ignored.
                this.audioRecord.stop();
                this.audioRecord.release();
                this.audioRecord = null;
            } catch (Exception e) {
            }
        }

        if (this.executor != null && !this.executor.isShutdown()) {
            // shutdownNow also interrupts the audio thread if it is still running.
            this.executor.shutdownNow();
        }

        this.orientationListener.disable();
        StateChangeReceiver.unRegNetChangeListener(this);
    }

    /**
     * Empty; called from onDoubleTap.
     */
    public static void doNothing() {
    }

    /**
     * Takes the current muted state and flips it: false mutes by saving the music volume and
     * setting it to 0, true restores the saved volume. The posted type 5 carries the state from
     * before the flip, and muted is inverted at the end whichever branch ran.
     */
    public final void setMuted(boolean muted) {
        EventBus.getDefault().post(new PanelEvent(5, this.muted ? 1 : 0));
        if (!muted) {
            this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            this.voiceButton.setImageResource(R.drawable.video_audio_off);
            this.voiceButton.setTag(R.id.video_id_voice, Boolean.valueOf(true));
        } else {
            // With nothing saved, half the maximum is used: a maximum of 15 gives 15 / 2 = 7.
            if (this.savedVolume == 0 && this.maxVolume > 0) {
                this.savedVolume = this.maxVolume / 2;
            }

            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
            this.voiceButton.setImageResource(R.drawable.video_audio);
            this.voiceButton.setTag(R.id.video_id_voice, Boolean.valueOf(false));
        }

        this.muted = !this.muted;
    }

    /**
     * Leaves multi mode for the main player: every player stops, the selection is cleared, other
     * spinners hide, and the main player becomes current with the talk, snap and record buttons
     * shown. Type 2 with 0 is posted.
     */
    public final void selectMainPlayer() {
        this.resetPlayers(true);

        for (int n = 0; n < this.allPlayers.size(); ++n) {
            LivePlayer player = allPlayers.get(n);
            if (player != this.mainPlayer) {
                player.setLoadingVisible(false);
            }
        }
        this.mainPlayer.setVisibility(VISIBLE);
        this.currentPlayer = this.mainPlayer;
        ToastUtil.setDrawable(this.landSwitch, R.drawable.screen_full_grid);
        this.talkButton.setVisibility(VISIBLE);
        this.snapButton.setVisibility(VISIBLE);
        this.recButton.setVisibility(VISIBLE);
        this.currentPlayer.getLiveVideo().setZOrderMediaOverlay(true);
        EventBus.getDefault().post(new PanelEvent(2, 0));
        if (this.multiMode) {
            this.multiMode = false;
        }
    }

    /**
     * Clears talk and record states, then stops every player, saving a snapshot first when
     * saveBackground is set. The selection is cleared only when clear is true, so network changes
     * keep it for startPlayback to reconnect.
     */
    private void resetPlayers(boolean clear) {
        if (this.talking) {
            this.setTalkState(false, R.drawable.talk_full);
        }

        if (this.recording) {
            this.setRecordState(false, R.drawable.rec_full);
            this.stopRecordTimer();
        }

        for (int n = 0; n < allPlayers.size(); ++n) {
            LivePlayer player = allPlayers.get(n);
            if (this.saveBackground) {
                player.takeSnapshotAndSave();
            }

            player.stopPlayback(true);
        }

        if (selectedPlayers.size() > 0 && clear) {
            selectedPlayers.clear();
        }

    }

    /**
     * Hiding also hides the scene list; showing brings back only the two bars.
     */
    public final void setTopBarHidden(boolean hide) {
        if (hide) {
            topBox.setVisibility(GONE);
            sceneList.setVisibility(GONE);
            bottomBox.setVisibility(GONE);
            topBarVisible = false;
        } else {
            topBox.setVisibility(VISIBLE);
            bottomBox.setVisibility(VISIBLE);
            topBarVisible = true;
        }

    }

    /**
     * Priority 50 delivers this before lower-priority subscribers of the same event on the main
     * thread. Types 6, 12 and 13 are handled; the rest are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 50)
    public void onPlayerEvent(PlayerEvent event) {
        switch (event.type) {
            case 6:
                if (!multiMode) {
                    DevStatus status = event.status;
                    int isUpdate = 0;
                    int lowPower;
                    if (status != null) {
                        // isUpdate is 1 when the device's time zone differs from the local one or
                        // an upgrade version is present; either one alone is enough.
                        isUpdate = !status.tz.equals(localTz) || !status.upg_ver.equals("") ? 1 : 0;
                        Log.i("PlayerPanel", "stat.tz : " + status.tz);
                        Log.i("PlayerPanel", "stat.upgVersion : " + status.upg_ver);
                        // Characters 5 to 8 of the software version are compared with HA20; on a
                        // match, or with no status at all, -1 is posted in place of the low-power
                        // value.
                        if (!currentPlayer.device.getSoftwareVersion().substring(5, 9).equals("HA20")) {
                            lowPower = status.low_power;
                        } else {
                            lowPower = -1;
                        }
                    } else {
                        lowPower = -1;
                    }
                    Log.i("PlayerPanel", "onPlayerEvent UI_RED_POINT isUpdate: " + (isUpdate == 0 ? "false" : "true"));
                    EventBus.getDefault().post(new PanelEvent(7, isUpdate == 0 ? 0 : 1));
                    EventBus.getDefault().post(new PanelEvent(8, lowPower));
                }
                break;
            case 12:
                // In single mode, type 12 posts type 0 with value 1.
                if (!multiMode) {
                    EventBus.getDefault().post(new PanelEvent(0, 1));
                }
                break;
            case 13:
                // In single mode, talk and record states are cleared and type 0 with 0 is posted;
                // the record timer is stopped after the block in either mode.
                if (this.currentPlayer == this.currentPlayer && !this.multiMode) {
                    if (this.talking) {
                        this.setTalkState(false, R.drawable.talk_full);
                    }

                    if (this.recording) {
                        this.setRecordState(false, R.drawable.rec_full);
                        this.stopRecordTimer();
                    }

                    EventBus.getDefault().post(new PanelEvent(0, 0));
                }

                this.stopRecordTimer();
                break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLivePlayerEvent(LivePlayerEvent event) {
        Log.i("PlayerPanel", " livePlayerEvent type ：" + event.getType());
        LivePlayer player = event.getPlayer();
        switch (event.getType()) {
            case 1:
                // The sender is stopped and reconnected through startPlayer, so the network check
                // applies to it.
                player.stopPlayback(true);
                this.startPlayer(player.device, player.relayDevice, player);
                break;
            case 2:
                if (this.sceneListVisible) {
                    this.hideSceneList();
                }

                if (this.topBarVisible) {
                    ObjectAnimator.ofFloat(this.topBox, "translationY",
                            new float[]{0.0F, -this.topBox.getHeight()}).setDuration(300L).start();
                    ObjectAnimator.ofFloat(this.bottomBox, "translationY",
                            new float[]{0.0F, this.bottomBox.getHeight()}).setDuration(300L).start();
                    this.topBarVisible = !this.topBarVisible;
                }
                break;
            case 3:
                // A successful connect starts playback, adds the player to the selection and makes
                // it current.
                if (event.isConnected()) {
                    player.startPlayback(!this.multiMode);
                    this.selectedPlayers.add(player);
                    this.currentPlayer = player;
                    // This 800 ms post is dropped if stopRecordTimer empties the handler before it
                    // runs.
                    this.handler.postDelayed(() -> {
                        EventBus.getDefault().post(new PanelEvent(0, 1));
                    }, 800L);
                    DevStatus status = event.getStatus();
                    int isUpdate = 0;
                    int power = -1;
                    if (status != null) {
                        // The upgrade toast appears at most once per panel, since upgradeReminded
                        // is cleared after the first one.
                        if (this.upgradeReminded && !status.upg_ver.equals("")) {
                            ToastUtil.show(this.getResources().getString(R.string.device_need_upgrade),
                                    true);
                            this.upgradeReminded = false;
                        }

                        isUpdate = !status.tz.equals(this.localTz) || !status.upg_ver.equals("") ?
                                1 : 0;
                        Log.i("PlayerPanel", "stat.tz : " + status.tz);
                        Log.i("PlayerPanel", "stat.upgVersion : " + status.upg_ver);
                        // Same version check as onPlayerEvent: on HA20 the posted power stays -1.
                        if (!player.device.getSoftwareVersion().substring(5, 9).equals("HA20")) {
                            power = status.low_power;
                        }

                        // An SD status of 1 opens a dialog whose action listener is given this
                        // player.
                        if (status.sd_stat == 1) {
                            (new TextMessageDialog(this.activity))
                                    .setTitleText(this.activity.getString(R.string
                                            .remind))
                                    .setMessageText(this.activity.getString(R.string
                                            .sdcard_statu_error))
                                    .setActionListener(new PlayerPanelSdFormatListener(this,
                                            player)).show();
                        }
                    }

                    Log.i("PlayerPanel", "onLivePlayerEvent UI_RED_POINT isUpdate: " +
                            (isUpdate == 0 ? "false" : "true"));
                    EventBus.getDefault().post(new PanelEvent(7, isUpdate != 0 ? 1 : 0));
                    EventBus.getDefault().post(new PanelEvent(8, power));
                    // Type 9 is posted with 1 on success; on failure it is posted with 0 only in
                    // single mode, after type 0 with 0.
                    EventBus.getDefault().post(new PanelEvent(9, 1));
                } else {
                    EventBus.getDefault().post(new PanelEvent(0, 0));
                    if (!this.multiMode) {
                        EventBus.getDefault().post(new PanelEvent(9, 0));
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Type 1 returns the main player; any other value returns the current one.
     */
    public final LivePlayer getPlayer(int type) {
        switch (type) {
            case 1:
                return this.mainPlayer;
            default:
                return this.currentPlayer;
        }
    }

    public final boolean isMuted() {
        return this.muted;
    }

    /**
     * Decides whether resetPlayers and pausePlayers save a snapshot before stopping a player.
     */
    public void setSaveBg(boolean saveBg) {
        this.saveBackground = saveBg;
    }

    /**
     * Jump flags change how resumePlayers and restartPlayer treat the current player.
     */
    public void setJump2Setup(boolean jump2Setup) {
        this.jumpToSetup = jump2Setup;
    }

    public void setJump2Cloud(boolean jump2Cloud) {
        this.jumpToCloud = jump2Cloud;
    }

    public void setJump2Share(boolean jump2Share) {
        this.jumpToShare = jump2Share;
    }

    public ImageView getVideoRec() {
        return this.recButton;
    }

    public ImageView getVideoTalk() {
        return this.talkButton;
    }

    public ImageView getVideoSnap() {
        return this.snapButton;
    }

    public ImageView getVideoVoice() {
        return this.voiceButton;
    }

    // Captures microphone audio while talking and sends it to the current player in 640-byte frames
    static void recordAudio(PlayerPanel panel) {
        // 640 is kept when the platform minimum is below it, including a negative error code;
        // otherwise the size rises to 1280, 1920 or the minimum itself. A minimum of 1024 gives
        // 1280, while 2048 stays 2048. At 16 bits per sample, 640 bytes hold 320 samples.
        int bufferSize = 640;
        try {
            int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
            Log.i("PlayerPanel", "buffersize before : " + minBufferSize);
            if (minBufferSize >= 640) {
                if (minBufferSize < 1280) {
                    bufferSize = 1280;
                } else if (minBufferSize < 1920) {
                    bufferSize = 1920;
                } else {
                    bufferSize = minBufferSize;
                }
            }

            // When the platform reports echo cancellation, the voice-communication source is used;
            // otherwise the camcorder source.
            if (AcousticEchoCanceler.isAvailable()) {
                panel.audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            } else {
                panel.audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, 8000, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            }

            byte[] buffer = new byte[bufferSize];
            panel.audioRecord.startRecording();
            // Runs on the executor thread and checks the shared talking flag on each pass, so
            // setTalkState(false) or releaseAll ends it after the read in progress.
            while (panel.talking) {
                // A zero or negative result from read is skipped and the loop reads again.
                int read = panel.audioRecord.read(buffer, 0, bufferSize);
                if (read > 0) {
                    int frameCount;
                    boolean wholeFrames;
                    // A read is cut into 640-byte frames. For example, 1280 bytes gives two full
                    // frames and 1000 bytes gives two frames. The last frame copies what the
                    // read left past n * 640, and any unfilled tail of the 640 bytes stays
                    // zero.
                    if (read % 640 == 0) {
                        frameCount = read / 640;
                        wholeFrames = true;
                    } else {
                        frameCount = read / 640 + 1;
                        wholeFrames = false;
                    }

                    for (int n = 0; n < frameCount; n++) {
                        // Each frame gets a fresh array before sendTalkData, so the reused read
                        // buffer can be overwritten on the next pass.
                        byte[] frame = new byte[640];
                        if (wholeFrames) {
                            System.arraycopy(buffer, n * 640, frame, 0, 640);
                        } else if (n < frameCount - 1) {
                            System.arraycopy(buffer, n * 640, frame, 0, 640);
                        } else {
                            // With 1000 bytes read, the second frame copies 1000 - 640 = 360 bytes
                            // from offset 640.
                            System.arraycopy(buffer, n * 640, frame, 0, read - n * 640);
                        }
                        panel.currentPlayer.sendTalkData(frame);
                    }
                }
            }
        } catch (Exception e) {
            // A failure is reported on the main thread through the handler, since this code runs
            // on the executor thread.
            panel.handler.post(new PlayerPanelAudioErrorTask(panel));
            Log.e("PlayerPanel", e.toString());
        } finally {
            // The record is stopped and released on every exit, normal or failed, and the field is
            // cleared so releaseAll skips it.
            if (panel.audioRecord != null) {
                try {
                    panel.audioRecord.stop();
                    panel.audioRecord.release();
                    panel.audioRecord = null;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Turns single-finger drags into panning while zoomed, or into volume and brightness steps in
     * landscape, and single taps into bar toggles. lastX, lastY and down hold per-gesture state
     * that onDown resets.
     */
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private float lastX = 0.0F;
        private float lastY = 0.0F;
        private boolean volumeSide;
        private boolean down;

        public GestureListener() {
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            doNothing();
            // Returns false, so a double tap is not consumed.
            return false;
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            // Zero marks no previous point, so the first pan step of a gesture starts from the
            // down position in e1.
            this.lastX = 0.0F;
            this.lastY = 0.0F;
            this.down = true;
            return super.onDown(e);
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float
                distanceY) {
            if (e1 != null && e2 != null) {
                if (e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1) {
                    int offsetX;
                    int offsetY;
                    int volume;
                    if (zoomed) {
                        // Pan the zoomed video
                        if (currentPlayer == null || currentPlayer.getDoorBell() == null || !currentPlayer.getDoorBell()
                                .isConnected()) {
                            return false;
                        }

                        if (this.lastX == 0.0F) {
                            this.lastX = e1.getX();
                        }

                        if (this.lastY == 0.0F) {
                            this.lastY = e1.getY();
                        }

                        float curX = e2.getX();
                        float curY = e2.getY();
                        offsetX = (int) (this.lastX - curX);
                        offsetY = (int) (this.lastY - curY);
                        // Moves under 60 px on both axes are ignored and lastX and lastY are kept,
                        // so the offset builds until one axis reaches 60; going from x 500 to 430
                        // gives offsetX 70.
                        if (Math.abs(offsetX) < 60 && Math.abs(offsetY) < 60) {
                            return false;
                        }

                        // The view is shifted by -offsetX and offsetY, and the new point becomes
                        // the base for the next step.
                        currentPlayer.setViewport(-offsetX, offsetY, 0, 0, 1, 1);
                        this.lastX = curX;
                        this.lastY = curY;
                    } else {
                        // Without zoom, drags act only in landscape.
                        if (portrait) {
                            return false;
                        }

                        // The right part of the screen controls volume, the rest brightness
                        if (this.down) {
                            // The side is fixed once per gesture from where it began: starting
                            // beyond 70 percent of screenWidth, such as x above 756 on a 1080-wide
                            // screen, controls volume.
                            this.volumeSide = e1.getX() > screenWidth * 0.7F;
                            this.down = false;
                        }

                        if (this.volumeSide) {
                            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            // Only mostly vertical steps count. distanceY is the previous Y minus
                            // the current, so moving up by at least 3 dp raises the volume one
                            // step and moving down lowers it, within 0 and maxVolume.
                            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                                if (distanceY >= ToastUtil.dp2px(3.0F)) {
                                    if (volume < maxVolume) {
                                        ++volume;
                                    }
                                } else if (distanceY <= -ToastUtil.dp2px(3.0F)) {
                                    if (volume > 0) {
                                        --volume;
                                    }
                                }

                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                                // offsetY is reused for the bar percent: volume 7 of 15 gives 7 *
                                // 100 / 15 = 46, and 0 counts as muted.
                                offsetY = volume * 100 / maxVolume;
                                boolean set = offsetY == 0;
                                // setMuted takes the current state: reaching 0 mutes once, and a
                                // step up while muted unmutes at the swiped volume.
                                if (set) {
                                    if (!muted) setMuted(muted);
                                } else if (muted) {
                                    savedVolume = volume;
                                    setMuted(muted);
                                }

                                volumeIcon.setImageResource(set ? R.drawable
                                        .ic_volume_off_white_36dp : R.drawable
                                        .ic_volume_up_white_36dp);
                                brightnessBox.setVisibility(GONE);
                                volumeBox.setVisibility(VISIBLE);
                                volumeBar.setVisibility(VISIBLE);
                                volumeBar.setProgress(offsetY);
                            }
                        } else {
                            // Brightness changes the window's attributes, not the system setting,
                            // in steps of 0.05.
                            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                                if (distanceY >= ToastUtil.dp2px(3.0F)) {
                                    if (lp.screenBrightness < maxVolume) {
                                        lp.screenBrightness += 0.05F;
                                    }

                                    // Kept at or below 1.0 on the way up and at or above 0.01 on
                                    // the way down.
                                    if (lp.screenBrightness > 1.0F) {
                                        lp.screenBrightness = 1.0F;
                                    }
                                } else if (distanceY <= -ToastUtil.dp2px(3.0F)) {
                                    if (lp.screenBrightness > 0.0F) {
                                        lp.screenBrightness -= 0.05F;
                                    }

                                    if (lp.screenBrightness < 0.01F) {
                                        lp.screenBrightness = 0.01F;
                                    }
                                }

                                // The bar shows brightness as a percent, 0.45 as 45, and the
                                // changed attributes are then written back to the window.
                                brightnessBar.setProgress((int) (lp.screenBrightness * 100.0F));
                                activity.getWindow().setAttributes(lp);
                                volumeBox.setVisibility(GONE);
                                brightnessBox.setVisibility(VISIBLE);
                            }
                        }
                    }

                    return super.onScroll(e1, e2, distanceX, distanceY);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float
                velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            // In multi mode every player's video background is set to the transparent drawable;
            // the tap is consumed in every case.
            if (multiMode) {
                for (int n = 0; n < allPlayers.size(); ++n) {
                    LivePlayer player = allPlayers.get(n);
                    ToastUtil.setDrawable(player.getLiveVideo(), R.drawable.video_transparent);
                }
            }

            return true;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            // Slides both bars in when hidden and out when shown, hides an open scene list, then
            // records the new state in topBarVisible.
            boolean visible = !topBarVisible;
            if (visible) {
                ObjectAnimator.ofFloat(topBox, "translationY",
                        new float[]{-topBox.getHeight(), 0.0F}).setDuration(300L).start();
                ObjectAnimator.ofFloat(bottomBox, "translationY",
                        new float[]{bottomBox.getHeight(), 0.0F}).setDuration(300L).start();
            } else {
                ObjectAnimator.ofFloat(topBox, "translationY",
                        new float[]{0.0F, -topBox.getHeight()}).setDuration(300L).start();
                ObjectAnimator.ofFloat(bottomBox, "translationY",
                        new float[]{0.0F, bottomBox.getHeight()}).setDuration(300L).start();
            }
            if (sceneListVisible) {
                hideSceneList();
            }

            topBarVisible = visible;
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Holds the panel through a WeakReference, so queued messages do not keep it reachable; once
     * it is collected, incoming messages are ignored.
     */
    private static final class MessageHandler extends Handler {
        private final WeakReference<PlayerPanel> panelRef;

        private MessageHandler(PlayerPanel panel) {
            this.panelRef = new WeakReference<>(panel);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (this.panelRef.get() != null) {
                PlayerPanel panel = this.panelRef.get();
                // For example, recordSeconds 3725 prints 01:02:05.
                if (msg.what == 0) {
                    // Blink the record indicator and advance the record time
                    panel.recImage.setVisibility(panel.recImage.getVisibility() == View.VISIBLE ? View.INVISIBLE :
                            View.VISIBLE);
                    ++panel.recordSeconds;

                    try {
                        panel.recTimeText.setText(String.format(Locale.getDefault(), "%1$02d:%2$02d:%3$02d",
                                panel.recordSeconds / 3600, panel.recordSeconds / 60 % 60,
                                panel.recordSeconds % 60));
                    } catch (Exception e) {
                        // If formatting fails, the same hour, minute and second fields are shown
                        // without zero padding.
                        panel.recTimeText.setText(String.format(Locale.getDefault(), "%d:%d:%d",
                                panel.recordSeconds / 3600, panel.recordSeconds / 60 % 60,
                                panel.recordSeconds % 60));
                        e.printStackTrace();
                    }
                }

                super.handleMessage(msg);
            }
        }
    }

    /**
     * Maps pinch zoom onto a viewport on the current player. onScaleBegin records the focus point
     * and the player's size, onScale enlarges the viewport and shifts it toward the focus, and
     * onScaleEnd sends an all-zero viewport and clears the base values.
     */
    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private int focusX;
        private int focusY;
        private int baseWidth;
        private int baseHeight;
        private int lastWidth;

        public ScaleListener() {
        }

        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            // Acts only on a connected doorbell and outside multi mode.
            if (currentPlayer != null && currentPlayer.getDoorBell() != null && currentPlayer.getDoorBell()
                    .isConnected() && !multiMode) {
                float factor = detector.getScaleFactor();
                if (factor != 1.0F) {
                    // The factor compounds across pinches, since scale end does not reset
                    // zoomScale; it is held between 1 and 4, and zoomed is true only above 1.
                    zoomScale *= factor;
                    if (zoomScale <= 1.0F) {
                        zoomScale = 1.0F;
                        zoomed = false;
                    } else {
                        zoomed = true;
                    }

                    if (zoomScale >= 4.0F) {
                        zoomScale = 4.0F;
                    }

                    int width = (int) (this.baseWidth * zoomScale);
                    // A step that rounds to the last width sent is skipped and returns false.
                    if (this.lastWidth != width) {
                        this.lastWidth = width;
                        // Height keeps 16:9 and is rounded up to even: a width of 2160 gives 1215,
                        // which is sent as 1216.
                        int height = 9 * width / 16;
                        if (height % 2 != 0) {
                            ++height;
                        }

                        // Shift the zoomed viewport towards the pinch focus
                        int offsetX;
                        int offsetY;
                        if (zoomScale != 1.0F) {
                            // Left of centre: base 1080, width 1296 (zoom 1.2) and focus 270 give
                            // 648 - 540 - 135 = -27, which neither bound changes, so -27 is sent.
                            if (this.focusX < this.baseWidth / 2) {
                                offsetX = width / 2 - this.baseWidth / 2 - (this.baseWidth / 2 - this
                                        .focusX) / 2;
                                if (offsetX + width < this.baseWidth) {
                                    offsetX = width - this.baseWidth;
                                }

                                if (offsetX > 0) {
                                    offsetX = 0;
                                }
                            } else if (this.focusX > this.baseWidth / 2) {
                                // Right of centre with the same sizes and focus 810: 540 - 648 -
                                // 135 = -243, and -243 + 1296 falls short of 1080, so it becomes
                                // 1080 - 1296 = -216, keeping the right edge on the view's edge.
                                offsetX = this.baseWidth / 2 - width / 2 - (this.focusX - this
                                        .baseWidth / 2) / 2;
                                if (offsetX + width < this.baseWidth) {
                                    offsetX = this.baseWidth - width;
                                }
                            } else {
                                offsetX = this.baseWidth / 2 - width / 2;
                            }

                            if (this.focusY < this.baseHeight / 2) {
                                // Above centre, focusY - baseHeight / 2 is negative, so half its
                                // distance is added; a positive result is set to 0.
                                offsetY = this.baseHeight / 2 - height / 2 - (this.focusY - this
                                        .baseHeight / 2) / 2;
                                if (offsetY > 0) {
                                    offsetY = 0;
                                }
                            } else if (this.focusY > this.baseHeight / 2) {
                                offsetY = height / 2 - this.baseHeight / 2 - (this.baseHeight / 2 - this
                                        .focusY) / 2;
                                if (offsetY + height > this.baseHeight) {
                                    offsetY = this.baseHeight - height;
                                }
                            } else {
                                offsetY = this.baseHeight / 2 - height / 2;
                            }
                        } else {
                            offsetY = 0;
                            offsetX = 0;
                        }

                        currentPlayer.setViewport(offsetX, offsetY, width, height, 0, 1);
                        return true;
                    }
                }

                return false;
            } else {
                return false;
            }
        }

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            // The focus and the player's current laid-out size are the base for every step of this
            // pinch.
            this.focusX = (int) detector.getFocusX();
            this.focusY = (int) detector.getFocusY();
            this.baseWidth = getCurLivePlayerWidth();
            this.baseHeight = getCurLivePlayerHeight();
            return true;
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector detector) {
            currentPlayer.setViewport(0, 0, 0, 0, 0, 0);
            // lastWidth takes the old base width before it is cleared, so a first step next pinch
            // that lands on exactly that width is skipped.
            this.lastWidth = this.baseWidth;
            this.focusX = 0;
            this.focusY = 0;
            this.baseWidth = 0;
            this.baseHeight = 0;
        }
    }
}

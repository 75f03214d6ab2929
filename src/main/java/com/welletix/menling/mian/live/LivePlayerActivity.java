/*
 * Runs the live view of one device. The device, relay device and start mode come from saved state
 * or the Intent, and player 1 of the PlayerPanel starts either after an enter transition or at
 * once. EventBus PlayerEvent and PanelEvent messages drive the signal, battery, bitrate,
 * connection label and the enabled state of the buttons. The history, settings and share buttons
 * first ask the device how many clients are connected. The reply reaches handleAction, which may
 * ask for an admin password, confirmed by PlayerEvent 2, before opening another screen. All exits
 * go through exitPlayer, which acts at most once because of the exited flag.
 */
package com.welletix.menling.mian.live;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bellaLio.DoorBell;
import com.mrzk.transitioncontroller.controller.animationUtils.TransitionController;
import com.mrzk.transitioncontroller.controller.animationUtils.TransitionEnterListener;
import com.welletix.menling.R;
import com.welletix.menling.util.ActivityStack;
import com.welletix.menling.util.TimeZoneUtil;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.bean.DevStatus;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.event.PanelEvent;
import com.welletix.menling.event.PlayerEvent;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.index.MainActivity;
import com.welletix.menling.mian.cloud.CloudVideoActivity;
import com.welletix.menling.mian.live.player.LivePlayer;
import com.welletix.menling.mian.live.player.PlayerPanel;
import com.welletix.menling.mian.live.setup.DeviceSetUpActivity;
import com.welletix.menling.mian.live.share.ShareActivity;
import com.welletix.menling.system.OrientationUtil;
import com.welletix.menling.ui.customDialog.TextInputDialog;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayerActivity extends BaseActivity {

    /**
     * Device opened with this screen, set in initData. onPushDevices starts another device without
     * changing this field, so exitPlayer's fallback image path still uses this device's code.
     */
    public Device device;
    /**
     * Passed with device to startPlayer. It is null when neither the saved state nor the Intent
     * carries RELAY_DEVICE.
     */
    public Device relayDevice;
    /**
     * Restored and saved with the instance state under key "type", with a default of 0.
     */
    public int type;

    /**
     * Screen width read in initData, used only to size the snapshot preview.
     */
    private int screenWidth;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.return_back)
    ImageView mReturnBack;
    @BindView(R.id.player_panel)
    PlayerPanel mPlayerPanel;
    @BindView(R.id.player_loading_img)
    ImageView mPlayerLoadingImg;

    @BindView(R.id.iv_rec)
    ImageView mIvRec;
    @BindView(R.id.video_scene)
    ImageView mVideoScene;
    @BindView(R.id.video_audio)
    ImageView mVideoAudio;
    @BindView(R.id.iv_snap)
    ImageView mIvSnap;
    @BindView(R.id.iv_talk)
    ImageView mIvTalk;
    @BindView(R.id.wifi_signal_status)
    ImageView mWifiSignalStatus;
    @BindView(R.id.low_power_status)
    ImageView mLowPowerStatus;
    @BindView(R.id.red_point)
    ImageView mRedPoint;
    @BindView(R.id.kbps)
    TextView mKbps;
    @BindView(R.id.live_remind)
    TextView mLiveRemind;
    @BindView(R.id.video_scale)
    ImageView mVideoScale;
    @BindView(R.id.device_set)
    ImageView mDeviceSet;
    @BindView(R.id.video_histroy)
    ImageView mVideoHistroy;
    @BindView(R.id.share)
    ImageView mShare;
    @BindView(R.id.iv_ap)
    ImageView mIvAP;
    @BindView(R.id.iv_snap_photo)
    ImageView mIvSnapPhoto;

    private Snackbar snackbar;
    SnapPhotoTask snapTask;
    /**
     * Spinner shown while an admin login is pending. It is dismissed by PlayerEvent 2, by
     * PlayerEvent 13, or when an empty password is confirmed.
     */
    ProgressDialog progressDialog;
    /**
     * Text from the password dialog, held until PlayerEvent 2 reports the result. It is stored on
     * player 5 only when the login succeeds.
     */
    private String password;
    private boolean fullScreen = false; //全屏标志

    /**
     * Set true in onResume and false in onPause.
     */
    public boolean resumed = true; //界面处于前台

    /**
     * Flipped on each PanelEvent of type 2.
     */
    private boolean toggled = false; //主播放/子播放标志
    /**
     * True by default. When true, the screen starts after the enter transition and leaves through
     * the exit transition. When false, it starts playing at once and exits with finish().
     */
    private boolean noReceiver = true; //播放器对应的Receiver标志
    /**
     * Still true during the first onStart, because onStart runs before onResume, so neither
     * onStart nor onResume refreshes or clears flags on first entry.
     */
    private boolean firstResume = true;
    /**
     * Set once by exitPlayer. It stops a second exit, and it makes onStop skip resetting the
     * bitrate label and calling resumePlayers.
     */
    private boolean exited = false;

    /**
     * Guard for PanelEvent 10: while false, further snapshot events are ignored until
     * resetSnapButton sets it back to true.
     */
    boolean snapReady = true;
    /**
     * exitPlayer ignores every request while noReceiver is true and this is still false, so back
     * or return does nothing during the enter animation.
     */
    private boolean liveLoaded = false; //过渡动画后已开始播放，用于退出判断
    private boolean jumpToShare = false; //跳转分享标志
    private boolean jumpToSetup = false; //跳转设备设置标志
    /**
     * Counts PlayerEvent 18 readings under 15 K/s, and PlayerEvent 12 resets it. The snackbar
     * appears only when the count equals 2. For example, readings 10, 12 and 9 show it on the
     * second reading, and the third (count 3) shows nothing new.
     */
    private int lowKbpsCount = 0; //低带宽计数

    /**
     * Created lazily by PanelEvent 10. exitPlayer sets it back to null after shutting it down.
     */
    private ExecutorService executor;
    private Runnable saveSnapshotTask = new SaveSnapshotTask(this);
    private Runnable resetSnapTask = new ResetSnapButtonTask(this);

    /**
     * Only reached after an admin password is known for player 5. Player 5's DoorBell is placed in
     * App.doorBell for the next screen, and release sets it back to null.
     */
    private void openShare() {
        jumpToShare = false;
        mPlayerPanel.setJump2Share(true);
        Device currentDevice = mPlayerPanel.getDevice();
        App.doorBell = mPlayerPanel.getPlayer(5).getDoorBell();
        Intent intent = new Intent(LivePlayerActivity.this, ShareActivity.class);
        intent.putExtra("DEVICE", currentDevice);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
    }

    /**
     * Uses request code 1, which onActivityResult reads for the nickName and exit extras.
     */
    private void openDeviceSetup() {
        jumpToSetup = false;
        mPlayerPanel.setJump2Setup(true);
        Device currentDevice = mPlayerPanel.getDevice();
        App.doorBell = mPlayerPanel.getPlayer(5).getDoorBell();
        Intent intent = new Intent(LivePlayerActivity.this, DeviceSetUpActivity.class);
        intent.putExtra("DEVICE", currentDevice);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
    }

    @OnClick({R.id.return_back, R.id.iv_rec, R.id.video_scene, R.id.video_audio, R.id.iv_snap, R.id.iv_talk,
            R.id.video_histroy, R.id.device_set, R.id.share,
            R.id.video_scale
    })
    public void click(View view) {
        // Each id listed in @OnClick reaches this switch. The return button is disabled before
        // exitPlayer so that a second tap cannot reach it.
        switch (view.getId()) {
            case R.id.video_scene:
                mPlayerPanel.toggleSceneList();
                break;
            case R.id.video_audio:
                // The audio icon and tag are not changed here. Only onPanelEvent type 5 and
                // updateControlIcons change them.
                mPlayerPanel.setMuted(mPlayerPanel.isMuted());
                break;
            case R.id.iv_snap:
                // The snapshot itself is not taken here. The panel asks for storage permission
                // first.
                mPlayerPanel.requestStoragePermission();
                break;
            case R.id.iv_talk:
                mPlayerPanel.onTalkClicked();
                break;
            case R.id.iv_rec:
                mPlayerPanel.onRecordClicked();
                break;
            case R.id.return_back:
                mReturnBack.setClickable(false);
                mReturnBack.setEnabled(false);
                exitPlayer();
                break;
            case R.id.video_histroy:
                // These three buttons do not act directly. They ask for key 17 with an action code
                // (0 history, 1 settings, 2 share). The reply comes back as PlayerEvent 14 with
                // code 17 and key set to that action, and handleAction runs only then.
                mPlayerPanel.getPlayer(5).getDoorBell().getStatuByKey(DoorBell.P2P_ATTR_CLIENT, 0);
                break;

            case R.id.device_set:
                mPlayerPanel.getPlayer(5).getDoorBell().getStatuByKey(DoorBell.P2P_ATTR_CLIENT, 1);
                break;
            case R.id.share:
                mPlayerPanel.getPlayer(5).getDoorBell().getStatuByKey(DoorBell.P2P_ATTR_CLIENT, 2);
                break;
            // After rotation, onConfigurationChanged hides the toolbar and sets fullScreen, and
            // back then returns to portrait before any exit.
            case R.id.video_scale:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_live_player;
    }

    /**
     * Registered in initViews only when noReceiver is true. It is the only place that sets
     * liveLoaded, which unlocks exitPlayer on that path.
     */
    final class TransitionCallback implements TransitionEnterListener {
        @Override
        public final void onEnterFinished() {
            //过渡动画回调，开始播放
            mPlayerPanel.setVisibility(View.VISIBLE);
            mPlayerLoadingImg.setVisibility(View.GONE);
            LivePlayer player = mPlayerPanel.getPlayer(1);
            // The loading image is set before startPlayer, in the same order as the direct start
            // in initViews.
            player.setLiveLoadImg(device);
            mPlayerPanel.startPlayer(device, relayDevice, player);

            liveLoaded = true;
        }
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        setupToolbar(mToolbar);

        // Must hold a Boolean: updateControlIcons unboxes this tag, and a null tag would throw.
        mVideoAudio.setTag(true);

        // Values from a saved state win over the Intent. onSaveInstanceState writes the same four
        // keys.
        if (savedInstanceState != null) { //优先从保存的状态恢复，否则从Intent读取
            device = (Device) savedInstanceState.getSerializable("DEVICE");
            relayDevice = (Device) savedInstanceState.getSerializable("RELAY_DEVICE");
            noReceiver = savedInstanceState.getBoolean("MISNORECEIVER", true);
            type = savedInstanceState.getInt("type", 0);
        } else {
            device = (Device) getIntent().getSerializableExtra("DEVICE");
            relayDevice = (Device) getIntent().getSerializableExtra("RELAY_DEVICE");
            noReceiver = getIntent().getBooleanExtra("MISNORECEIVER", true);
            type = getIntent().getIntExtra("type", 0);
        }

        mReturnBack.setVisibility(View.VISIBLE);

        //截图预览dimens
        screenWidth = ToastUtil.getScreenWidth();
        // Preview is a quarter of the screen wide at 16:9. For example, a width of 1080 gives 270
        // × 151, because 270*9/16 = 151.875 is truncated by integer division.
        ConstraintLayout.LayoutParams snapLP = (ConstraintLayout.LayoutParams) mIvSnapPhoto.getLayoutParams();
        snapLP.width = screenWidth / 4;
        snapLP.height = snapLP.width * 9 / 16;
        mIvSnapPhoto.setLayoutParams(snapLP);

        progressDialog = new ProgressDialog(LivePlayerActivity.this);
        // The dialog can be cancelled with back. No PlayerEvent then arrives to reopen it, and the
        // login request already sent is not withdrawn.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public final void initViews() {
        // initViews registers this activity and the panel. onStart checks isRegistered before
        // registering the activity again, because EventBus throws when a subscriber registers
        // twice.
        EventBus.getDefault().register(this);
        mPlayerPanel.registerEventBus();
        // Buttons stay disabled until PanelEvent 0 or 2 enables them.
        setControlsEnabled(false);  //初始化按钮状态

        // device must be non-null here. It comes from initData, and a missing DEVICE extra would
        // fail at this line.
        ToastUtil.setDeviceImage(mPlayerLoadingImg, device.devCode);
        LivePlayer player = mPlayerPanel.getPlayer(1);
        // With noReceiver true, playback waits for TransitionCallback. Otherwise the same start
        // steps run here at once.
        if (noReceiver) { //入栈动画启动播放
            TransitionCallback callback = new TransitionCallback();
            TransitionController.getInstance().setEnterListener(callback);
            TransitionController.getInstance().show(this, getIntent());
        } else {
            mPlayerPanel.setVisibility(View.VISIBLE);
            player.setLiveLoadImg(device);
            mPlayerLoadingImg.setVisibility(View.GONE);
            mPlayerPanel.startPlayer(device, relayDevice, player);
        }

        mToolbarTitle.setText(device.devNickName);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //屏幕常亮
        // Key 2 ties this screen to ActivityStack. exitPlayer looks up key 1 to decide whether
        // MainActivity must be started.
        ActivityStack.getInstance().addActivity(2, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Runs only when coming back, for example from the share, setup or cloud screens. Their
        // jump flags were set on the panel before they opened.
        if (!firstResume) mPlayerPanel.clearJumpFlags();
        if (mPlayerPanel.getMeasuredWidth() == 0 || mPlayerPanel.getMeasuredHeight() == 0) {
            //横屏下尺寸未测量时恢复竖屏
            Configuration mConfiguration = getResources().getConfiguration();
            if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        firstResume = false;
        // exitPlayer turns this off before releasing the players.
        mPlayerPanel.setSaveBg(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Players are paused on every pause, including when another screen of this app is opened.
        mPlayerPanel.pausePlayers();
    }

    /**
     * Both subscribers are unregistered, so events posted while the screen is stopped are not
     * delivered here. onStart registers them again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(mPlayerPanel))
            EventBus.getDefault().unregister(mPlayerPanel);

        // After exitPlayer, this step is skipped because exitPlayer has already called
        // resumePlayers and released the players.
        if (!exited) {
            mKbps.setText("0 K/s"); //切换后台时默认0KPS
            mPlayerPanel.resumePlayers();
        }

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        //恢复竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPlayerPanel.registerEventBus();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Skipped on first entry, when initViews has just started the player. On later starts the
        // panel refreshes and then stops the current player, in that order.
        if (!firstResume) {
            mPlayerPanel.refreshPlayers();
            mPlayerPanel.stopCurrent();
        }
    }

    @Override
    public final void release() {
        // The transition is released only when noReceiver is false. On the noReceiver path the
        // transition's exitActivity was used instead.
        if (!noReceiver) {
            TransitionController.getInstance().release(this);
        }
        TransitionController.getInstance().setEnterListener(null); //置空callback以免内存泄露
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Clears the DoorBell that openShare, openDeviceSetup and handleAction place there.
        App.doorBell = null;
        // Key 2 matches the addActivity call in initViews.
        ActivityStack.getInstance().removeActivity(2);
    }

    @Override
    public void finish() {
        // The slide-out animation follows every finish, whichever exit path called it.
        super.finish();
        //退出动画
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
    }

    @Override
    public void onBackPressed() {
        if (fullScreen) //横屏时先恢复为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            exitPlayer();
    }

    /**
     * The guard ignores any call made before the enter-animated start has played, and any call
     * after the first exit. The exited flag is set before any teardown, so nested calls stop here.
     */
    public final void exitPlayer() {
        if ((noReceiver && !liveLoaded) || exited) return;
        exited = true;

        if (mLowPowerStatus.getVisibility() == View.VISIBLE)
            mLowPowerStatus.setVisibility(View.GONE);

        // shutdownNow interrupts a running snapshot save. Setting the field to null means a later
        // PanelEvent 10 would create a new executor.
        if ((executor != null) && !executor.isShutdown()) {
            executor.shutdownNow(); //立即停止所有线程
            executor = null;
        }

        // The exit image is chosen in order: the panel's current frame, then a file named after
        // device.devCode in the app's files directory, then the no_img drawable.
        if (noReceiver) { //带退栈动画退出
            //释放资源前先获取当前画面
            Bitmap bitmap = mPlayerPanel.getCurrentBitmap();
            // Turns off background saving, sets the exit flag and then releases, in the same order
            // as the non-animated path below.
            mPlayerPanel.setSaveBg(false);
            mPlayerPanel.setExitFlag(1);
            mPlayerPanel.resumePlayers();
            mPlayerPanel.releaseAll();

            if (bitmap != null)
                TransitionController.getInstance().setExitBitmap(bitmap);
            else {
                String path = App.context.getFilesDir() +
                        File.separator + device.devCode;
                File file = new File(path);
                if (file.exists())
                    TransitionController.getInstance().setExitBitmap(BitmapFactory.decodeFile(path));
                else
                    TransitionController.getInstance().setExitBitmap(
                            BitmapFactory.decodeResource(App.context.getResources(), R.drawable.no_img)); }
            TransitionController.getInstance().exitActivity(this); //退栈动画启动
        } else {
            mPlayerPanel.setExitFlag(1);
            mPlayerPanel.resumePlayers();
            mPlayerPanel.releaseAll();

            // When ActivityStack holds nothing under key 1, MainActivity is started before
            // finishing.
            if (ActivityStack.getInstance().getActivity(1) == null)
                startActivity(new Intent(App.context, MainActivity.class));
            finish();
        }
    }

    /**
     * Switches the main player to a pushed device and retitles the toolbar. The device and
     * relayDevice fields stay unchanged, so saved state and exitPlayer still refer to the original
     * device.
     */
    public final void onPushDevices(Device device, Device relay) {
        Log.i("LivePlayerActivity", "PushMessageReceiver!!!!!");
        mPlayerPanel.selectMainPlayer();
        mPlayerPanel.setTag(false);
        mPlayerPanel.startPlayer(device, relay, mPlayerPanel.getPlayer(1));
        mToolbarTitle.setText(device.devNickName);
    }

    /**
     * -100000 is the value left when the wifi reply in PlayerEvent 14 cannot be parsed. Positive
     * readings are also hidden. Levels 0 to 5 from TimeZoneUtil.getSignalLevel map to drawables,
     * and any other level leaves the previous background showing.
     */
    private void updateWifiSignal(int rssi) {
        if (rssi == -100000 || rssi > 0) { //无效信号值时隐藏
            mWifiSignalStatus.setVisibility(View.GONE);
        } else {
            mWifiSignalStatus.setVisibility(View.VISIBLE);
            int level = TimeZoneUtil.getSignalLevel(rssi);
            switch (level) {
                case 0:
                    mWifiSignalStatus.setBackground(getResources().getDrawable(R.drawable.signal_0));
                    break;
                case 1:
                    mWifiSignalStatus.setBackground(getResources().getDrawable(R.drawable.signal_1));
                    break;
                case 2:
                    mWifiSignalStatus.setBackground(getResources().getDrawable(R.drawable.signal_2));
                    break;
                case 3:
                    mWifiSignalStatus.setBackground(getResources().getDrawable(R.drawable.signal_3));
                    break;
                case 4:
                    mWifiSignalStatus.setBackground(getResources().getDrawable(R.drawable.signal_4));
                    break;
                case 5:
                    mWifiSignalStatus.setBackground(getResources().getDrawable(R.drawable.signal_5));
                    break;
            }
        }
    }

    /**
     * The dialog has no cancel button and ignores outside touches and back, so it closes only
     * through LivePlayerDialogListener.
     */
    private void showRemindDialog(String content) {
        TextMessageDialog remindDialog = new TextMessageDialog(LivePlayerActivity.this)
                .hideCancelButton()
                .disableTouchOutsideCancel()
                .setTitleText(getString(R.string.remind))
                .setMessageText(content)
                .setActionListener(new LivePlayerDialogListener(this));
        remindDialog.setCancelable(false);
        remindDialog.show();
    }

    /**
     * Called only from the client-count reply in onPlayerEvent. Action 0 opens the cloud video
     * screen at once. Actions 1 and 2 need an admin password, and action 3 saves the scene.
     */
    private void handleAction(int action) {
        switch (action) {
            case 0: //云视频按钮
                mPlayerPanel.setJump2Cloud(true);
                Device currentDevice = mPlayerPanel.getDevice();
                App.doorBell = mPlayerPanel.getPlayer(5).getDoorBell();
                Intent intentCloud = new Intent(LivePlayerActivity.this, CloudVideoActivity.class);
                intentCloud.putExtra("DEVICE", currentDevice);
                intentCloud.putExtra("ISFROMLIVEACTIVITY", true);
                startActivity(intentCloud);
                overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
                break;
            case 1: //设备设置按钮
                // Exactly one jump flag is set so that PlayerEvent 2 knows which screen to open
                // after a successful login.
                jumpToSetup = true;
                jumpToShare = false;
                String pwd = mPlayerPanel.getPlayer(5).getLoginPwd();
                // A stored password on player 5 skips the dialog. Otherwise the login result comes
                // back later as PlayerEvent 2.
                if (pwd == null || pwd.equals("")) {
                    new TextInputDialog(LivePlayerActivity.this).setTitleText(getString(R.string.device_pwd))
                            .setHint(getString(R.string.pwd))
                            .setPasswordMode()
                            .setConfirmListener(inputText -> {
                                progressDialog.show();
                                password = inputText;
                                // An empty entry sends no login. The toast repeats the password
                                // title, and the spinner is closed again.
                                if (password != null && !password.equals("")) {
                                    DoorBell doorBell = mPlayerPanel.getPlayer(5).getDoorBell();
                                    doorBell.adminLogin(inputText);
                                } else {
                                    ToastUtil.show(getString(R.string.device_pwd), false);
                                    progressDialog.dismiss();
                                }
                            }).show();
                } else {
                    openDeviceSetup();
                }
                break;
            case 2://分享按钮
                // Same flow as settings, with the flags reversed. openShare clears jumpToShare
                // when it runs.
                jumpToShare = true;
                jumpToSetup = false;
                String loginPwd = mPlayerPanel.getPlayer(5).getLoginPwd();
                if (loginPwd == null || loginPwd.equals("")) {
                    new TextInputDialog(LivePlayerActivity.this).setTitleText(getString(R.string.device_pwd))
                            .setPasswordMode()
                            .setHint(getString(R.string.pwd))
                            .setConfirmListener(inputText -> {
                                progressDialog.show();
                                password = inputText;
                                if (password != null && !password.equals("")) {
                                    DoorBell doorBell = mPlayerPanel.getPlayer(5).getDoorBell();
                                    doorBell.adminLogin(inputText);
                                } else {
                                    ToastUtil.show(getString(R.string.device_pwd), false);
                                    progressDialog.dismiss();
                                }
                            }).show();
                } else {
                    openShare();
                }
                break;
            case 3: //画面场景：应用并保存所选场景
                mPlayerPanel.saveScene();
                break;
        }
    }

    /**
     * Delivered on the main thread. Priority 10 makes this subscriber run before lower-priority
     * subscribers to PlayerEvent on the same thread mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onPlayerEvent(PlayerEvent event) {
        switch (event.type) {
            case 1: { //注册结果
                int connectResult = event.code;
                // After a successful connect, the wifi strength is requested with action 4. The
                // reply arrives as type 14, and a failure for action 4 raises no toast.
                if (connectResult == DoorBell.CONNECT_SUCC) {
                    DoorBell doorBell = mPlayerPanel.getPlayer(5).getDoorBell();
                    if (doorBell != null)
                        doorBell.getStatuByKey(DoorBell.P2P_WIFI_SIGNAL_STRENTH, 4);

                    DevStatus status = event.status;
                    // AP mode swaps the share button for the AP indicator. Type 6 applies the same
                    // rule on later status updates.
                    if ((status != null) && (status.deviceMode == 1)) { //AP模式分享不可用
                        mShare.setVisibility(View.GONE);
                        mIvAP.setVisibility(View.VISIBLE);
                    }
                } else if (connectResult == DoorBell.CONNECT_NOT_ONLINE) {
                    showRemindDialog(getString(R.string.device_not_online));
                }
                break;
            }
            case 2: //管理员密码验证结果
                // The spinner closes whether the login succeeded or not.
                progressDialog.dismiss();
                // code 0 means the password was accepted. Only then is the password entered in the
                // dialog kept on player 5 for later checks.
                boolean isPwdSuccess = event.code == 0;
                if (isPwdSuccess) {
                    mPlayerPanel.getPlayer(5).setLoginPwd(password);
                    // jumpToShare is checked first. handleAction sets only one of the two flags.
                    if (jumpToShare) {
                        openShare();
                    } else if (jumpToSetup) {
                        openDeviceSetup();
                    }
                } else {
                    ToastUtil.show(getString(R.string.connect_device_pwd_error), false);
                }
                break;
            case 6: { //设备状态
                DevStatus status = event.status;
                if (status != null) {
                    updateWifiSignal(status.rssi);
                    if (status.deviceMode == 1) { //AP模式分享不可用
                        mShare.setVisibility(View.GONE);
                        mIvAP.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 18: { //码率
                double kbps = event.kbps;
                // The value is shown unrounded as a double, for example "12.5 K/s".
                mKbps.setText(kbps + " K/s");
                if (kbps < 15) {
                    lowKbpsCount++;
                    if (lowKbpsCount == 2) {
                        // This snackbar is a local, unlike the disconnect snackbar field, so
                        // PanelEvent 6 does not dismiss it.
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.live_coordinatorLayout),
                                R.string.low_kbps, Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction(R.string.test_wifi, new OpenBandwidthSiteListener(this));
                        snackbar.setActionTextColor(getResources().getColor(R.color.red_ff0000));
                        snackbar.show();
                    }
                }
                break;
            }
            case 12:
                lowKbpsCount = 0;
                break;
            case 13: //连接中
                // Closes any pending password spinner and shows the connecting label.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mLiveRemind.setText(R.string.connecting);
                break;
            case 14: { //设备操作回复
                // code holds the attribute key that answered. key holds the action code sent with
                // the request. A code of 0 or less means the request failed.
                int connectionStatus = event.code;
                int actionType = event.key;
                if (connectionStatus > 0) {
                    switch (connectionStatus) {
                        case DoorBell.P2P_ATTR_LB: //电池状态
                            try {
                                JSONObject json = new JSONObject(event.value);
                                int battery_status = json.getInt("low_battery");
                                Device player_device = mPlayerPanel.getPlayer(5).device;
                                Log.i("LivePlayerActivity", " get by key power status : " + battery_status + " , " + Integer.toBinaryString(battery_status));
                                // -1 means no reading. This break leaves the key switch, so
                                // nothing is shown or saved.
                                if (battery_status == -1) {
                                    break;
                                }
                                //高16位为状态，低16位为电量百分比
                                int status = battery_status >> 16;
                                int percent = battery_status & 0xffff;
                                Log.i("LivePlayerActivity", " get by key status : " + status + " ,  percent ： " + percent);
                                updateBattery(status, percent);

                                // The status, not the percent, is saved as lowPower on player 5's
                                // device in the database.
                                if (player_device != null) {
                                    player_device.lowPower = status;
                                    DeviceDbManager.getInstance().saveDevice(player_device);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case DoorBell.P2P_ATTR_CLIENT: //查询连接人数后执行按钮操作
                            try {
                                JSONObject json = new JSONObject(event.value);
                                // With more than one client, a toast for the action is shown and
                                // the break leaves the key switch, so handleAction does not run.
                                // Actions 1 to 3 share the settings message.
                                if (json.getInt("client") > 1) {
                                    switch (actionType) {
                                        case 0:
                                            ToastUtil.show(getString(R.string.cloud_error_many_prople), false);
                                            break;
                                        case 1:
                                        case 2:
                                        case 3:
                                            ToastUtil.show(getString(R.string.set_error_many_prople), false);
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                handleAction(actionType);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Unreadable JSON or a missing "client" field still lets the
                                // action run.
                                handleAction(actionType);
                            }
                            break;
                        case DoorBell.P2P_WIFI_SIGNAL_STRENTH: { //wifi信号
                            // Stays -100000 if the reply cannot be parsed, which makes
                            // updateWifiSignal hide the icon.
                            int rssi = -100000;
                            try {
                                JSONObject json = new JSONObject(event.value);
                                // The device reports hundredths, as DoorBell.statuByJson reads it;
                                // integer division truncates toward zero, so -5550 gives -55.
                                rssi = json.getInt("rssi") / 100;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            updateWifiSignal(rssi);
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    // Actions 4 and 5 are the background wifi and battery queries, so their
                    // failures stay silent.
                    if (actionType != 4 && actionType != 5) {
                        ToastUtil.show(getString(R.string.p2p_operate_fail), false);
                    }
                }
                break;
            }
            case 15: //观看人数过多
                // Player 5 is stopped before the reminder dialog appears.
                mPlayerPanel.getPlayer(5).stopPlayback(true);
                showRemindDialog(getString(R.string.live_error_many_prople));
                break;
            default:
                break;
        }
    }

    /**
     * Each event type matches one panel change: 0 and 2 set the button state, 1, 3 and 5 set the
     * talk, record and audio icons, 6 the network snackbar, 7 the red dot, 8 the battery, 9 the
     * live label, and 10 a snapshot save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPanelEvent(PanelEvent panelEvent) {
        Log.i("LivePlayerActivity", "onPanelEvent msg ："+ panelEvent.getType());
        switch (panelEvent.getType()) {
            case 0:
                boolean enabled = panelEvent.getValue() == 1;
                // The title is updated only when controls are enabled. Type 2 does the opposite.
                if(enabled)
                mToolbarTitle.setText(mPlayerPanel.getCurPlayerTitle());
                updateControlIcons(enabled);
                setControlsEnabled(enabled);
                break;
            case 1:
                boolean talkEnable = panelEvent.getValue() == 1;
                mIvTalk.setImageResource(talkEnable? R.drawable.play_talk_sel: R.drawable.live_talk_selector);
                break;
            case 2: {
                boolean enable = panelEvent.getValue() == 1;
                if (!enable)
                    mToolbarTitle.setText(mPlayerPanel.getCurPlayerTitle());
                DoorBell doorBell = mPlayerPanel.getPlayer(5).getDoorBell();
                // Without a connected DoorBell on player 5, controls stay disabled whatever value
                // arrives.
                if (doorBell != null && doorBell.isConnected()) {
                    setControlsEnabled(enable);
                    updateControlIcons(enable);
                } else {
                    setControlsEnabled(false);
                    updateControlIcons(false);
                }
                toggled = !toggled;
                break;
            }
            case 3:
                boolean recEnable = panelEvent.getValue() == 1;
                mIvRec.setImageResource(recEnable? R.drawable.rec_video_on: R.drawable.live_rec_selector);
                break;
            case 5:
                boolean muted = panelEvent.getValue() == 1;
                // The Boolean stored here is read back by updateControlIcons to restore the audio
                // icon.
                mVideoAudio.setImageResource(muted? R.drawable.voice: R.drawable.voice_close);
                mVideoAudio.setTag(muted);
                break;
            case 6:
                boolean disconnected = panelEvent.getValue() == 1;
                if (disconnected) {
                    // Kept in a field so that a later value other than 1 can dismiss it. Each
                    // disconnect event builds a new snackbar, and the field keeps only the most
                    // recent one.
                    snackbar = Snackbar.make(
                            findViewById(R.id.live_coordinatorLayout),
                            R.string.network_disconnect,
                            Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(
                            R.string.setup_title,
                            new OpenWifiSettingsListener(LivePlayerActivity.this));
                    snackbar.setActionTextColor(getResources().getColor(R.color.red_ff0000));
                    snackbar.show();
                } else {
                    if (snackbar != null) {
                        if (snackbar.isShown())
                            snackbar.dismiss();
                        snackbar = null;
                    }
                }
                break;
            case 7:
                mRedPoint.setVisibility(panelEvent.getValue() == 1 ? View.VISIBLE : View.GONE);
                break;
            case 8:
                int status = panelEvent.getValue();
                Log.i("LivePlayerActivity", " get by status power status : " + status);
                // A percent of -1 means a status-1 event shows no icon, because updateBattery
                // draws percent icons only from 20 upward.
                updateBattery(status, -1);
                break;
            case 9:
                boolean connected = panelEvent.getValue() == 1;
                if(connected) {
                    mLiveRemind.setText(R.string.live);
                    mLiveRemind.setBackground(getResources().getDrawable(R.drawable.btn_green_drawable));
                }else {
                    mLiveRemind.setText(R.string.connect_error);
                    mLiveRemind.setBackground(getResources().getDrawable(R.drawable.btn_gray_drawable));
                }
                break;
            case 10:
                // One snapshot at a time: resetSnapButton re-arms snapReady when the snapshot ends.
                // It runs on a single-thread executor that exitPlayer stops with shutdownNow.
                if(snapReady) {
                    snapReady = false;
                    if (executor == null) {
                        executor = Executors.newSingleThreadExecutor();
                    }
                    executor.execute(saveSnapshotTask);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the icon first, then shows it again only for a known status. Status 0 and any value
     * outside -1 to 5 leave it hidden.
     */
    private void updateBattery(int status, int percent) {
        if (mLowPowerStatus.getVisibility() != View.GONE) mLowPowerStatus.setVisibility(View.GONE);
        if (status == -1) { //状态未知，延时向设备查询
            DoorBell doorBell = mPlayerPanel.getPlayer(5).getDoorBell();
            if (doorBell != null)
                App.handler.postDelayed(() -> doorBell.getStatuByKey(DoorBell.P2P_ATTR_LB, 5), 1000L);
        } else if (status == 1) { //按百分比显示电量
            // Buckets by lower bound: 100 exactly gives battery_100, 99 gives battery_80, and 20
            // to 39 gives battery_20. Below 20 the icon stays hidden.
            if (percent >= 20) {
                mLowPowerStatus.setVisibility(View.VISIBLE);
                if (percent == 100) {
                    mLowPowerStatus.setImageResource(R.drawable.battery_100);
                } else if (percent >= 80) {
                    mLowPowerStatus.setImageResource(R.drawable.battery_80);
                } else if (percent >= 60) {
                    mLowPowerStatus.setImageResource(R.drawable.battery_60);
                } else if (percent >= 40) {
                    mLowPowerStatus.setImageResource(R.drawable.battery_40);
                } else if (percent >= 20) {
                    mLowPowerStatus.setImageResource(R.drawable.battery_20);
                }
            }
        } else if(status == 2){
            setBatteryIcon(R.drawable.battery_20);
        } else if(status == 3){ //低电量动画
            mLowPowerStatus.setVisibility(View.VISIBLE);
            mLowPowerStatus.setImageResource(R.drawable.low_power_list);
            // The cast needs low_power_list to be an animation-list drawable, or it throws
            // ClassCastException.
            AnimationDrawable drawable = (AnimationDrawable) mLowPowerStatus.getDrawable();
            drawable.start();
        } else if(status == 4){ //充电中
            setBatteryIcon(R.drawable.battery_charging_100);
        } else if(status == 5){ //USB充电中
            setBatteryIcon(R.drawable.usb_charging);
        }
    }

    /**
     * Shows a captured bitmap as the preview. It touches views, so it must run on the main thread.
     * Both snapshot buttons stay unclickable until resetSnapTask runs 300 ms later.
     */
    final class SnapPhotoTask implements Runnable {

        /**
         * Must be set through setBitmap before run is called. Otherwise the preview shows whatever
         * bitmap this task last held.
         */
        private Bitmap bitmap;

        public final void setBitmap(Bitmap bmp) {
            bitmap = bmp;
        }

        @Override
        public final void run() {
            mIvSnapPhoto.setImageBitmap(bitmap);
            mIvSnapPhoto.setVisibility(View.VISIBLE);
            //显示截图预览期间禁用截图按钮，延时后恢复
            mIvSnap.setClickable(false);
            mPlayerPanel.getVideoSnap().setClickable(false);
            App.handler.postDelayed(resetSnapTask, 300L);
        }
    }

    /**
     * Re-arms the snapshot guard when a snapshot ends.
     */
    static void resetSnapButton(LivePlayerActivity activity) {
        // Static and package-private, so it takes the activity as an argument. It changes only
        // this flag and leaves the buttons' clickable state as it is.
        activity.snapReady = true;
    }

    private void setBatteryIcon(int resId) {
        mLowPowerStatus.setVisibility(View.VISIBLE);
        mLowPowerStatus.setImageResource(resId);
    }

    /**
     * With refresh true, the selector icons are restored, except that the audio, talk and record
     * icons are left alone while the panel's matching view tag is true. Those tags are unboxed, so
     * each must have been set first. With refresh false, every control shows its off icon.
     */
    private void updateControlIcons(boolean refresh) {
        if (refresh) {
            if (!(boolean) mPlayerPanel.getVideoVoice().getTag(R.id.video_id_voice)) {
                boolean voiceTag = (boolean) mVideoAudio.getTag();
                mVideoAudio.setImageResource(voiceTag ? R.drawable.voice : R.drawable.voice_close);
            }
            mIvSnap.setImageResource(R.drawable.snap_seleter);
            if (!(boolean) mPlayerPanel.getVideoTalk().getTag(R.id.video_id_talk))
                mIvTalk.setImageResource(R.drawable.live_talk_selector);
            if (!(boolean) mPlayerPanel.getVideoRec().getTag(R.id.video_id_rec))
                mIvRec.setImageResource(R.drawable.live_rec_selector);
            mVideoScene.setImageResource(R.drawable.scene_selector);
            mVideoHistroy.setImageResource(R.drawable.histroy_selector);
            mDeviceSet.setImageResource(R.drawable.set_selector);
            mShare.setImageResource(R.drawable.share_selector);
            mVideoScale.setImageResource(R.drawable.magnify_selector);
        } else {
            mVideoScene.setImageResource(R.drawable.video_scene_off);
            mVideoAudio.setImageResource(R.drawable.voice_off);
            mIvSnap.setImageResource(R.drawable.snap_photo_off);
            mIvTalk.setImageResource(R.drawable.play_talk_off);
            mIvRec.setImageResource(R.drawable.rec_video_off);
            mVideoHistroy.setImageResource(R.drawable.history_off);
            mDeviceSet.setImageResource(R.drawable.set_off);
            mShare.setImageResource(R.drawable.share_light);
            mVideoScale.setImageResource(R.drawable.magnify_off);
            //重置对讲和声音的选中标记
            mPlayerPanel.getVideoTalk().setTag(R.id.video_id_talk, false);
            mPlayerPanel.getVideoVoice().setTag(R.id.video_id_voice, false);
        }
    }

    /**
     * The return button is not included, so leaving stays possible while the other controls are
     * off.
     */
    private void setControlsEnabled(boolean enabled) {
        //设置按钮是否可点击、可用
        mVideoAudio.setClickable(enabled);
        mVideoAudio.setEnabled(enabled);
        mIvSnap.setClickable(enabled);
        mIvSnap.setEnabled(enabled);
        mIvTalk.setClickable(enabled);
        mIvTalk.setEnabled(enabled);
        mIvRec.setClickable(enabled);
        mIvRec.setEnabled(enabled);
        mVideoHistroy.setClickable(enabled);
        mVideoHistroy.setEnabled(enabled);
        mDeviceSet.setClickable(enabled);
        mDeviceSet.setEnabled(enabled);
        mShare.setClickable(enabled);
        mShare.setEnabled(enabled);
        mVideoScene.setClickable(enabled);
        mVideoScene.setEnabled(enabled);
        mVideoScale.setEnabled(enabled);
        mVideoScale.setClickable(enabled);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys match those read in initData, and MISNORECEIVER keeps the start and exit mode
        // across recreation.
        outState.putInt("type", type);
        outState.putSerializable("DEVICE", device);
        outState.putSerializable("RELAY_DEVICE", relayDevice);
        outState.putBoolean("MISNORECEIVER", noReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any orientation other than portrait counts as full screen. That sets fullScreen, which
        // onBackPressed checks before exiting, and hides the toolbar.
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (portrait) {
            OrientationUtil.setPortraitMode(true, LivePlayerActivity.this);
            mToolbar.setVisibility(View.VISIBLE);
            mPlayerPanel.setTopBarHidden(true);
            fullScreen = false;
        } else {
            OrientationUtil.setPortraitMode(false, LivePlayerActivity.this);
            mToolbar.setVisibility(View.GONE);
            mPlayerPanel.setTopBarHidden(false);
            fullScreen = true;
        }

        ToastUtil.setFullScreen(!portrait, LivePlayerActivity.this);
        super.onConfigurationChanged(newConfig);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data changes nothing, even for request code 1.
        if (data == null) return;

        // Request code 1 comes from openDeviceSetup. A new nickname updates player 5's device and
        // the toolbar, and an exit extra of true closes this screen through exitPlayer.
        if (requestCode == 1) {
            String nickName = data.getStringExtra("nickName");
            if (nickName != null) {
                Device tempDev = mPlayerPanel.getPlayer(5).device;
                if(tempDev != null) {
                    tempDev.setDevNickName(nickName); //更新视频界面设备昵称
                }
                mToolbarTitle.setText(nickName);
            }
            boolean exit = data.getBooleanExtra("exit", false);
            if (exit) {
                exitPlayer();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AndPermission reports results to mPlayerPanel itself, through the .callback given with
        // each request.
    }
}

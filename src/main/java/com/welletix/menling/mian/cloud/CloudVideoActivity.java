/*
 * Plays video recordings stored on a remote device, reached through the DoorBell connection that
 * the CloudPlayer view holds. Setup in initData picks the device and starts a connection based on
 * network type, and connection, status, listing and playback results then come back as PlayerEvent
 * objects on the main thread. A successful connect or status event leads onDevStatus to request
 * the date lists, which are built into a year, month and day tree of RecoderCalendar objects; the
 * latest day's file list is fetched, and files play in order from fileList. When launched from a
 * push message, the flow skips the calendar and plays the single file named in pushMessage.
 * Lifecycle callbacks, network changes and pinch or drag gestures stop, reconnect or re-frame
 * playback through the shared player state.
 */
package com.welletix.menling.mian.cloud;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bellaLio.DoorBell;
import com.welletix.menling.R;
import com.welletix.menling.util.ConfigUtil;
import com.welletix.menling.util.AppUtils;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.system.OrientationUtil;
import com.welletix.menling.event.PlayerEvent;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.bean.CloudFile;
import com.welletix.menling.bean.DevStatus;
import com.welletix.menling.bean.Device;
import com.welletix.menling.bean.RecoderCalendar;
import com.welletix.menling.common.App;
import com.welletix.menling.mian.cloud.adapter.CloudVideoAdapter;
import com.welletix.menling.receiver.StateChangeReceiver;
import com.welletix.menling.ui.LineItemDecotation;
import com.welletix.menling.ui.customDialog.TextMessageDialog;
import com.welletix.menling.ui.customDialog.calendar.CalendarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the activity role, this class receives network-type changes from StateChangeReceiver in
 * onNetChanged, and the outcome of the storage-permission request sent from click in onSucceed and
 * onFailed.
 */
public class CloudVideoActivity extends BaseActivity implements StateChangeReceiver.NetChangeListener,
        com.yanzhenjie.permission.PermissionListener {

    /**
     * The player view also owns the connection that getDoorBell returns; nearly every method
     * reaches the device through it, and most of them assume a non-null DoorBell once initData has
     * run.
     */
    @BindView(R.id.cloud_player)
    CloudPlayer mCloudPlayer;
    @BindView(R.id.return_back)
    ImageView mReturnBack;
    @BindView(R.id.mask)
    View mMask;
    @BindView(R.id.appbar)
    AppBarLayout mAppBar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.device_name)
    TextView mDeviceName;
    @BindView(R.id.file_date)
    TextView mFileDate;
    @BindView(R.id.cloud_recyclerview)
    RecyclerView mCloudRecyclerview;
    @BindView(R.id.cloud_no_data)
    ImageView mCloudNoData;
    @BindView(R.id.clound_no_data_text)
    TextView mCloundNoDataText;
    @BindView(R.id.cloud_recoder)
    TextView mCloudRecoder;
    @BindView(R.id.btn_drop)
    RelativeLayout mBtnDrop;
    // 加载
    private ProgressDialog loadingDialog;
    // 当前选中文件
    private CloudFile currentFile;
    // 当前选中日期
    private RecoderCalendar currentDay;
    // 日历
    private CalendarView calendarView;
    // 日历弹窗
    private PopupWindow calendarPopup;
    // 时间列表
    private ArrayList<RecoderCalendar> yearList = new ArrayList<>();
    // 录像文件列表
    private ArrayList<CloudFile> fileList = new ArrayList<>();
    // 录像文件适配器
    private CloudVideoAdapter adapter;
    // adapter listener
    private CloudVideoAdapter.OnItemClickListener itemClickListener =
            this::playFileAt;
    // 当前播放文件索引
    private int currentIndex = 0;
    // function_flag
    private int functionFlag;
    // 横竖屏flag
    private boolean isPortrait = true;
    // 首次进入判断
    private boolean isFirstConnect = true;
    // 第一次调用onStart
    private boolean isFirstStart = true;
    // 是否用消息推送进入
    private boolean isFromMessage;
    // 移动网络是否提醒
    private boolean mobileRemind;
    // 是否从直播界面进入
    private boolean isFromLiveActivity;
    // 是否跳转直播界面
    private boolean backToLiveActivity;
    // 是否缩放
    private boolean isZoomed = false;
    // 是否可以录像
    private boolean canRecord = true;
    // 是否在播放视频
    private boolean isRecPlaying;
    // 缩放系数
    private float zoomScale = 1.0f;
    // NetWorkSnackbar
    private Snackbar networkSnackbar;
    // 推送消息类型
    private int pushType;
    // 推送消息
    private String pushMessage;
    // 手势
    private GestureDetector gestureDetector;
    /**
     * Both detectors are created in initViews and fed by handlePlayerTouch: one-finger events go
     * to gestureDetector and two-finger events go to scaleDetector.
     */
    private ScaleGestureDetector scaleDetector;

    /**
     * Saves the state that initData reads back on recreation, under the same keys, so a restored
     * instance does not depend on the launching intent.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("DEVICE", mCloudPlayer.getDevice());
        outState.putBoolean("ISFROMLIVEACTIVITY", isFromLiveActivity);
        outState.putBoolean("ISFROMMESSAGE", isFromMessage);
        outState.putInt("function_flag", functionFlag);
        // The push fields are written only when a push message exists; on restore they are read
        // only if ISFROMMESSAGE was true, and TYPE falls back to -1.
        if (null != pushMessage) {
            outState.putString("PUSHMESSAGE", pushMessage);
            outState.putInt("TYPE", pushType);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_cloud_video;
    }

    /**
     * Reads the launch state, sets up the list and loading dialog, and starts the first connection
     * unless the existing one from the live screen can be reused.
     */
    @Override
    protected final void initData(Bundle savedInstanceState) {
        // onStop and finish unregister from EventBus, and onStart registers again, so the
        // registration here covers the first start.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        mCloudRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mCloudRecyclerview.addItemDecoration(new LineItemDecotation(this));

        Device device;
        // Saved state wins over the intent. functionFlag is only restored here; on a fresh launch
        // it stays 0 until onDevStatus copies it from the device status.
        if (savedInstanceState != null) {
            device = (Device) savedInstanceState.getSerializable("DEVICE");
            isFromLiveActivity = savedInstanceState.getBoolean("ISFROMLIVEACTIVITY", false);
            isFromMessage = savedInstanceState.getBoolean("ISFROMMESSAGE", false);
            functionFlag = savedInstanceState.getInt("function_flag");
        } else {
            device = (Device) getIntent().getSerializableExtra("DEVICE");
            isFromLiveActivity = getIntent().getBooleanExtra("ISFROMLIVEACTIVITY", false);
            isFromMessage = getIntent().getBooleanExtra("ISFROMMESSAGE", false);
        }
        // The device must be set before any connect call below, because onSaveInstanceState and
        // later reconnects read it back from the player.
        mCloudPlayer.setDevice(device);
        // In the push path, the play button is wired to MessagePlayClickListener and the date
        // button is hidden, because only the one file from the message is offered. device is
        // dereferenced here, so the intent or saved state must supply one.
        if (isFromMessage) {
            if (savedInstanceState != null) {
                pushType = savedInstanceState.getInt("TYPE", -1);
                pushMessage = savedInstanceState.getString("PUSHMESSAGE");
            } else {
                pushType = getIntent().getIntExtra("TYPE", -1);
                pushMessage = getIntent().getStringExtra("PUSHMESSAGE");
            }

            mCloudPlayer.setPlayBtnClickListener(new MessagePlayClickListener(this));
            mDeviceName.setVisibility(View.VISIBLE);
            mDeviceName.setText(device.devNickName);
            mBtnDrop.setVisibility(View.GONE);
        }
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mobileRemind = ConfigUtil.getBoolean("mobile_network_remind");// 非wifi提示
        // The numbers match the branches of onNetChanged: 3 is handled as Wi-Fi and 4 as mobile
        // data. With mobile data and the remind setting on, no connection starts here; only the
        // warning text and continue button are shown.
        if (!isFromLiveActivity) {
            StateChangeReceiver.NET_STATE = AppUtils.getNetworkType();
            if (StateChangeReceiver.NET_STATE == 4) {
                if (mobileRemind) {
                    showPlayError(App.context
                            .getString(R.string.player_network_warning), App.context
                            .getString(R.string.player_continue));
                } else {
                    showLoading();
                    mCloudPlayer.setDoorBell(new DoorBell(device.devType));
                    mCloudPlayer.connect(device);
                }
                Log.i("CloudVideoActivity", "移动数据");
            } else if (StateChangeReceiver.NET_STATE == 3) {
                showLoading();
                mCloudPlayer.setDoorBell(new DoorBell(device.devType));
                mCloudPlayer.connect(device);
            } else {
                showNetworkDisconnect();
                mCloudPlayer.showLoading(false);
                Log.i("CloudVideoActivity", "没有任何网络");
            }
        }
        // Coming from the live screen, the activity reuses App.doorBell and asks it for status
        // instead of reconnecting. It only builds and connects a new DoorBell when none exists.
        if (isFromLiveActivity) {
            mCloudPlayer.setDoorBell(App.doorBell);
            showLoading();
            if (mCloudPlayer.getDoorBell() != null) {
                mCloudPlayer.getDoorBell().getStatus(false);
            } else {
                mCloudPlayer.setDoorBell(new DoorBell(device.devType));
                mCloudPlayer.connect(device);
            }
        }
        setupToolbar(mToolbar);
    }

    /**
     * Replays the file named by the push message. The first eight characters are passed as the
     * date and the rest as the file name, the same split that onDevStatus uses. Current playback
     * is stopped before the new request, and the message play button is hidden once playback
     * starts.
     */
    final void playRecord() {

        mCloudPlayer.stopRecPlay();
        mCloudPlayer.showLoading(true);
        resetZoom();
        // Zoom state was reset on the line above, so this call resets the viewport to the full
        // surface, using the same arguments as playFileAt.
        mCloudPlayer.setViewport(0, 0, mCloudPlayer.getSurfaceWidth(), mCloudPlayer
                .getSurfaceHeight(), 0, 1);
        mCloudPlayer.startRecPlay(pushMessage.substring(0, 8), pushMessage.substring(8));
        mCloudPlayer.getCloudMessagePlay().setVisibility(View.GONE);
    }

    /**
     * The touch listener forwards player touches to handlePlayerTouch. The keep-screen-on flag and
     * the network listener registered here are both removed in release.
     */
    @Override
    protected final void initViews() {
        gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
        scaleDetector = new ScaleGestureDetector(getApplicationContext(),
                new ScaleListener());

        mCloudPlayer.setClickable(true);
        mCloudPlayer.setOnTouchListener(new VideoTouchListener(this));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StateChangeReceiver.regNetChangeListener(this);
    }

    /**
     * Routes each touch by pointer count, so three or more fingers reach neither detector. Lifting
     * the last finger sends the all-zero viewport call that onScaleEnd also sends. Returning false
     * leaves the event unconsumed, so the clickable player still gets its own touch handling.
     */
    final boolean handlePlayerTouch(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            gestureDetector.onTouchEvent(event);
        } else if (event.getPointerCount() == 2) {
            scaleDetector.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                mCloudPlayer.setViewport(0, 0, 0, 0, 0, 0);
                break;
        }
        return false;
    }

    /**
     * A single handler serves three views. The date view opens the calendar popup on the current
     * day's month. The record view starts or stops local recording, chosen by comparing its
     * current label with the record string.
     */
    @OnClick({R.id.return_back, R.id.file_date, R.id.cloud_recoder})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.return_back:
                // Disabling the back view before finish stops a second tap from running finish
                // again while the activity closes.
                mReturnBack.setClickable(false);
                finish();
                break;
            case R.id.file_date:
                // calendarView exists only after the first successful day-list response. That same
                // response handling sets currentDay, which the lookup below dereferences. The
                // popup itself is created lazily, on first use.
                if (calendarView != null) {
                    if (calendarPopup == null) {
                        initCalendarPopup();
                    }
                    if (!calendarPopup.isShowing()) {
                        // findCalendar with type 2 returns the month entry of the current day's
                        // year and month, so the calendar opens on that month with the current day
                        // marked.
                        RecoderCalendar findCalendar = findCalendar(2, currentDay.year,
                                currentDay.month);
                        calendarView.showDate(findCalendar);
                        calendarView.setChooseDate(currentDay);
                        if (!isFinishing()) {
                            calendarPopup.showAtLocation((View) findViewById(R.id.cloud_content),
                                    Gravity.CENTER, 0, 0);
                            mMask.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case R.id.cloud_recoder:
                // The label doubles as the recording state: onSucceed switches it to the save
                // text, and resetRecordButton switches it back. Record starts only after storage
                // permission is granted.
                if (mCloudRecoder.getText().equals(getResources().getString(R.string
                        .liveplayer_record))) {
                    // The request code 512 here must match the check in onSucceed below.
                    com.yanzhenjie.permission.AndPermission.with(this)
                            .requestCode(512)
                            .permission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                            .rationale(new PermissionRationaleListener(this))
                            .callback(this)
                            .send();
                } else {
                    // Stops recording and restores the label, and sets canRecord so a single tap
                    // can toggle the seek panel again.
                    resetRecordButton();
                    canRecord = true;
                }
                break;
            default:
                break;
        }
    }

    // 录像权限callback
    @Override
    public final void onSucceed(int requestCode, List<String> grantPermissions) {
        // Only the request code sent from click is acted on. The label changes to save so the next
        // click stops recording. Hiding the seek panel and clearing canRecord keep single taps
        // from reopening it during recording.
        if (requestCode == 512) {
            mCloudPlayer.startLocalRecord();
            mCloudRecoder.setText(R.string.save);
            mCloudPlayer.setSeekPanelVisible(false);
            canRecord = false;
        }
    }

    @Override
    public final void onFailed(int requestCode, List<String> permissions) {
        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(this).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int perssionRequestCode, @NonNull String[] permission,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(perssionRequestCode, permission, grantResults);
    }

    // 网络状态改变时的操作
    @Override
    public final void onNetChanged(int state) {
        // Every branch first stops playback through stopPlayback, which also clears currentFile so
        // that a later reconnect can restart the same file. On Wi-Fi, the connection is reopened
        // only when a device is known.
        if (state == 3) {// WIFI网络
            Log.i("CloudVideoActivity", "wifi网络");
            dismissNetworkSnackbar();
            stopPlayback();
            if (mCloudPlayer.getDevice() != null) {
                mCloudPlayer.showLoading(true);
                mCloudPlayer.connectDoorBell();
            }
        } else if (state == 4) {// 移动数据
            Log.i("CloudVideoActivity", "移动数据");
            stopPlayback();
            dismissNetworkSnackbar();
            // With mobile data and reminders on, the connection stays down and the continue prompt
            // is shown. Otherwise the spinner appears and the connection is reopened when a device
            // is set.
            if (mobileRemind) {// 需要提示
                showPlayError(App.context
                        .getString(R.string.player_network_warning), App.context
                        .getString(R.string.player_continue));
            } else {// 不需要提示，连接
                mCloudPlayer.showLoading(true);
                if (mCloudPlayer.getDevice() != null) {
                    mCloudPlayer.connectDoorBell();
                }
            }
        } else {
            Log.i("CloudVideoActivity", "没有任何网络");
            stopPlayback();
            showNetworkDisconnect();
        }
    }

    /**
     * The snackbar is indefinite, so it stays visible until dismissNetworkSnackbar hides it after
     * the network returns. Its action button is handled by WifiSettingsListener.
     */
    private void showNetworkDisconnect() {
        networkSnackbar = Snackbar.make(findViewById(R.id.cloud_coordinatorLayout), R.string
                        .network_disconnect,
                Snackbar.LENGTH_INDEFINITE);
        networkSnackbar.setAction(R.string.setup_title, new WifiSettingsListener(this));
        networkSnackbar.setActionTextColor(getResources().getColor(R.color.red_ff0000));
        networkSnackbar.show();
    }

    private void dismissNetworkSnackbar() {
        if (networkSnackbar != null) {
            networkSnackbar.dismiss();
        }
    }

    // 播放指定文件
    private void playFileAt(int position) {

        // Ignores the request unless calendar data has loaded, a day is selected and the position
        // is inside fileList. In the push-message path yearList stays empty, so this returns at
        // once there.
        if (yearList.size() == 0 || currentDay == null || position < 0 || position >= fileList
                .size()) {
            return;
        }
        // currentIndex is updated even when the file is already playing, because the playback-over
        // handler advances from this index.
        currentIndex = position;
        final CloudFile cloudFile = fileList.get(position);
        // Comparing references makes a repeat selection of the playing file a no-op. stopPlayback
        // and onStop clear currentFile, so after a reconnect the same file starts again.
        if (currentFile == cloudFile) {
            return;
        }
        // The record button stays disabled and isRecPlaying stays false until the I-frame event
        // (type 12) reports that the new stream is showing.
        mCloudPlayer.showLoading(true);
        mCloudPlayer.setSeekPanelVisible(false);
        isRecPlaying = false;
        resetRecordButton();
        setRecordButtonEnabled(false);
        mCloudPlayer.stopRecPlay();
        currentFile = cloudFile;
        resetZoom();
        mCloudPlayer.setViewport(0, 0, mCloudPlayer.getSurfaceWidth(), mCloudPlayer
                .getSurfaceHeight(), 0, 1);
        // Builds the day folder name as a four-digit year followed by a two-digit month and day.
        // For example, month 3 and day 7 become 03 and 07.
        String date = String.format(Locale.getDefault(), "%d%02d%02d", currentDay.year,
                currentDay.month, currentDay.day);
        mCloudPlayer.startRecPlay(date, cloudFile.recTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCloudPlayer.getDoorBell() != null) {
            Log.i("CloudVideoActivity", "onPause ");
            mCloudPlayer.stopRecPlay();
            mCloudPlayer.showLoading(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        resetZoom();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        if (mCloudPlayer.getDoorBell() != null) {
            if (!backToLiveActivity) {
                Log.i("CloudVideoActivity", "onStop ");
                mCloudPlayer.getDoorBell().disConnect();
                currentFile = null;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        if (mCloudPlayer.getDoorBell() != null && !isFirstStart) {
            Log.i("CloudVideoActivity", "onStart ");
            mCloudPlayer.showLoading(true);
            mCloudPlayer.connect(mCloudPlayer.getDevice());
        }
        isFirstStart = false;
    }

    /**
     * Passes !backToLiveActivity so the player keeps the connection when handing back to the live
     * screen. Clearing currentFile makes the next playFileAt call start the stream even for the
     * same file.
     */
    private void stopPlayback() {
        mCloudPlayer.stopAndDisconnect(!backToLiveActivity);
        resetRecordButton();
        setRecordButtonEnabled(false);
        currentFile = null;
    }

    /**
     * The color and the enabled and clickable states always change together, so the gray look
     * matches a button that ignores taps.
     */
    private void setRecordButtonEnabled(boolean enabled) {
        mCloudRecoder.setTextColor(getResources().getColor(enabled ?
                R.color.black_text_click_selector : R.color.gray));
        mCloudRecoder.setEnabled(enabled);
        mCloudRecoder.setClickable(enabled);
    }

    /**
     * Every player result arrives here on the main thread, and event.type selects the branch. The
     * error, listing and playback results each drive the next step of the flow.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(PlayerEvent event) {
        switch (event.type) {
            // ---------- error ----------------
            case 1:
                // Type 1 is the connect result. A non-empty event text is used as a device-name
                // prefix with two trailing spaces, so text "Door" gives "Door  " followed by the
                // message.
                int errorCode = event.code;
                String deviceName = "";
                if (event.text != null && !event.text.equals("")) {
                    deviceName = event.text + "  ";
                }
                // A successful connect is handled exactly like a status report (type 6) and
                // carries the status with it.
                if (errorCode == DoorBell.CONNECT_SUCC) {
                    onDevStatus(event.status);
                } else if (errorCode == DoorBell.CONNECT_NOT_ONLINE) {
                    // The offline dialog cannot be cancelled; its only action goes through
                    // ExitOnConfirmListener.
                    showErrorDialog(getString(R.string.device_not_online));
                } else if (errorCode == DoorBell.ERROR_P2P_LOGIN_MAX_USERS) { // 连接已满
                    // These three errors show the message and also close the connection. The
                    // fallback branch below only shows the message and leaves the connection as it
                    // is.
                    showErrorAndDisconnect(deviceName + App.context.getString(R
                            .string.login_max_error));
                } else if (errorCode == DoorBell.ERROR_P2P_INVALID_SHARE_CODE) { // 校验错误
                    showErrorAndDisconnect(deviceName + App.context.getString(R.string.verift_error));
                } else if (errorCode == DoorBell.ERROR_P2P_MAX_VERIFY_USER) { // 校验用户超过次数
                    showErrorAndDisconnect(deviceName + App.context.getString(R.string
                            .verify_max_error));
                } else { // 其它错误
                    showPlayError(deviceName + App.context
                            .getString(R.string.device_connect_failed), App.context
                            .getString(R.string.player_continue));
                }
                break;

            // 设备状态
            case 6:
                onDevStatus(event.status);
                break;

            // 获取年列表
            case 8:
                // Type 8 is the year list. Any non-zero code, an empty or "[]" body, or a JSON
                // error ends in showNoData.
                if (event.code != 0) {
                    showNoData();
                    break;
                }
                // The year list is rebuilt from scratch on each response, so repeated responses do
                // not add duplicate years.
                yearList.clear();
                // 解析
                String yearsJson = event.text;
                Log.i("CloudVideoActivity", "yearJson ："+yearsJson);
                try {
                    if (yearsJson != null && !yearsJson.equals("") && !yearsJson.equals("[]")) {
                        JSONArray array = new JSONArray(yearsJson);
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            String year = array.getString(i);
                            // Each array entry is read as a string and turned into a year-only
                            // entry with month and day set to 0.
                            RecoderCalendar calendar = new RecoderCalendar(Integer.parseInt(year),
                                    0, 0);
                            yearList.add(calendar);
                        }
                        Collections.sort(yearList);
                        // After sorting, the day list is requested only for the last entry of
                        // yearList. The reply comes back as type 9.
                        if (yearList.size() > 0) {
                            // 获取月列表或日列表
                            RecoderCalendar calendar = yearList.get(yearList.size() - 1);
                            mCloudPlayer.getDoorBell().getRecDayList(String.valueOf(calendar.year));
                        } else {
                            showNoData();
                        }
                    } else {
                        showNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNoData();
                }
                break;

            // 获取日列表
            case 9:
                // Type 9 is the day list, and it comes in one of two formats. An error code, an
                // empty body or a JSON error all end in updateCalendar(false), which shows the
                // no-data state.
                if (event.code != 0) {
                    updateCalendar(false, null);
                    break;
                }
                String daysJson = event.text;
                Log.i("CloudVideoActivity", "dayJson ："+daysJson);
                try {
                    if (daysJson != null && !daysJson.equals("") && !daysJson.equals("[]")) {
                        RecoderCalendar rootCalendar = null;
                        // The format follows the same test as requestCalendarData. For example,
                        // functionFlag 21 gives 21 % 10 = 1, so the object form is used; 20 gives
                        // 0, so the flat folder array is used.
                        if (functionFlag % 10 > 0) {
                            JSONObject object = new JSONObject(daysJson);
                            int year = object.getInt("year");
                            // In the object form, months are added to the year entry that the
                            // type-8 response already put in yearList. That year must therefore be
                            // present, because its entry is dereferenced below.
                            rootCalendar = findCalendar(1, year);
                            String monthList = object.getString("datelist");
                            JSONArray monthArray = new JSONArray(monthList);
                            int monthNum = monthArray.length();
                            for (int i = 0; i < monthNum; i++) {
                                JSONObject monthObject = monthArray.getJSONObject(i);
                                int month = monthObject.getInt("month");
                                // Each month object carries its day numbers as an array; each day
                                // becomes a RecoderCalendar under the month, and the days are
                                // sorted before the month is attached.
                                String days = monthObject.getString("date");
                                RecoderCalendar monthCalendar = new RecoderCalendar(year, month, 0);
                                JSONArray dayArray = new JSONArray(days);
                                int daysSize = dayArray.length();
                                for (int j = 0; j < daysSize; j++) {
                                    int day = dayArray.getInt(j);
                                    RecoderCalendar calendar = new RecoderCalendar(year, month,
                                            day);
                                    if (monthCalendar.mDayList == null) {
                                        monthCalendar.mDayList = new ArrayList<>();
                                    }
                                    monthCalendar.mDayList.add(calendar);
                                }
                                Collections.sort(monthCalendar.mDayList);
                                if (rootCalendar.mMonthList == null) {
                                    rootCalendar.mMonthList = new ArrayList<>();
                                }
                                rootCalendar.mMonthList.add(monthCalendar);
                            }
                            Collections.sort(rootCalendar.mMonthList);
                        } else {

                            // In the flat form, yearList is rebuilt to hold one year. That year
                            // comes from the first four characters of the first folder, and every
                            // later folder is filed under it.
                            JSONArray daysArray = new JSONArray(daysJson);
                            int size = daysArray.length();
                            yearList.clear();
                            for (int i = 0; i < size; i++) {
                                JSONObject object = daysArray.getJSONObject(i);
                                String days = object.getString("folder");
                                if (rootCalendar == null) {
                                    int year = Integer.parseInt(days.substring(0, 4));
                                    rootCalendar = new RecoderCalendar(year, 0, 0);
                                }
                                RecoderCalendar monthCalendar = null;
                                if (rootCalendar.mMonthList == null) {
                                    rootCalendar.mMonthList = new ArrayList<>();
                                }
                                // Characters 4 and 5 give the month and characters 6 and 7 give
                                // the day. A folder whose month and day read "0307" goes into
                                // month 3 as day 7.
                                int month = Integer.parseInt(days.substring(4, 6));
                                boolean canNew = true;
                                // If the month already has an entry, the day is added to it;
                                // otherwise a new month entry is created. This avoids duplicate
                                // months when folders share a month.
                                for (RecoderCalendar monthEntry : rootCalendar.mMonthList) {
                                    if (month == monthEntry.month) {
                                        monthCalendar = monthEntry;
                                        canNew = false;
                                        break;
                                    }
                                }
                                if (canNew) {
                                    monthCalendar = new RecoderCalendar(rootCalendar.year, month, 0);
                                    rootCalendar.mMonthList.add(monthCalendar);
                                }
                                int day = Integer.parseInt(days.substring(6, 8));
                                RecoderCalendar calendar = new RecoderCalendar(rootCalendar.year, month, day);
                                if (monthCalendar.mDayList == null) {
                                    monthCalendar.mDayList = new ArrayList<>();
                                }
                                monthCalendar.mDayList.add(calendar);
                            }
                            // Days are sorted within each month first, then the months themselves,
                            // so the last month's last day is the newest entry in sort order.
                            for (int i = 0; i < rootCalendar.mMonthList.size(); i++) {
                                Collections.sort(rootCalendar.mMonthList.get(i).mDayList);
                            }
                            Collections.sort(rootCalendar.mMonthList);
                            yearList.add(rootCalendar);
                        }
                        // Which part is refreshed depends on the calendar view's current item
                        // type. For type 2 the whole year root is passed. For type 3 one month is
                        // passed: the last month when getCurArrow is 0, otherwise the first. Any
                        // other type refreshes nothing.
                        if (calendarView == null || calendarView.getCurItemType() == 2) {
                            updateCalendar(true, rootCalendar);
                        } else if (calendarView.getCurItemType() == 3) {
                            //符合月和天条件的格式化，丢年
                            RecoderCalendar mCalendar = rootCalendar.mMonthList.get(calendarView
                                    .getCurArrow() == 0 ? rootCalendar.mMonthList.size() - 1 : 0);
                            updateCalendar(true, mCalendar);
                        }
                        // While the popup is closed, the header jumps to the last day of the last
                        // month and its files are loaded. For example, months 3 and 7 with July
                        // days 2 and 9 select 7/9.
                        if (calendarPopup == null || !calendarPopup.isShowing()) {
                            //改变头，变成最大月，最近日期
                            int size = rootCalendar.mMonthList.get(rootCalendar.mMonthList.size() -
                                    1).mDayList.size();
                            currentDay = rootCalendar.mMonthList.get(rootCalendar.mMonthList.size() -
                                    1).mDayList.get(size - 1);
                            selectDay(currentDay);
                        }
                    } else {
                        updateCalendar(false, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    updateCalendar(false, null);
                }
                break;

            // 获取录像文件列表
            case 10:
                // Type 10 is the file list for currentDay. Unlike the other listings it is read
                // from event.value, and currentDay must already be set by selectDay.
                String filesJson = event.value;
                Log.i("CloudVideoActivity", "file_list : " + filesJson);
                if (filesJson != null && !filesJson.equals("") && !filesJson.equals("[]")) {
                    RecoderCalendar calendar = currentDay;
                    // The day's file list is replaced rather than appended to, so the cache that
                    // selectDay reuses always reflects the latest response.
                    calendar.mFileList = new ArrayList<>();
                    try {
                        JSONArray fileArray = new JSONArray(filesJson);
                        int size = fileArray.length();
                        // The array is walked from the end, but the sort afterwards sets the final
                        // order.
                        for (int i = size - 1; i >= 0; i--) {
                            JSONObject object = fileArray.getJSONObject(i);
                            String file = object.getString("file");
                            // A missing type leaves -1 and a missing length leaves "15", so one
                            // incomplete entry does not discard the whole list.
                            int type = -1;
                            try {
                                type = object.getInt("type");
                            } catch (Exception e) {
                            }
                            String last = "15";
                            try {
                                last = object.getString("last");
                            } catch (Exception e) {

                            }
                            CloudFile cloudFile = new CloudFile();
                            cloudFile.recTime = file;
                            cloudFile.recType = type;
                            cloudFile.recLength = last;
                            calendar.mFileList.add(cloudFile);
                        }
                        Collections.sort(calendar.mFileList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (calendar.mFileList.size() == 0) {
                        updateFileList(false, null);
                    } else {
                        updateFileList(true, calendar);
                    }
                } else {
                    updateFileList(false, null);
                }
                break;

            // 获取到I帧
            case 12:
                // Only code 1 marks playback as running. That flag, together with canRecord, gates
                // the seek panel toggle on a single tap.
                isRecPlaying = (event.code == 1);
                Log.i("CloudVideoActivity","TYPE_GOT_IFRAME ");
                // The first frame clears the spinner, status text and continue button. It also
                // re-enables play and the record button, which playFileAt disabled before the
                // stream started.
                mCloudPlayer.showLoading(false);
                mCloudPlayer.getStatusText().setVisibility(View.GONE);
                mCloudPlayer.getBtnPlayContinue().setVisibility(View.GONE);
                canRecord = true;
                mCloudPlayer.setPlayEnabled(true);
                setRecordButtonEnabled(true);
                break;

            // 回放出错
            case 1111:
                // Type 1111 only shows the play-error text and hides the spinner. The stream is
                // not stopped, and no reconnect is attempted.
                Log.i("CloudVideoActivity","TYPE_REC_PLAY_ERROR ");
                mCloudPlayer.getStatusText().setVisibility(View.VISIBLE);
                mCloudPlayer.getStatusText().setText(R.string.play_error);
                mCloudPlayer.showLoading(false);
                break;

            // 回放异常
            case 13:
                Log.i("CloudVideoActivity","PLAYABNORMAL ");
                // code -1 skips the error UI, but the player is still stopped and reconnected.
                if (event.code != -1) {
                    mCloudPlayer.showLoading(true);
                    mCloudPlayer.getCloudPlayError().setVisibility(View.VISIBLE);
                    mCloudPlayer.getBtnPlayContinue().setVisibility(View.GONE);
                    mCloudPlayer.getStatusText().setVisibility(View.GONE);
                }
                // Stopping clears currentFile, so once the reconnect succeeds, onDevStatus's
                // later-connect branch can replay the file at currentIndex.
                stopPlayback();
                mCloudPlayer.connect(mCloudPlayer.getDevice());
                break;

            // 无数据
            case 19:
                // For type 19, the spinner stays visible while play and recording are disabled,
                // until a later I-frame event re-enables them.
                Log.i("CloudVideoActivity","TYPE_NO_DATA ");
                mCloudPlayer.showLoading(true);
                mCloudPlayer.setPlayEnabled(false);
                setRecordButtonEnabled(false);
                break;

            // 观看人数过多
            case 15:
                // Too many viewers: the calendar popup and loading dialog are closed, playback
                // stops, and a dialog that cannot be cancelled is shown.
                dismissCalendarPopup();
                hideLoading();
                stopPlayback();
                showErrorDialog(getString(R.string.live_error_many_prople));
                break;

            // 回放结束
            case 11:
                // Type 11 ends one file. In the push path the message play button is shown again
                // so playRecord can replay the file. Otherwise the next file in the list plays.
                Log.i("CloudVideoActivity","TYPE_REC_PLAY_OVER");
                resetRecordButton();
                if (isFromMessage) {
                    mCloudPlayer.stopRecPlay();
                    mCloudPlayer.getCloudMessagePlay().setVisibility(View.VISIBLE);
                } else {
                    mCloudPlayer.showLoading(true);
                    // For example, with three files and currentIndex 1, index 2 is selected,
                    // played and scrolled to. When it is already 2, the end text is shown instead.
                    if (currentIndex < fileList.size() - 1) {
                        ++currentIndex;
                        adapter.selectedPosition = currentIndex;
                        Log.i("CloudVideoActivity","RECPLAYOVER startRecPlay");
                        playFileAt(currentIndex);
                        mCloudRecyclerview.scrollToPosition(currentIndex);
                        adapter.notifyDataSetChanged();
                    } else if (currentIndex == fileList.size() - 1) {
                        mCloudPlayer.stopRecPlay();
                        mCloudPlayer.setStatusVisibility(View.VISIBLE);
                        mCloudPlayer.getStatusText().setText(R.string.vrc_play_end);
                        mCloudPlayer.getBtnPlayContinue().setVisibility(View.GONE);
                        mCloudPlayer.showLoading(false);
                    }
                }
                // These run after either branch. isRecPlaying and the record button stay off until
                // the next file's I-frame event.
                mCloudPlayer.setSeekPanelVisible(false);
                setRecordButtonEnabled(false);
                isRecPlaying = false;
                break;

            // 回放总时长
            case 16:
                // Type 16 carries the total length in event.code and also marks playback as
                // running. Type 17 then moves the seek bar within that length.
                int max = event.code;
                isRecPlaying = true;
                mCloudPlayer.setSeekMax(max);
                break;

            // 回放进度
            case 17:
                int progress = event.code;
                mCloudPlayer.setSeekProgress(progress);
                break;

            default:
                break;
        }
    }

    /**
     * The label goes back to record only if it currently shows save. The player's local recording
     * is told to stop either way, so callers need not check whether recording is on.
     */
    private void resetRecordButton() {
        if (mCloudRecoder.getText().equals(getResources().getString(R.string.save))) {
            mCloudRecoder.setText(R.string.liveplayer_record);
        }
        mCloudPlayer.stopLocalRecord();
    }

    /**
     * The dialog has no cancel button and cannot be dismissed by back or an outside touch, so its
     * confirm action through ExitOnConfirmListener is the only way out.
     */
    private void showErrorDialog(String msg) {
        final TextMessageDialog textMessageDialog = new TextMessageDialog(this)
                .hideCancelButton()
                .disableTouchOutsideCancel()
                .setTitleText(getString(R.string.remind))
                .setMessageText(msg)
                .setActionListener(new ExitOnConfirmListener(this));
        textMessageDialog.setCancelable(false);
        textMessageDialog.show();
    }

    /**
     * Shows the message with the continue button and then closes the current connection; the
     * DoorBell must not be null here.
     */
    private void showErrorAndDisconnect(String msg) {
        showPlayError(msg, App.context.getString(R.string.player_continue));
        mCloudPlayer.getDoorBell().disConnect();
    }

    /**
     * Handles both a status report and a successful connect. With no SD card the flow stops at the
     * dialog. Otherwise functionFlag is updated before requestCalendarData reads it.
     */
    private void onDevStatus(DevStatus stat) {
        if (stat != null) {
            Log.i("CloudVideoActivity","stat.sd_total : "+stat.sd_total);
            if (stat.sd_total == 0) {
                showErrorDialog(getString(R.string.no_sdCard));
                return;
            }
            functionFlag = stat.function_flag;
        }
        mCloudPlayer.updateSurface();
        // The first connect starts the initial load. In the push path a one-entry fileList and
        // adapter are built from the message and that file plays. No click listener is set on that
        // adapter, and playFileAt would ignore it anyway because yearList is empty.
        if (isFirstConnect) {
            Log.i("CloudVideoActivity","isFristConnect ");
            isFirstConnect = false;
            if (isFromMessage) {
                mCloudPlayer.showLoading(true);
                Log.i("CloudVideoActivity","Const.TYPE : "+pushType);
                Log.i("CloudVideoActivity","playStr.substring(0,8) : "+pushMessage.substring(0,8));
                Log.i("CloudVideoActivity","playStr.substring(8) : "+pushMessage.substring(8));
                CloudFile mCloudFile = new CloudFile();
                mCloudFile.recTime = pushMessage.substring(8);
                mCloudFile.recLength = "";
                mCloudFile.recType = pushType;
                fileList.add(mCloudFile);
                adapter = new CloudVideoAdapter(fileList, mCloudRecyclerview);
                adapter.selectedPosition = 0;
                mCloudRecyclerview.setAdapter(adapter);
                mCloudPlayer.startRecPlay(pushMessage.substring(0, 8),
                        pushMessage.substring(8));
                hideLoading();
            } else {
                requestCalendarData();
            }
        } else {
            // A later connect, after onStart, a network change or a playback fault, resumes the
            // load from the last step reached. No years means the calendar is requested again, no
            // files means the current day is reloaded, and otherwise the file at currentIndex
            // plays.
            if (isFromMessage) {
                Log.i("CloudVideoActivity","isFromMessage ");
                mCloudPlayer.stopRecPlay();
                // 录像回放
                mCloudPlayer.startRecPlay(pushMessage.substring(0, 8),
                        pushMessage.substring(8));
                mBtnDrop.setVisibility(View.GONE);
            } else {
                Log.i("CloudVideoActivity","else ");
                if (yearList.size() == 0) {
                    requestCalendarData();
                } else if (fileList.size() == 0) {
                    selectDay(currentDay);
                } else {
                    playFileAt(currentIndex);
                    mBtnDrop.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * With functionFlag 21 the year list is requested first, and that reply asks for the day list
     * of the newest year. With 20 the day list is requested without a year and returns the flat
     * folder format.
     */
    private void requestCalendarData() {
        if (functionFlag % 10 > 0) { // 请求年列表
            mCloudPlayer.getDoorBell().getRecYearList();
        } else { // 请求日列表
            mCloudPlayer.getDoorBell().getRecDayList(null);
        }
    }

    // 显示Canlendar
    private void updateCalendar(boolean success, RecoderCalendar root) {
        // On success, the first call creates the calendar view on yearList along with its popup.
        // Later calls refresh the popup only while it is open. While it is closed, the player
        // spinner is shown because a day's files are about to load.
        hideLoading();
        if (success) {
            if (calendarView == null) {
                calendarView = new CalendarView(this);
                calendarView.setYearList(yearList);
                calendarView.setListener(new CalendarSelectListener(this));
                initCalendarPopup();
            } else if (calendarPopup != null && calendarPopup.isShowing()) {
                calendarView.showDate(root);
            }
            if (calendarPopup == null || !calendarPopup.isShowing()) {
                mCloudPlayer.showLoading(true);
            }
            mBtnDrop.setVisibility(View.VISIBLE);
            mCloudNoData.setVisibility(View.GONE);
            mCloundNoDataText.setVisibility(View.GONE);

        } else {
            showNoData();
        }
    }


    private void initCalendarPopup() {
        // The popup is six sevenths of the screen width, so a 1080 px screen gives 6480 / 7 = 925
        // px. The transparent background together with outside touch lets a tap outside close it,
        // and PopupDismissListener receives the dismissal.
        calendarPopup = new PopupWindow(calendarView, ToastUtil.getScreenWidth() * 6 / 7, ViewGroup
                .LayoutParams.WRAP_CONTENT, true);
        calendarPopup.setFocusable(true);
        calendarPopup.setOutsideTouchable(true);
        calendarPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        calendarPopup.setAnimationStyle(R.style.popup_alpha);
        calendarPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Safe to call whether or not the popup has been created. It is used before error dialogs and
     * in release.
     */
    final void dismissCalendarPopup() {
        if (calendarPopup != null && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
        }
    }

    // 查找年月
    private RecoderCalendar findCalendar(int findType, int... newDate) {
        for (RecoderCalendar calendar : yearList) {
            if (calendar.year == newDate[0]) {
                if (findType == 1) {
                    return calendar;
                }
                for (RecoderCalendar day : calendar.mMonthList) {
                    if (day.month == newDate[1] && findType == 2) {
                        return day;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Shows the empty state and closes the connection, unless the connection came from the live
     * screen and must stay open for it.
     */
    private void showNoData() {
        hideLoading();
        mCloudPlayer.showLoading(false);
        mBtnDrop.setVisibility(View.GONE);
        mCloudNoData.setVisibility(View.VISIBLE);
        mCloundNoDataText.setVisibility(View.VISIBLE);
        if (!isFromLiveActivity) {
            mCloudPlayer.getDoorBell().disConnect();
        }
        setRecordButtonEnabled(false);
    }

    /**
     * The header uses spaced separators, so month 3 and day 7 show as "- 03 - 07" after the year.
     * Cached files are shown at once; otherwise the list is requested and comes back as event type
     * 10.
     */
    final void selectDay(RecoderCalendar day) {
        showLoading();
        currentDay = day;
        mFileDate.setText(String.format(Locale.getDefault(), "%d - %02d - %02d", day.year, day
                .month, day.day));
        if (day.mFileList == null || day.mFileList.size() == 0) {
            String date = String.format(Locale.getDefault(), "%d%02d%02d", day.year, day.month,
                    day.day);
            mCloudPlayer.getDoorBell().getRecFileList(date);
        } else {
            updateFileList(true, day);
        }
    }

    /**
     * The adapter is bound to fileList itself, so refilling that list and calling
     * notifyDataSetChanged updates it. It is created once with the click listener and then reused.
     * After each refresh, selection moves to the first row and that file plays, unless it is
     * already the playing file.
     */
    private void updateFileList(boolean success, RecoderCalendar calendar) {
        if (success) {
            fileList.clear();
            fileList.addAll(calendar.mFileList);
            mCloudRecyclerview.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new CloudVideoAdapter(fileList, mCloudRecyclerview);
                adapter.setOnItemClickListener(itemClickListener);
                adapter.selectedPosition = 0;
                mCloudRecyclerview.setAdapter(adapter);
            } else {
                adapter.selectedPosition = 0;
                adapter.notifyDataSetChanged();
            }
            playFileAt(0);
            mCloudNoData.setVisibility(View.GONE);
            mCloundNoDataText.setVisibility(View.GONE);
        } else {
            // The failure path hides the list, stops any playback and disables recording, leaving
            // the no-data image and text visible.
            mCloudRecyclerview.setVisibility(View.GONE);
            mCloudPlayer.stopRecPlay();
            mCloudPlayer.showLoading(false);
            mCloudNoData.setVisibility(View.VISIBLE);
            mCloundNoDataText.setVisibility(View.VISIBLE);
            setRecordButtonEnabled(false);
        }
        hideLoading();
    }

    /**
     * Puts the message and button label in the player's status area and hides both the dialog and
     * the player spinner, so the prompt stays in view.
     */
    private void showPlayError(String errMsg, String btnText) {
        mCloudPlayer.setStatusVisibility(View.VISIBLE);
        mCloudPlayer.getStatusText().setText(errMsg);
        mCloudPlayer.getBtnPlayContinue().setText(btnText);
        hideLoading();
        mCloudPlayer.showLoading(false);
    }


    // 监听切换横竖屏时调用
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait places the player below the app bar at full width with a 16:9 height; a 1080 px
        // width gives 9720 / 16 = 607 px. Landscape hides the toolbar and makes the player fill
        // its parent.
        isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            OrientationUtil.setPortraitMode(true, CloudVideoActivity.this);
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            OrientationUtil.setPortraitMode(false, CloudVideoActivity.this);
            mToolbar.setVisibility(View.GONE);
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCloudPlayer
                .getLayoutParams();
        ConstraintLayout.LayoutParams llParams = (ConstraintLayout.LayoutParams)mCloudPlayer.
                getPlayerCloudConstraintLayout().getLayoutParams();
        int screenW = ToastUtil.getScreenWidth();
        int screenH = ToastUtil.getScreenHeight();
        if (isPortrait) {
            params.dimensionRatio = "h," + "16:9";
            params.verticalBias = -1.0f;
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            params.topToTop = ConstraintLayout.LayoutParams.UNSET;
            params.topToBottom = mAppBar.getId();
            params.width = screenW;
            params.height = screenW * 9 / 16;
            llParams.dimensionRatio = "h," + "16:9";
        } else {
            params.dimensionRatio = null;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            params.verticalBias = 0.5f;
            // In landscape the player fills its parent.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Picks which side of the inner layout is derived from the 16:9 ratio. A 1440 x 1080
            // screen gives 1080 * 16 / 9 = 1920, which exceeds 1440, so the height is derived from
            // the full width. A 2340 x 1080 screen does not exceed it, so the width is derived
            // from the full height.
            if (screenH * 16 / 9 > screenW) {
                llParams.dimensionRatio = "h,16:9";
            } else {
                llParams.dimensionRatio = "w,16:9";
            }

        }
        Log.i("CloudVideoActivity","layoutParams.width : "+params.width
                +" , layoutParams.height : "+params.height);
        mCloudPlayer.getPlayerCloudConstraintLayout().setLayoutParams(llParams);
        mCloudPlayer.setLayoutParams(params);
        // The surface size changes with the layout, so any zoom built for the old size is dropped.
        // Full screen is switched on only in landscape, and the base class is called after the
        // layout is updated.
        resetZoom();
        ToastUtil.setFullScreen(!isPortrait, CloudVideoActivity.this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only the zoom fields are reset here; each caller that needs the picture reset sets the
     * viewport itself.
     */
    private void resetZoom() {
        isZoomed = false;
        zoomScale = 1.0f;
    }

    /**
     * Both helpers check isShowing first, so repeated show or hide calls from different event
     * branches are harmless.
     */
    private void showLoading() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    final void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 界面销毁时，停止通信，清空数据
     */
    @Override
    public final void release() {
        // Undoes what initViews registered and set. The popup is closed before its field is
        // cleared. The connection is destroyed unless it is being handed back to the live screen,
        // and any local recording is stopped first.
        StateChangeReceiver.unRegNetChangeListener(this);
        dismissCalendarPopup();
        calendarPopup = null;
        mCloudPlayer.stopLocalRecord();

        if (mCloudPlayer.getDoorBell() != null) {
            if (!backToLiveActivity) {
                mCloudPlayer.destroyDoorBell();
            }
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns the screen to portrait, and the next back press finishes
        // the activity.
        if (!isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Unregistering first stops further player events from reaching a finishing activity. The
        // flag passed to the player is set only when this screen was opened from the live screen,
        // and it is set before super.finish so onStop and release see it.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        if (isFromLiveActivity) {
            backToLiveActivity = true;
        }
        mCloudPlayer.setBack2LiveActivity(backToLiveActivity);
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
    }

    /**
     * Pans a zoomed picture with one finger. lastX and lastY hold the point of the previous pan
     * step, and 0 means not yet set.
     */
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private float lastX = 0f;
        private float lastY = 0f;

        @Override
        public final boolean onDown(MotionEvent e) {
            lastX = 0f;
            lastY = 0f;
            return super.onDown(e);
        }

        @Override
        public final boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float
                distanceX, float distanceY) {
            // Pans only while zoomed, with a single pointer in both events and a live connection;
            // otherwise the scroll is left unhandled.
            if (isZoomed && downEvent != null &&
                    currentEvent != null &&
                    downEvent.getPointerCount() <= 1 &&
                    currentEvent.getPointerCount() <= 1 &&
                    mCloudPlayer.getDoorBell() != null &&
                    mCloudPlayer.getDoorBell().isConnected()) {
                // Because 0 marks an unset point, a gesture at exactly x or y 0 re-reads the down
                // position.
                if (lastX == 0f) {
                    lastX = downEvent.getX();
                }
                if (lastY == 0f) {
                    lastY = downEvent.getY();
                }
                float currentX = currentEvent.getX();
                float currentY = currentEvent.getY();
                int nowDistanceX = (int) (lastX - currentX);
                int nowDistanceY = (int) (lastY - currentY);
                // Moves in steps of at least 60 px on either axis. For example, lastX 500 and
                // current x 430 give 70, so setViewport gets -70 for x and the stored point moves
                // to the current one. Smaller moves build up until a step is reached.
                if (Math.abs(nowDistanceX) >= 60 || Math.abs(nowDistanceY) >= 60) {
                    mCloudPlayer.setViewport(-nowDistanceX, nowDistanceY, 0, 0, 1,
                            1);
                    lastX = currentX;
                    lastY = currentY;
                    return super.onScroll(downEvent, currentEvent, distanceX, distanceY);
                }
            }
            return false;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            // The seek panel toggles only while a recording plays and local recording is off.
            // canRecord is cleared while recording, and isRecPlaying is set by events 12 and 16.
            if (canRecord && isRecPlaying) {
                mCloudPlayer.setSeekPanelVisible(mCloudPlayer.getSeekPanelStatus() == View.GONE);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    // 缩放
    public final class ScaleListener extends ScaleGestureDetector
            .SimpleOnScaleGestureListener {

        /**
         * onScaleBegin sets the focus point and surface size, and onScaleEnd clears them.
         * lastWidth remembers the last width sent so the same size is not sent twice.
         */
        private int downX;
        private int downY;
        private int viewWidth;
        private int viewHeight;
        private int lastWidth;

        /**
         * Multiplies the shared zoom by each step and clamps it between 1 and 4. Reaching 1 clears
         * isZoomed, which turns off one-finger panning.
         */
        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            if (mCloudPlayer.getDoorBell() != null
                    && mCloudPlayer.getDoorBell().isConnected()) {
                float scaleFactor = detector.getScaleFactor();
                int currentW, currentH;
                if (scaleFactor == 1f) {
                    return false;
                } else {
                    zoomScale *= scaleFactor;
                    if (zoomScale <= 1.0f) {
                        zoomScale = 1.0f;
                        isZoomed = false;
                    } else {
                        isZoomed = true;
                    }
                    if (zoomScale >= 4.0f) {
                        zoomScale = 4.0f;
                    }
                    // The height follows the 16:9 width and is rounded up to an even number. A
                    // 1080 px surface at zoom 1.5 gives 1620 px, then 14580 / 16 = 911, which
                    // becomes 912.
                    currentW = (int) (viewWidth * zoomScale);
                    if (lastWidth != currentW) {
                        lastWidth = currentW;
                        currentH = currentW * 9 / 16;
                        if (currentH % 2 != 0) {
                            currentH += 1;
                        }

                    } else {
                        return false;
                    }
                }
                // The offset keeps the pinch focus roughly in place. For a 1080 px surface at
                // width 1620 with focus x 900, left = 540 - 810 - 180 = -450, and since -450 +
                // 1620 still covers 1080 it is kept.
                int left, top;
                if (zoomScale == 1f) {
                    left = 0;
                    top = 0;
                } else {
                    if (downX < viewWidth / 2) {
                        left = currentW / 2 - viewWidth / 2 - (viewWidth / 2 - downX) / 2;
                        if (left + currentW < viewWidth) {
                            left = currentW - viewWidth;
                        }
                        if (left > 0) {
                            left = 0;
                        }
                    } else if (downX > viewWidth / 2) {
                        left = viewWidth / 2 - currentW / 2 - (downX - viewWidth / 2) / 2;
                        if (left + currentW < viewWidth) {
                            left = viewWidth - currentW;
                        }
                    } else {
                        left = viewWidth / 2 - currentW / 2;
                    }
                    // The vertical offset is computed the same way from the focus y, with its own
                    // clamp in each half.
                    if (downY < viewHeight / 2) {
                        top = viewHeight / 2 - currentH / 2 - (downY - viewHeight / 2) / 2;
                        if (top > 0) {
                            top = 0;
                        }
                    } else if (downY > viewHeight / 2) {
                        top = currentH / 2 - viewHeight / 2 - (viewHeight / 2 - downY) / 2;
                        if (top + currentH > viewHeight) {
                            top = viewHeight - currentH;
                        }
                    } else {
                        top = viewHeight / 2 - currentH / 2;
                    }
                }
                // Sends the scaled rectangle with the same trailing arguments as the full-surface
                // reset in playFileAt.
                mCloudPlayer.setViewport(left, top, currentW, currentH, 0, 1);
                return true;
            }
            return false;
        }

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            downX = (int) detector.getFocusX();
            downY = (int) detector.getFocusY();
            viewWidth = mCloudPlayer.getSurfaceWidth();
            viewHeight = mCloudPlayer.getSurfaceHeight();
            return true;
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector detector) {
            mCloudPlayer.setViewport(0, 0, 0, 0, 0, 0);
            lastWidth = viewWidth;
            downX = 0;
            downY = 0;
            viewWidth = 0;
            viewHeight = 0;
        }
    }

}

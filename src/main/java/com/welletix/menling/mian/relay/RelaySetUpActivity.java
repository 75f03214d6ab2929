/*
 * Shows and edits the settings of a relay device over a DoorBell connection. Device events arrive
 * on the EventBus main thread as PlayerEvent objects. Type 1 is the connect result, which fills
 * the Device and asks for the client count. Type 14 with P2P_ATTR_CLIENT carries that count and
 * leads to the admin password prompt. Type 2 is the login result, which fills the views with
 * firmware, MAC, time zone, Wi-Fi name and signal strength. The connection is dropped in onStop
 * unless the share or Wi-Fi screen was opened; that screen receives the same DoorBell through
 * App.doorBell.
 */
package com.welletix.menling.mian.relay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bellaLio.DoorBell;
import com.welletix.menling.R;
import com.welletix.menling.util.TimeZoneUtil;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.bean.DevStatus;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.event.PlayerEvent;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.mian.DeviceFragment;
import com.welletix.menling.mian.live.share.ShareActivity;
import com.welletix.menling.ui.customDialog.TextInputDialog;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RelaySetUpActivity extends BaseActivity {

    @BindView(R.id.return_back)
    ImageView mReturnBack;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_relay_did_num)
    TextView mTvRelayDidNum;
    @BindView(R.id.tv_relay_mcu)
    TextView mTvRelayMcu;
    @BindView(R.id.tv_relay_mac)
    TextView mTvRelayMac;
    @BindView(R.id.tv_relay_signal)
    TextView mTvRelaySignal;
    @BindView(R.id.iv_relay_signal)
    ImageView mIvRelaySignal;
    @BindView(R.id.tv_relay_nickName)
    TextView mTvRelayNickName;
    @BindView(R.id.upgrade_relay_FWVER)
    TextView mUpgradeRelayFWVER;
    @BindView(R.id.tv_relay_FWVER)
    TextView mTvRelayFWVER;
    @BindView(R.id.new_relay_FWVER)
    TextView mNewRelayFWVER;
    @BindView(R.id.upgrade_time_zone)
    TextView mUpgradeTimeZone;
    @BindView(R.id.tv_time_zone)
    TextView mTvTimeZone;
    @BindView(R.id.new_time_zone)
    TextView mNewTimeZone;
    @BindView(R.id.tv_switch_wifi)
    TextView mTvSwitchWifi;
    /**
     * Spinner shown while connecting or logging in. It is dismissed on a login result and in
     * release.
     */
    private ProgressDialog progressDialog;
    /**
     * The phone's time zone, read on each successful login and compared with the zone the device
     * reports.
     */
    String timeZone;
    /**
     * Created in initData from the device type and lent to sub screens through App.doorBell.
     */
    DoorBell doorBell;
    Device device;
    /**
     * Upgrade version taken from the connect status. A non-empty value shows the firmware upgrade
     * views after login.
     */
    String latestFirmwareVersion;
    /**
     * Admin password kept after entry so that a later client-count reply logs in without prompting
     * again. It is cleared when a login fails.
     */
    private String devicePassword;
    /*判断是否从子activity返回*/
    private boolean returningFromSubActivity;
    /*强度*/
    private int rssi = -100000;
    /*wifi名*/
    private String ssid = "";
    /**
     * Makes onStart skip reconnecting on the first start, because initData has already called
     * connect.
     */
    private boolean firstStart = true;

    // Shows the upgrading dialog, records the new firmware version and disconnects
    static void onFirmwareUpgradeStarted(RelaySetUpActivity activity) {
        new TextMessageDialog(activity)
                .hideCancelButton()
                .setTitleText(activity.getString(R.string.device_upgrading))
                .setMessageText(activity.getString(R.string.upgrading_prompt))
                .setActionListener(new RelaySetUpFinishListener(activity))
                .show();
        // The stored and shown version become the offered version at once. The upgrade views are
        // hidden so the offer cannot be tapped again.
        activity.device.setSoftwareVersion(activity.latestFirmwareVersion);
        activity.mTvRelayFWVER.setText(activity.latestFirmwareVersion);
        activity.setFirmwareViewsVisible(View.GONE);
        activity.doorBell.disConnect();
        DeviceDbManager.getInstance().saveDevice(activity.device);
    }

    /**
     * Hides both time zone upgrade views. These views are shown after login when the device zone
     * differs from the phone's.
     */
    static void hideTimeZoneUpgrade(RelaySetUpActivity activity) {
        activity.setTimeZoneViewsVisible(View.GONE);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_relay_setup_info;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("DEVICE", device);
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        setupToolbar(mToolbar);
        // onStart checks isRegistered first, so this early registration is not repeated on the
        // first start.
        EventBus.getDefault().register(this);
        //携帶數據
        if (savedInstanceState != null) {
            device = (Device) savedInstanceState.getSerializable("DEVICE");
        } else {
            device = (Device) getIntent().getSerializableExtra("DEVICE");
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // The DoorBell needs the device before connect. The connect result comes back as a type 1
        // PlayerEvent.
        doorBell = new DoorBell(device.devType);
        doorBell.mDevice = device;
        doorBell.connect();
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop unregisters, so registration is restored on every return to the screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // On later starts the link is reopened only if it is neither up nor connecting, for
        // example after onStop disconnected it.
        if (!firstStart && !doorBell.isConnected() && !doorBell.isConnecting()) {
            doorBell.connect();
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        // Cleared so the next onStop disconnects, unless a sub screen is opened again.
        returningFromSubActivity = false;
        firstStart = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // While the share or Wi-Fi screen is open, the link stays up because that screen uses the
        // same DoorBell.
        if (!returningFromSubActivity) {
            doorBell.disConnect();
        }
    }

    @Override
    protected final void release() {
        // The loading dialog may still show when the password prompt or an error dialog closes
        // the screen.
        progressDialog.dismiss();
        // The shared reference in App is cleared, and the connection handed to sub screens is
        // destroyed.
        App.doorBell = null;
        doorBell.destroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The outgoing screen slides to the right while the one below holds still.
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
    }

    /**
     * Priority 80 puts this handler ahead of lower-priority main-thread PlayerEvent subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 80)
    public void onPlayerEvent(PlayerEvent event) {
        if (doorBell != null) {
            String clientId;
            switch (event.type) {
                case 1:
                    int code = event.code;
                    clientId = "";
                    // A non-empty event text is put in front of the error messages below, followed
                    // by two spaces.
                    if (event.text != null && !event.text.equals("")) {
                        clientId = event.text + "  ";
                    }
                    if (code == DoorBell.CONNECT_SUCC) {
                        DevStatus devStatus = event.status;
                        Log.i("RelaySetUpActivity", "connectSuccess !");
                        // Null version and MAC become empty strings. rssi and ssid are kept in
                        // fields until the login result shows them.
                        if (devStatus != null) {
                            device.setSoftwareVersion(devStatus.sw_ver == null ? "" : devStatus.sw_ver);
                            device.setMacAddress(devStatus.mac == null ? "" : devStatus.mac);
                            device.setTimeZone(devStatus.tz);
                            device.setDtimOn(devStatus.b_dtim_on);
                            device.setMcuVer(devStatus.mcu_ver);
                            latestFirmwareVersion = devStatus.upg_ver;
                            rssi = devStatus.rssi;
                            ssid = devStatus.ssid;
                            DeviceDbManager.getInstance().saveDevice(device);
                        }
                        // Asks for the client count. The reply arrives as a type 14 event and
                        // leads to the password prompt.
                        doorBell.getStatuByKey(DoorBell.P2P_ATTR_CLIENT, 0);
                    } else if (code == DoorBell.CONNECT_NOT_ONLINE) {
                        showErrorDialog(getString(R.string.device_not_online));
                    } else if (code == DoorBell.ERROR_P2P_LOGIN_MAX_USERS) {
                        showErrorDialog(clientId + App.context.getString(R.string.login_max_error));
                    } else if (code == DoorBell.ERROR_P2P_INVALID_SHARE_CODE) {
                        showErrorDialog(clientId + App.context.getString(R.string.verift_error));
                    } else if (code == DoorBell.ERROR_P2P_MAX_VERIFY_USER) {
                        showErrorDialog(clientId + App.context.getString(R.string.verify_max_error));
                    } else {
                        // Any other connect code gets the generic connection-failed message.
                        showErrorDialog(clientId + App.context.getString(R.string.device_connect_failed));
                    }
                    return;
                case 2:
                    // The spinner is closed for both successful and failed logins.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    boolean loggedIn = event.code == 0;
                    if (loggedIn) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The device code is shown only when it has exactly three dash-separated
                        // parts, and only the middle part is displayed. For example, "A-123456-B"
                        // shows "123456".
                        String[] numbers = device.devCode.split("-");
                        if (numbers.length == 3) {
                            mTvRelayDidNum.setText(numbers[1]);
                        }
                        mTvRelayMcu.setText(device.mcuVer);
                        mTvRelayMac.setText(device != null ? device.macAddress : "");
                        mTvRelayNickName.setText(device.devNickName);
                        mTvRelayFWVER.setText(device.softwareVersion);
                        mTvSwitchWifi.setText(ssid == null ? "" : ssid);
                        timeZone = TimeZoneUtil.getTimeZone();
                        Log.i("RelaySetUpActivity", "mTimeZone" + timeZone);
                        Log.i("RelaySetUpActivity", "mDevice.getTimeZone()" + (device == null ? "" : device.getTimeZone() == null ? "" : device.getTimeZone()));
                        mTvTimeZone.setText(device == null ? "" : device.getTimeZone() == null ? "" : device.getTimeZone());
                        // The time zone offer appears only when the device reports a zone that
                        // differs from the phone's. A null zone shows empty text and no offer.
                        if (device.getTimeZone() != null && !device.getTimeZone().equals(timeZone)) {
                            setTimeZoneViewsVisible(View.VISIBLE);
                        }
                        mTvRelayFWVER.setText(device.softwareVersion);
                        if (latestFirmwareVersion != null && !latestFirmwareVersion.equals("")) {
                            setFirmwareViewsVisible(View.VISIBLE);
                        }

                        // -100000 is the initial rssi, meaning no status supplied one. That value
                        // and any positive value show "(RSSI Unknown)" with no icon.
                        if (rssi != -100000) {
                            int bars;
                            if (rssi > 0) {
                                mIvRelaySignal.setVisibility(View.GONE);
                                mTvRelaySignal.setText("(RSSI Unknown)");
                            } else {
                                mIvRelaySignal.setVisibility(View.VISIBLE);
                                mTvRelaySignal.setText(String.format(Locale.getDefault(), "(RSSI %d)", rssi));
                                if (rssi <= -100) {
                                    bars = 0;
                                } else if (rssi >= -55) {
                                    bars = 5;
                                } else {
                                    // Between -100 and -55 the value maps linearly onto 0 to 4
                                    // bars, with truncation. For example, -78 gives 22*5/45 =
                                    // 2.44, so 2 bars, and -56 gives 4.89, so 4 bars.
                                    bars = (int) ((rssi + 100) * 5.0f / 45.0f);
                                }
                                // Each bar count picks its own signal icon and a text color, from
                                // red at 0 to green at 5.
                                switch (bars) {
                                    case 0:
                                        mIvRelaySignal.setBackground(getResources().getDrawable(R.drawable.signal_0));
                                        mTvRelaySignal.setTextColor(Color.parseColor("#FF0000"));
                                        break;
                                    case 1:
                                        mIvRelaySignal.setBackground(getResources().getDrawable(R.drawable.signal_1));
                                        mTvRelaySignal.setTextColor(Color.parseColor("#FF4500"));
                                        break;
                                    case 2:
                                        mIvRelaySignal.setBackground(getResources().getDrawable(R.drawable.signal_2));
                                        mTvRelaySignal.setTextColor(Color.parseColor("#EEC900"));
                                        break;
                                    case 3:
                                        mIvRelaySignal.setBackground(getResources().getDrawable(R.drawable.signal_3));
                                        mTvRelaySignal.setTextColor(Color.parseColor("#EEDC82"));
                                        break;
                                    case 4:
                                        mIvRelaySignal.setBackground(getResources().getDrawable(R.drawable.signal_4));
                                        mTvRelaySignal.setTextColor(Color.parseColor("#7FFF00"));
                                        break;
                                    case 5:
                                        mIvRelaySignal.setBackground(getResources().getDrawable(R.drawable.signal_5));
                                        mTvRelaySignal.setTextColor(Color.parseColor("#76EE00"));
                                        break;
                                }
                            }
                        } else {
                            mIvRelaySignal.setVisibility(View.GONE);
                            mTvRelaySignal.setText("(RSSI Unknown)");
                        }
                    } else {
                        // Forgetting the password makes the next client-count reply prompt again
                        // instead of reusing a wrong one.
                        devicePassword = null;
                        ToastUtil.show(getString(R.string.connect_device_pwd_error), false);
                    }
                    return;
                case 13:
                    Log.e("RelaySetUpActivity", " PLAYABNORMAL ");
                    // Type 13 gets the same blocking error dialog as a failed connect.
                    showErrorDialog(getString(R.string.device_state_error));
                    return;
                case 14:
                    // Type 14 answers a getStatuByKey request. A positive code names the
                    // attribute, and any other code counts as a failed operation.
                    if (event.code > 0) {
                        switch (event.code) {
                            case DoorBell.P2P_ATTR_CLIENT:
                                try {
                                    // event.value holds JSON with a "client" count. More than one
                                    // client stops setup with a toast. Unparsable JSON still goes
                                    // on to the password prompt.
                                    if (new JSONObject(event.value).getInt("client") > 1) {
                                        ToastUtil.show(getString(R.string.relay_error_many_prople), false);
                                        return;
                                    }
                                    promptPasswordAndLogin();
                                    return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    promptPasswordAndLogin();
                                }
                                break;
                        }
                        return;
                    }
                    ToastUtil.show(getString(R.string.p2p_operate_fail), false);
                    return;
            }
        }
    }

    /**
     * Shows or hides the firmware upgrade button and the new-version label together.
     */
    private void setFirmwareViewsVisible(int visibility) {
        mUpgradeRelayFWVER.setVisibility(visibility);
        mNewRelayFWVER.setVisibility(visibility);
    }

    /**
     * Shows or hides the time zone upgrade button and the new-zone label together.
     */
    final void setTimeZoneViewsVisible(int visibility) {
        mUpgradeTimeZone.setVisibility(visibility);
        mNewTimeZone.setVisibility(visibility);
    }

    private void promptPasswordAndLogin() {
        // A password kept from an earlier entry is reused without asking. Otherwise a dialog asks
        // for it; the back key and outside touches cannot close it, and its cancel action finishes
        // the screen.
        if (devicePassword == null || devicePassword.equals("")) {
            TextInputDialog passwordDialog = new TextInputDialog(this)
                    .setTitleText(getString(R.string.device_pwd))
                    .setHint(getString(R.string.pwd))
                    .disableTouchOutsideCancel()
                    .setPasswordMode()
                    .setConfirmListener(password -> {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        devicePassword = password;
                        // An empty entry is rejected with a toast, and the spinner is closed
                        // again.
                        if (devicePassword != null && !devicePassword.equals("")) {
                            doorBell.adminLogin(devicePassword);
                        } else {
                            ToastUtil.show(getString(R.string.device_pwd), false);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    })
                    .setCancelListener(this::finish);
            passwordDialog.setCancelable(false);
            passwordDialog.show();
        } else {
            doorBell.adminLogin(devicePassword);
        }
    }

    /**
     * Used for connect and state errors. The single-button dialog can only be closed through its
     * action, which goes to RelaySetUpExitListener.
     */
    private void showErrorDialog(String message) {
        TextMessageDialog errorDialog = new TextMessageDialog(this)
                .hideCancelButton()
                .disableTouchOutsideCancel()
                .setTitleText(getString(R.string.remind))
                .setMessageText(message)
                .setActionListener(new RelaySetUpExitListener(this));
        errorDialog.setCancelable(false);
        errorDialog.show();
    }

    @OnClick({R.id.return_back, R.id.tv_relay_nickName, R.id.upgrade_relay_FWVER, R.id.upgrade_time_zone, R.id.tv_switch_wifi, R.id.text_relay_nickName, R.id.relay_share, R.id.text_switch_wifi})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.relay_share:
                // The flag keeps the link open through onStop, and App.doorBell hands the live
                // connection to ShareActivity. Its result is handled in onActivityResult.
                returningFromSubActivity = true;
                App.doorBell = doorBell;
                Intent intent = new Intent(RelaySetUpActivity.this, ShareActivity.class);
                intent.putExtra("DEVICE", device);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
                break;
            case R.id.return_back:
                // Turning off clickable stops repeated taps from calling finish again.
                mReturnBack.setClickable(false);
                finish();
                break;
            case R.id.tv_relay_nickName:
            case R.id.text_relay_nickName:
                new TextInputDialog(this)
                        .setTitleText(getString(R.string.dev_setup_nickname))
                        .setHint(mTvRelayNickName.getText().toString())
                        .setConfirmListener(nickName -> {
                            // The dirty flag is set on every confirm. A blank or whitespace-only
                            // entry keeps the current nickname, which is then saved again.
                            DeviceFragment.dataDirty = true;
                            if (nickName.trim().equals("")) {
                                nickName = mTvRelayNickName.getText().toString();
                            }
                            mTvRelayNickName.setText(nickName);
                            device.setDevNickName(nickName);
                            DeviceDbManager.getInstance().saveDevice(device);//更新
                        }).show();
                break;
            case R.id.tv_switch_wifi:
            case R.id.text_switch_wifi:
                returningFromSubActivity = true;
                App.doorBell = doorBell;
                // Same hand-over as for sharing: the link stays open, and the Wi-Fi screen gets
                // the DoorBell through App.
                startActivityForResult(new Intent(RelaySetUpActivity.this, RelaySwitchWifiActivity.class), 0);
                overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
                break;
            case R.id.upgrade_relay_FWVER:
                // The confirm dialog opens only while the new-version label is shown. That happens
                // after login when an upgrade version exists.
                if (mNewRelayFWVER.getVisibility() == View.VISIBLE) {
                    new TextMessageDialog(this)
                            .setTitleText(getString(R.string.remind))
                            .setMessageText(getString(R.string.device_ready_upgrad))
                            .setActionListener(new RelaySetUpUpgradeListener(this))
                            .show();
                }
                break;
            case R.id.upgrade_time_zone:
                // The dialog opens only while the new-zone label is shown, which means the device
                // zone differed from the phone's at login.
                if (mNewTimeZone.getVisibility() == View.VISIBLE) {
                    new TextMessageDialog(this)
                            .setTitleText(getString(R.string.remind))
                            .setMessageText(getString(R.string.dev_setup_time_zone_set))
                            .setActionListener(new RelaySetUpTimeZoneListener(this))
                            .show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sub screen that returns relayFinish=true closes this screen too. super.finish skips
        // this class's slide animation.
        if (data != null) {
            if (data.getBooleanExtra("relayFinish", false)) {
                super.finish();
            }
        }
    }
}

/*
 * Shows a device's details (name, MCU version, MAC, time zone, firmware, signal strength) and lets
 * the user rename it, start a firmware upgrade or apply a time zone. initData reads the Device,
 * the offered upgrade version and the RSSI from saved state or from the launching intent. It then
 * fills the views and reveals the upgrade and time-zone rows only when there is something to
 * apply. Clicks open dialogs whose listeners, together with the static helpers below, update this
 * activity's fields. The finished and stopped flags tie onStop, onStart and finish together, so
 * leaving the screen hands back the possibly edited Device as the result.
 */
package com.welletix.menling.mian.live.setup;

import android.app.Activity;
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

import com.welletix.menling.R;
import com.welletix.menling.util.ActivityStack;
import com.welletix.menling.util.TimeZoneUtil;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.mian.DeviceFragment;
import com.welletix.menling.ui.customDialog.TextInputDialog;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

import java.util.Locale;

public class DeviceSetUpInfoActivity extends BaseActivity {
    @BindView(R.id.return_back)
    ImageView mReturnBack;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_dev_did_num)
    TextView mTvDevDidNum;
    @BindView(R.id.tv_dev_nickName)
    TextView mTvDevNickName;
    @BindView(R.id.upgrade_dev_FWVER)
    TextView mUpgradeDevFWVER;
    @BindView(R.id.tv_dev_FWVER)
    TextView mTvDevFWVER;
    @BindView(R.id.new_dev_FWVER)
    TextView mNewDevFWVER;
    @BindView(R.id.upgrade_time_zone)
    TextView mUpgradeTimeZone;
    @BindView(R.id.tv_time_zone)
    TextView mTvTimeZone;
    @BindView(R.id.new_time_zone)
    TextView mNewTimeZone;
    @BindView(R.id.tv_dev_info)
    TextView mTvDevInfo;
    @BindView(R.id.tv_dev_mcu)
    TextView mTvDevMcu;
    @BindView(R.id.tv_dev_mac)
    TextView mTvDevMac;
    @BindView(R.id.tv_dev_signal)
    TextView mTvDevSignal;
    @BindView(R.id.iv_dev_signal)
    ImageView mIvDevSignal;
    @BindView(R.id.text_dev_signal)
    TextView mTextDevSignal;
    @BindView(R.id.line_1_4)
    View mLine14;
    /**
     * Firmware version offered for upgrade; null or empty keeps the upgrade row hidden.
     */
    String upgradeVersion;
    Device device;
    /**
     * Created lazily by finish or onStart and reused; it carries the Device back to the caller.
     */
    Intent resultIntent;
    /**
     * Zone returned by TimeZoneUtil.getTimeZone in initData; it is compared with the device's zone
     * to decide whether to offer a sync.
     */
    String timeZone;
    /**
     * Set by finish so that the following onStop does not treat a deliberate exit as going to the
     * background.
     */
    private boolean finished;
    /**
     * Set by the first onStop that was not caused by finish; the next onStart then closes this
     * screen.
     */
    private boolean stopped;
    /**
     * -100000 means no reading, a positive value means unknown strength, and zero or below is a
     * real reading.
     */
    private int rssi;

    // 设备开始升级：提示升级中，隐藏升级入口并断开设备连接
    static void onUpgradeStarted(DeviceSetUpInfoActivity activity) {
        // The local Device and its label switch to the new version before the disconnect, so the
        // Device returned on finish already reports the upgraded firmware.
        new TextMessageDialog(activity).hideCancelButton()
                .setTitleText(activity.getString(R.string.device_upgrading))
                .setMessageText(activity.getString(R.string.upgrading_prompt))
                .setActionListener(new UpgradingDialogListener(activity))
                .show();
        activity.device.setSoftwareVersion(activity.upgradeVersion);
        activity.mTvDevFWVER.setText(activity.upgradeVersion);
        activity.setFirmwareVisible(View.GONE);
        App.doorBell.stopVideo();
        App.doorBell.stopAudio();
        App.doorBell.disConnect();
    }

    static void hideTimeZoneUpgrade(DeviceSetUpInfoActivity activity) {
        activity.setTimeZoneVisible(View.GONE);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_device_setup_info;
    }

    /**
     * Saves the same three values that initData reads back, so a recreated activity restores them,
     * including any rename already applied to device, instead of re-reading the intent.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("DEVICE", device);
        outState.putString("upg_ver", upgradeVersion);
        outState.putInt("rssi", rssi);
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        setupToolbar(mToolbar);
        if (savedInstanceState != null) {
            device = (Device) savedInstanceState.getSerializable("DEVICE");
            upgradeVersion = savedInstanceState.getString("upg_ver");
            // -100000 is the default when no RSSI was saved, which later hides the signal row.
            rssi = savedInstanceState.getInt("rssi", -100000);
        } else {
            upgradeVersion = getIntent().getStringExtra("upg_ver");
            device = (Device) getIntent().getSerializableExtra("DEVICE");
            rssi = getIntent().getIntExtra("rssi", -100000);
        }
        // Each text falls back when device is null, and the MCU field shows "(null)" rather than
        // staying empty.
        mTvDevNickName.setText(device != null ? device.devNickName : "");
        mTvDevMcu.setText(device != null ? device.mcuVer : "(null)");
        mTvDevMac.setText(device != null ? device.macAddress : "");
        // 初始化时区
        timeZone = TimeZoneUtil.getTimeZone();
        Log.i("DeviceSetUpInfoActivity", "mTimeZone" + timeZone);
        Log.i("DeviceSetUpInfoActivity", "mDevice.getTimeZone()" + (device == null ? "" : (device.getTimeZone() == null ? "" : device.getTimeZone())));
        mTvTimeZone.setText(device == null ? "" : (device.getTimeZone() == null ? "" : device.getTimeZone()));
        // The time-zone row is offered only when the device reports a zone that differs from the
        // one obtained above; a null device zone keeps it hidden.
        if (device.getTimeZone() != null && !device.getTimeZone().equals(timeZone)) {
            setTimeZoneVisible(View.VISIBLE);
        }
        // 获取固件版本
        Log.i("DeviceSetUpInfoActivity", "upg_ver : " + upgradeVersion);
        mTvDevFWVER.setText(device.softwareVersion);
        // Any non-empty upgrade version reveals the firmware row, and click later uses that row's
        // visibility as its gate.
        if (upgradeVersion != null && !upgradeVersion.equals("")) {
            setFirmwareVisible(View.VISIBLE);
        }
        // The model label is chosen by a substring of devCode; a code with neither marker leaves
        // the label as laid out.
        if (device.devCode.contains("TOSEE")) {
            mTvDevInfo.setText("TOSEE-A");
        } else if (device.devCode.contains("TOUSA")) {
            mTvDevInfo.setText("TOSEE-B");
        }
        // Only a devCode with exactly three dash-separated parts shows its middle part as the ID,
        // e.g. "A-123456-B" shows 123456; any other number of parts leaves the ID unset.
        String[] codeParts = device.devCode.split("-");
        if (codeParts.length == 3)
            mTvDevDidNum.setText(codeParts[1]);

        // Three cases: the sentinel hides the whole signal row, a positive value shows the row
        // without the icon and with an unknown label, and anything else shows the number with a
        // level icon.
        if (rssi == -100000) {
            // 未获取到强度
            setSignalVisible(false);
        } else if (rssi > 0) {
            // 强度未知
            setSignalVisible(true);
            mIvDevSignal.setVisibility(View.GONE);
            mTvDevSignal.setText("(RSSI Unknown)");
        } else {
            //强度已知
            setSignalVisible(true);
            mTvDevSignal.setText(String.format(Locale.getDefault(), "(RSSI %d)", rssi));
            // TimeZoneUtil.getSignalLevel maps the RSSI to a level. Levels 0 to 5 each pick their
            // own signal drawable and text colour, and any other level keeps the defaults.
            switch (TimeZoneUtil.getSignalLevel(rssi)) {
                case 0:
                    mIvDevSignal.setBackground(getResources().getDrawable(R.drawable.signal_0));
                    mTvDevSignal.setTextColor(Color.parseColor("#FF0000"));
                    break;
                case 1:
                    mIvDevSignal.setBackground(getResources().getDrawable(R.drawable.signal_1));
                    mTvDevSignal.setTextColor(Color.parseColor("#FF4500"));
                    break;
                case 2:
                    mIvDevSignal.setBackground(getResources().getDrawable(R.drawable.signal_2));
                    mTvDevSignal.setTextColor(Color.parseColor("#EEC900"));
                    break;
                case 3:
                    mIvDevSignal.setBackground(getResources().getDrawable(R.drawable.signal_3));
                    mTvDevSignal.setTextColor(Color.parseColor("#EEDC82"));
                    break;
                case 4:
                    mIvDevSignal.setBackground(getResources().getDrawable(R.drawable.signal_4));
                    mTvDevSignal.setTextColor(Color.parseColor("#7FFF00"));
                    break;
                case 5:
                    mIvDevSignal.setBackground(getResources().getDrawable(R.drawable.signal_5));
                    mTvDevSignal.setTextColor(Color.parseColor("#76EE00"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows or hides the signal row's label, value, icon and divider together.
     */
    private void setSignalVisible(boolean visible) {
        int flag = visible ? View.VISIBLE : View.GONE;
        mTextDevSignal.setVisibility(flag);
        mTvDevSignal.setVisibility(flag);
        mIvDevSignal.setVisibility(flag);
        mLine14.setVisibility(flag);
    }

    private void setFirmwareVisible(int vis) {
        mUpgradeDevFWVER.setVisibility(vis);
        mNewDevFWVER.setVisibility(vis);
    }

    final void setTimeZoneVisible(int vis) {
        mUpgradeTimeZone.setVisibility(vis);
        mNewTimeZone.setVisibility(vis);
    }

    @Override
    protected final void initViews() {
        // Registers this activity in ActivityStack under key 5; release removes the same key.
        ActivityStack.getInstance().addActivity(5, this);
    }

    @OnClick({R.id.return_back, R.id.tv_dev_nickName, R.id.text_dev_nickName, R.id.upgrade_dev_FWVER, R.id.upgrade_time_zone})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.return_back:
                // Disabled before finishing so that a quick second tap cannot finish again.
                mReturnBack.setClickable(false);
                finish();
                break;
            case R.id.tv_dev_nickName:
            case R.id.text_dev_nickName:
                new TextInputDialog(this)
                        .setTitleText(getString(R.string.dev_setup_nickname))
                        .setHint(mTvDevNickName.getText().toString())
                        .setConfirmListener(s -> {
                            // Marks DeviceFragment data dirty even when the name ends up
                            // unchanged; a blank entry keeps the current name.
                            DeviceFragment.dataDirty = true;
                            if (s.trim().equals(""))
                                s = mTvDevNickName.getText().toString();
                            mTvDevNickName.setText(s);
                            device.setDevNickName(s);
                        })
                        .show();
                break;
            case R.id.upgrade_dev_FWVER:
                // The new-version text's visibility is the gate: initData shows it only when an
                // upgrade exists, and onUpgradeStarted hides it again.
                if (mNewDevFWVER.getVisibility() == View.VISIBLE) {
                    // A low-power value of 2 shows a warning instead of the upgrade confirmation.
                    if (device.getLowPower() == 2) {
                        showLowPowerDialog();
                    } else {
                        new TextMessageDialog(this)
                                .setTitleText(getString(R.string.remind))
                                .setMessageText(getString(R.string.device_ready_upgrad))
                                .setActionListener(new UpgradeConfirmListener(this))
                                .show();
                    }
                }
                break;
            case R.id.upgrade_time_zone:
                // Same gate as the firmware row: acts only while initData's zone mismatch has left
                // the new-zone text visible.
                if (mNewTimeZone.getVisibility() == View.VISIBLE) {
                    new TextMessageDialog(this)
                            .setTitleText(getString(R.string.remind))
                            .setMessageText(getString(R.string.dev_setup_time_zone_set))
                            .setActionListener(new TimeZoneConfirmListener(this))
                            .show();
                }
                break;
        }
    }

    final void showLowPowerDialog() {
        new TextMessageDialog(this)
                .setTitleText(getString(R.string.remind))
                .setMessageText(getString(R.string.dev_upgrade_lowpower))
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On returning after a background stop, the activity stored under key 4 is also finished.
        // This one closes through super.finish with the Device result, bypassing the overridden
        // finish and its exit animation.
        if (stopped) {
            Activity activity = ActivityStack.getInstance().getActivity(4);
            if (activity != null)
                activity.finish();
            if (resultIntent == null)
                resultIntent = new Intent();
            resultIntent.putExtra("DEVICE", device);
            setResult(Activity.RESULT_FIRST_USER, resultIntent);
            super.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the first background stop disconnects the door bell, and only if it is connected or
        // connecting; a stop that follows finish does nothing.
        if (!finished) {
            if (!stopped) {
                if (App.doorBell != null && (App.doorBell.isConnected() || App.doorBell.isConnecting())) {
                    App.doorBell.disConnect();
                    Log.i("DeviceSetUpInfoActivity", "后台");
                }
                stopped = true;
            }
        }
    }

    @Override
    protected final void release() {
        // 移除当前Activity
        ActivityStack.getInstance().removeActivity(5);
    }

    @Override
    public void finish() {
        // Set first so the onStop that follows this finish skips the disconnect.
        finished = true;
        if (resultIntent == null)
            resultIntent = new Intent();
        resultIntent.putExtra("DEVICE", device);
        // The result is set before super.finish so the caller receives the Device, and the slide
        // animation then replaces the default exit transition.
        setResult(Activity.RESULT_FIRST_USER, resultIntent);
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
    }
}

/*
 * Device settings screen for the doorbell held in App.doorBell. It opens with a spinner, asks the
 * device for its status, and fills the switches, SD card capacity and recording length when a
 * PlayerEvent carries that status over EventBus. Each switch listener sends one config value
 * through setConfig and, on success, stores it on the Device and saves it with DeviceDbManager; on
 * failure it puts the switch back. Sub-screens for product info, record time and sliders are
 * started for result and return an updated Device that replaces the local one. Going to the
 * background without a pending sub-screen disconnects the doorbell, and the next onStart closes
 * this screen.
 */
package com.welletix.menling.mian.live.setup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bellaLio.DoorBell;
import com.welletix.menling.R;
import com.welletix.menling.util.ActivityStack;
import com.welletix.menling.util.TimeZoneUtil;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.bean.DevStatus;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.event.PlayerEvent;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSetUpActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    /**
     * Signal value handed to the info screen; it keeps this start value until a status event
     * supplies status.rssi.
     */
    private int rssi = -100000;
    /**
     * Set just before a sub-screen is started for result and cleared in onResume, so the onStop
     * caused by that sub-screen does not disconnect the doorbell.
     */
    private boolean waitingResult;
    /**
     * Set once onStop has taken the background path; onStart then closes the screen.
     */
    private boolean stopped;
    /**
     * Set by finish so that the onStop that follows closing does not take the background path.
     */
    private boolean finished;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.img_usb_mode)
    ImageView mImgUsbMode;
    @BindView(R.id.text_usb_mode)
    TextView mTextUsbMode;
    @BindView(R.id.switch_usb_mode)
    Switch mSwitchUsbMode;
    @BindView(R.id.img_format_sdcard_right)
    ImageView mImgFormatSdcardRight;
    @BindView(R.id.switch_setup_dtimOn)
    Switch mSwitchSetupDtimOn;
    @BindView(R.id.switch_setup_led)
    Switch mSwitchSetupLed;
    @BindView(R.id.text_ring_volume)
    TextView mTextRingVolume;
    @BindView(R.id.sdcard_rec_text)
    TextView mSdcardRecText;
    @BindView(R.id.text_format_sdcard)
    TextView mTextFormatSdcard;
    @BindView(R.id.line_1_4)
    View mLine14;
    @BindView(R.id.dev_new_info)
    TextView mDevNewInfo;
    @BindView(R.id.tv_sdTotal)
    TextView mTvSdTotal;
    @BindView(R.id.img_ring_volume)
    ImageView mImgRingVolume;
    @BindView(R.id.return_back)
    ImageView mReturnBack;
    @BindView(R.id.line_1_5)
    View mLine15;
    @BindView(R.id.tv_sdUser)
    TextView mTvSdUser;
    @BindView(R.id.switch_light_sensitivity)
    Switch mSwitchLightSensitivity;
    @BindView(R.id.switch_ring_volume)
    Switch mswitchRingVolume;

    private LedListener ledListener;
    private DtimListener dtimListener;
    UsbModeListener usbModeListener;
    private LightListener lightListener;
    private RingVolumeListener ringListener;
    /**
     * Working copy read from the DEVICE extra; status events, switch changes and sub-screen
     * results overwrite its fields or replace it.
     */
    Device device; // 数据
    /**
     * Created lazily and shared by the nickname and exit results, so both extras can travel on one
     * result.
     */
    Intent resultIntent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_setup;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupToolbar(mToolbar);
        // Expects the starter to pass a Device under DEVICE; devType 2 or 4 hides the ring volume
        // row, and any other value shows it.
        device = (Device) getIntent().getSerializableExtra("DEVICE");
        if (device.devType == 2 || device.devType == 4) {
            setRingVolumeVisible(false);
        } else {
            setRingVolumeVisible(true);
        }
    }

    @Override
    public void initViews() {
        // The hint also stores the pending upgrade version read elsewhere in this class, so it
        // starts empty.
        mDevNewInfo.setHint("");
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner stays up until a type 6 event reaches onPlayerEvent, or is dismissed at once
        // when no doorbell exists.
        progressDialog.show();
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The screen fills itself only from PlayerEvents, so the call's return value is not used.
        if (App.doorBell != null)
            App.doorBell.getStatus(true);
        else {
            progressDialog.dismiss();
            showErrorDialog(getString(R.string.device_state_error));
        }
        // Registered under key 4, the same key release removes.
        ActivityStack.getInstance().addActivity(4, this);
    }

    /**
     * Divides by 1024 once if the value exceeds 900, and a second time, labelled gigabytes, if it
     * still exceeds 900; otherwise it is labelled megabytes. Results under 100 get two decimals,
     * larger ones none. Example: 2,000,000 becomes 1953.125, then 1.907, shown as 1.91 gigabytes;
     * 500 stays 500 megabytes; 1000 becomes 0.977, shown as 0.98 megabytes.
     */
    private String formatSize(long size) {
        float displaySize = size;
        if (displaySize > 900) {
            displaySize /= 1024;
        }
        int unitRes;
        if (displaySize > 900) {
            displaySize /= 1024;
            unitRes = R.string.gigabyteShort;
        } else {
            unitRes = R.string.megabyteShort;
        }
        String format;
        if (displaySize < 1) {
            format = String.format(Locale.getDefault(), "%.2f", displaySize);
        } else if (displaySize < 10) {
            format = String.format(Locale.getDefault(), "%.2f", displaySize);
        } else if (displaySize < 100) {
            format = String.format(Locale.getDefault(), "%.2f", displaySize);
        } else {
            format = String.format(Locale.getDefault(), "%.0f", displaySize);
        }
        return this.getResources().getString(R.string.fileSizeSuffix, format, getString(unitRes));
    }

    /**
     * Each sub-screen is started for result with its own request code (100 info, 200 record time,
     * 300 slider), which onActivityResult dispatches on.
     */
    @OnClick({R.id.text_format_sdcard, R.id.text_sdcard_rec, R.id.return_back, R.id.text_product_info, R.id.text_intercom_volume, R.id.text_pir_sensitivity})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.text_pir_sensitivity:
                openSeekActivity(0);
                break;
            case R.id.return_back:
                // Disabling the button keeps a quick second tap from calling finish again.
                mReturnBack.setClickable(false);
                finish();
                break;
            case R.id.text_format_sdcard:
                // Formatting happens only if the user confirms in this dialog; SdFormatListener
                // receives the action.
                new TextMessageDialog(DeviceSetUpActivity.this)
                        .setTitleText(getString(R.string.remind))
                        .setMessageText(getString(R.string.dev_setup_format_sdcard))
                        .setActionListener(new SdFormatListener(this)).show();
                break;
            case R.id.text_sdcard_rec:
                // Marks the coming onStop as caused by a sub-screen so the doorbell stays
                // connected.
                waitingResult = true;
                Intent recTimeIntent = new Intent(this, DeviceSetUpRecTimeActivity.class);
                recTimeIntent.putExtra("DEVICE", device);
                startActivityForResult(recTimeIntent, 200);
                overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
                break;
            case R.id.text_product_info:
                waitingResult = true;
                Intent intent = new Intent(this, DeviceSetUpInfoActivity.class);
                // Passes the pending upgrade version kept in the hint, which is empty when none
                // was reported.
                intent.putExtra("upg_ver", mDevNewInfo.getHint().toString());
                intent.putExtra("DEVICE", device);
                intent.putExtra("rssi", rssi);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
                break;
            case R.id.text_intercom_volume:
                openSeekActivity(3);
                break;
        }
    }

    /**
     * Shared by the PIR sensitivity row (type 0) and the intercom volume row (type 3). The slider
     * screen gets the device mode, with 0 used when no device is loaded.
     */
    private void openSeekActivity(int type) {
        waitingResult = true;
        Intent intent = new Intent(this, DeviceSetUpSeekActivity.class);
        int deviceMode;
        if (device == null) {
            deviceMode = 0;
        } else {
            deviceMode = device.deviceMode;
        }
        intent.putExtra("deviceMode", deviceMode);
        intent.putExtra("TYPE", type);
        intent.putExtra("DEVICE", device);
        startActivityForResult(intent, 300);
        overridePendingTransition(R.anim.slide_from_right, R.anim.hold);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a sub-screen passes through here, so the flag is cleared before any
        // later backgrounding.
        waitingResult = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calls the superclass finish directly, so the unregister, the finished flag and the
        // slide-out animation in this class's finish do not run here.
        if (stopped) {
            // 非后台
            super.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stop counts as going to the background only when it was not caused by finishing, by a
        // started sub-screen or by an earlier stop; the doorbell is disconnected only if it is
        // connected or connecting.
        if (!finished && !waitingResult && !stopped) {
            if (App.doorBell != null && (App.doorBell.isConnected() || App.doorBell.isConnecting())) {
                Log.i("DeviceSetUpActivity", "后台 , ret : " + App.doorBell.disConnect());
            }
            // Set even when no disconnect was needed, so the next onStart still closes the screen.
            stopped = true;
        }
    }

    @Override
    public void release() {
        // The isRegistered check lets this run after finish has already unregistered.
        device = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityStack.getInstance().removeActivity(4);
    }

    /**
     * The dialog is hosted by the first live screen found: info, then record time, then slider,
     * then this one. It has no cancel button and cannot be dismissed by touch or back, so the only
     * way out is its action, which gets all four screens.
     */
    private void showErrorDialog(String msg) {
        Activity infoActivity = ActivityStack.getInstance().getActivity(5);
        Activity recTimeActivity = ActivityStack.getInstance().getActivity(6);
        Activity seekActivity = ActivityStack.getInstance().getActivity(7);
        Activity parent = infoActivity != null ? infoActivity
                : recTimeActivity != null ? recTimeActivity
                : seekActivity != null ? seekActivity : this;

        TextMessageDialog dialog = new TextMessageDialog(parent)
                .hideCancelButton()
                .disableTouchOutsideCancel()
                .setTitleText(getString(R.string.remind))
                .setMessageText(msg)
                .setActionListener(new FinishAllListener(this, infoActivity, recTimeActivity, seekActivity));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows or hides the four views of the ring volume row together.
     */
    private void setRingVolumeVisible(boolean visible) {
        int mvisible = visible ? View.VISIBLE : View.GONE;
        mLine15.setVisibility(mvisible);
        mImgRingVolume.setVisibility(mvisible);
        mswitchRingVolume.setVisibility(mvisible);
        mTextRingVolume.setVisibility(mvisible);
    }

    /**
     * Runs on the main thread, so views can be touched directly. Types 15 and 13 open the blocking
     * error dialog with different messages. Type 14 with key 3 carries a JSON answer for the USB
     * mode, and type 6 carries a full DevStatus. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(PlayerEvent event) {
        switch (event.type) {
            case 15:
                showErrorDialog(getString(R.string.set_error_many_prople));
                break;
            case 13:
                showErrorDialog(getString(R.string.device_state_error));
                break;
            case 14:
                int what = event.key;
                String json = event.value;
                if (what == 3) {
                    // Stays -1 when the JSON is null, empty or fails to parse, and updateUsbMode
                    // then hides the USB row. Example: {"utn_open":1} stores 1 and shows the
                    // switch on.
                    int utnOpen = -1;
                    try {
                        if (json != null && !json.equals("")) {
                            JSONObject object = new JSONObject(json);
                            utnOpen = object.getInt("utn_open");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    device.setUtnOpen(utnOpen);
                    updateUsbMode();
                }
                break;
            case 6:
                // Cleared first so that only this status can set an upgrade version.
                mDevNewInfo.setHint("");
                DevStatus status = event.status;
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
                    device.setUtnOpen(status.utn_open);
                    device.setMcuVer(status.mcu_ver);
                    device.setDeviceMode(status.deviceMode);
                    // A low_power of -1 leaves the stored value unchanged.
                    if (status.low_power != -1) {
                        device.setLowPower(status.low_power);
                    }
                    rssi = status.rssi;
                    updateUsbMode();
                    DeviceDbManager.getInstance().saveDevice(device);
                    //显示更新信息
                    if ((device.getTimeZone() != null && !device.getTimeZone().equals(TimeZoneUtil.getTimeZone()))
                            || (status.upg_ver != null && !status.upg_ver.equals(""))) {
                        // The notice shows when the device time zone differs from the phone's or
                        // an upgrade version was reported; the hint then holds upg_ver, which may
                        // be empty in the time zone case.
                        mDevNewInfo.setVisibility(View.VISIBLE);
                        mDevNewInfo.setHint(status.upg_ver);
                    }
                } else {
                    if (App.doorBell != null) {
                        // Without a status only the USB mode is requested; the 3 passed here
                        // matches the key the type 14 branch checks. The switches below are still
                        // refreshed from the stored device values.
                        App.doorBell.getStatuByKey(DoorBell.P2P_ATTR_UTN_OPEN, 3);
                    }
                }
                //配置信息更新
                mSwitchSetupLed.setChecked(device.ledOn);
                mSwitchSetupDtimOn.setChecked(device.dtimOn);
                mSwitchLightSensitivity.setChecked(device.light != 0);
                mswitchRingVolume.setChecked(device.getRingVolume() != 0);
                //容量更新
                long tCap = device.getSdTotal();
                // Free space is total minus used, and a total of 0 hides and disables the format
                // row. Example: total 2,000,000 and used 500,000 show 1.91 and 1.43 gigabytes.
                long uCap = tCap - device.getSdUsed();
                mTvSdTotal.setText(formatSize(tCap));
                mTvSdUser.setText(formatSize(uCap));
                if (tCap == 0) {
                    mImgFormatSdcardRight.setVisibility(View.GONE);
                    mTextFormatSdcard.setEnabled(false);
                    mTextFormatSdcard.setClickable(false);
                }
                //录制时长
                if (device.recorderOn == 0) {
                    // A recorder value of 0 shows the scene string; any other value shows as
                    // seconds, so 15 becomes 15s.
                    mSdcardRecText.setText(R.string.dev_setup_scenes_0);
                } else {
                    mSdcardRecText.setText(String.format(Locale.getDefault(), "%ds", device.recorderOn));
                }
                // Listeners are created once and attached after the setChecked calls above, so
                // loading the values from the first status sends no config commands.
                if (ledListener == null) {
                    ledListener = new LedListener();
                }
                mSwitchSetupLed.setOnCheckedChangeListener(ledListener);

                if (dtimListener == null) {
                    dtimListener = new DtimListener();
                }
                mSwitchSetupDtimOn.setOnCheckedChangeListener(dtimListener);

                if (lightListener == null) {
                    lightListener = new LightListener();
                }
                mSwitchLightSensitivity.setOnCheckedChangeListener(lightListener);

                if (ringListener == null) {
                    ringListener = new RingVolumeListener();
                }
                mswitchRingVolume.setOnCheckedChangeListener(ringListener);
                // Ends the loading state started in initViews.
                progressDialog.dismiss();
                break;
        }
    }

    /**
     * Results without data are ignored. Code 100 brings back an edited device and may ask to exit,
     * 200 brings back the record time and 300 the slider values; each replaces the local device
     * and saves it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 100) {
                Device d = (Device) data.getSerializableExtra("DEVICE");
                if (d != null) {
                    device = d;
                    // The update notice is hidden once the time zone matches the phone and either
                    // no upgrade was pending or the software version now equals the pending one.
                    if (device.timeZone.equals(TimeZoneUtil.getTimeZone())&&(mDevNewInfo.getHint().toString().equals("")||device.softwareVersion.equals(mDevNewInfo.getHint().toString()))) {
                        mDevNewInfo.setVisibility(View.GONE);
                        mDevNewInfo.setHint("");
                    }
                    if (resultIntent == null) {
                        resultIntent = new Intent();
                    }
                    resultIntent.putExtra("nickName", device.devNickName);
                    // Passes the device nickname back to whatever started this screen.
                    setResult(Activity.RESULT_FIRST_USER, resultIntent);
                    DeviceDbManager.getInstance().saveDevice(device);
                }
                // An exit request from the info screen is passed on to the starter and closes this
                // screen too.
                boolean exit = data.getBooleanExtra("exit", false);
                if (exit) {
                    if (resultIntent == null) {
                        resultIntent = new Intent();
                    }
                    resultIntent.putExtra("exit", true);
                    setResult(Activity.RESULT_FIRST_USER, resultIntent);
                    finish();
                }
            } else if (requestCode == 200) {
                //录像时长
                device = (Device) data.getSerializableExtra("DEVICE");
                // Expects the record time screen to return its DEVICE extra whenever it returns
                // data.
                if (device.recorderOn == 0) {
                    mSdcardRecText.setText(R.string.dev_setup_scenes_0);
                } else {
                    mSdcardRecText.setText(String.format(Locale.getDefault(), "%ds", device.recorderOn));
                }
                DeviceDbManager.getInstance().saveDevice(device);
            } else if (requestCode == 300) {
                device = (Device) data.getSerializableExtra("DEVICE");
                DeviceDbManager.getInstance().saveDevice(device);
            }
        }
    }

    /**
     * A utnOpen of -1 hides the USB row. Otherwise the switch shows 1 as on and any other value as
     * off, and on the first call the listener is attached only after setChecked, so that refresh
     * opens no confirmation dialog.
     */
    private void updateUsbMode() {
        if (device.utnOpen == -1) {
            setUsbVisible(false);
        } else {
            setUsbVisible(true);
            mSwitchUsbMode.setChecked(device.utnOpen == 1);
            if (usbModeListener == null) {
                usbModeListener = new UsbModeListener();
            }
            mSwitchUsbMode.setOnCheckedChangeListener(usbModeListener);
        }
    }

    /**
     * Shows or hides the four views of the USB row together.
     */
    private void setUsbVisible(boolean visible) {
        mLine14.setVisibility(visible ? View.VISIBLE : View.GONE);
        mImgUsbMode.setVisibility(visible ? View.VISIBLE : View.GONE);
        mSwitchUsbMode.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTextUsbMode.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * function: 开关 LED
     */
    final class LedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            // If setConfig reports failure, the switch is flipped back with its listener detached
            // so the revert sends no second command; on success the new state is stored and saved.
            if (App.doorBell.setConfig(DoorBell.P2P_ATTR_LED_ON, isChecked ? 1 : 0)) {
                device.setLedOn(isChecked);
                DeviceDbManager.getInstance().saveDevice(device);
            } else {
                mSwitchSetupLed.setOnCheckedChangeListener(null);
                mSwitchSetupLed.setChecked(!isChecked);
                mSwitchSetupLed.setOnCheckedChangeListener(ledListener);
            }
        }
    }

    /**
     * function: 开关 DTIM
     */
    final class DtimListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Called when the checked state of a compound button has changed.
         *
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked The new checked state of buttonView.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Follows the LED pattern, using the P2P_ATTR_LPM attribute for the DTIM flag.
            if (App.doorBell.setConfig(DoorBell.P2P_ATTR_LPM, isChecked ? 1 : 0)) {
                device.setDtimOn(isChecked);
                DeviceDbManager.getInstance().saveDevice(device);
            } else {
                mSwitchSetupDtimOn.setOnCheckedChangeListener(null);
                mSwitchSetupDtimOn.setChecked(!isChecked);
                mSwitchSetupDtimOn.setOnCheckedChangeListener(dtimListener);
            }
        }
    }

    /**
     * function: 开关 USB_MODE
     */
    final class UsbModeListener implements CompoundButton.OnCheckedChangeListener {
        final DeviceSetUpActivity activity = DeviceSetUpActivity.this;

        /**
         * Called when the checked state of a compound button has changed.
         *
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked The new checked state of buttonView.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The switch already shows the new state when this runs. Nothing is sent from here;
            // UsbModeConfirmListener receives this listener and the requested state.
            new TextMessageDialog(DeviceSetUpActivity.this).setTitleText(getString(R.string.remind))
                    .disableTouchOutsideCancel()
                    .setMessageText(getString(R.string.dev_setup_usb_tip))
                    .setActionListener(new UsbModeConfirmListener(this, isChecked)).show();
        }
    }

    /**
     * function: 开关 照明灯
     */
    final class LightListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Called when the checked state of a compound button has changed.
         *
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // On is sent and stored as 6 and off as 0; status refreshes treat any nonzero light as
            // on.
            if (App.doorBell.setConfig(DoorBell.P2P_ATTR_LIGHT_SENS, isChecked ? 6 : 0)) {
                device.setLight(isChecked ? 6 : 0);
                DeviceDbManager.getInstance().saveDevice(device);
            } else {
                mSwitchLightSensitivity.setOnCheckedChangeListener(null);
                mSwitchLightSensitivity.setChecked(!isChecked);
                mSwitchLightSensitivity.setOnCheckedChangeListener(lightListener);
            }
        }
    }

    /**
     * 呼叫铃声
     */
    class RingVolumeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // On is sent and stored as 10 and off as 0; any nonzero ring volume shows as on.
            if (App.doorBell.setConfig(DoorBell.P2P_ATTR_RING_VOL, isChecked ? 10 : 0)) {
                device.setRingVolume(isChecked ? 10 : 0);
                DeviceDbManager.getInstance().saveDevice(device);
            } else {
                mswitchRingVolume.setOnCheckedChangeListener(null);
                mswitchRingVolume.setChecked(!isChecked);
                mswitchRingVolume.setOnCheckedChangeListener(ringListener);
            }
        }
    }

    /**
     * Sets finished before the superclass call so the onStop that follows skips the background
     * disconnect; the reverse slide animation is applied after super.finish.
     */
    @Override
    public void finish() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        finished = true;
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
    }
}

/*
 * Second setup step: asks the user to join the device's Wi-Fi network and reports whether the
 * phone is on it. initData reads the current SSID for the next screen. initViews builds the help
 * popup, colors the quoted token in the prompt, registers a receiver for this app's broadcast and
 * a network-change listener, and asks for coarse location. onNetChanged and every resume after the
 * first check the live SSID for the device prefix and switch between success and failure views.
 * That state also decides what the main button does: go on to ConfigActivity_3 or open Wi-Fi
 * settings. The permission result enables or disables the button, and release undoes the
 * registrations.
 */
package com.welletix.menling.mian.config;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welletix.menling.R;
import com.welletix.menling.util.TimeZoneUtil;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.common.App;
import com.welletix.menling.receiver.StateChangeReceiver;

import java.util.List;

public class ConfigActivity_2 extends BaseActivity implements StateChangeReceiver.NetChangeListener, com.yanzhenjie.permission.PermissionListener {

    private PopupWindow tipsPopup;
    private ConfigWifiReceiver wifiReceiver;
    /**
     * Lets onResume skip its check on the first resume, which follows initViews; later resumes,
     * such as a return from Wi-Fi settings, recheck the network.
     */
    private boolean firstResume = true;
    /**
     * Set only by showConnectSuccess and showConnectFail, and read by the main button to choose
     * its action.
     */
    private boolean connected;
    /**
     * Captured once in initData and never refreshed, so ConfigActivity_3 receives the SSID seen
     * when this screen opened, or "" when none could be read.
     */
    private String ssid;

    @BindView(R.id.config_img_2_1)
    ImageView mConfigImg21;
    @BindView(R.id.config_2_btn)
    Button mConfig2Btn;
    @BindView(R.id.config_2_tips)
    TextView mConfig2Tips;
    @BindView(R.id.config_2_status)
    TextView mConfig2Status;
    @BindView(R.id.config_text_top)
    TextView mConfigTextTop;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_config_2;
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        // setFlags replaces the paint's flags with the underline flag alone, so anti-aliasing is
        // turned back on right after.
        mConfig2Tips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mConfig2Tips.getPaint().setAntiAlias(true);
        String wifiSsid = TimeZoneUtil.getWifiSsid();
        ssid = wifiSsid != null ? wifiSsid : "";
    }

    @Override
    protected final void initViews() {
        initTipsPopup();
        String text = mConfigTextTop.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(android.R.color.holo_red_light));
        if (text.equals("设备将开启带有 \" TOSEE_ \" 字段的WiFi")) {
            // indexOf and lastIndexOf + 1 cover the quoted token including both quote marks, since
            // the span end is exclusive; both language versions use the same bounds.
            builder.setSpan(redSpan, text.indexOf("\""), text.lastIndexOf("\"") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (text.equals("The device will open WiFi with \" TOSEE_ \" field")) {
            builder.setSpan(redSpan, text.indexOf("\""), text.lastIndexOf("\"") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        mConfigTextTop.setText(builder);
        wifiReceiver = new ConfigWifiReceiver();
        IntentFilter filterWifi = new IntentFilter();
        filterWifi.addAction("com.welletix.menling.mian.config.ConfigWifiReceiver");
        // This action must match the one set on the broadcast intent in onNetChanged. Android 13
        // and later need the export flag; the broadcast comes only from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wifiReceiver, filterWifi, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wifiReceiver, filterWifi);
        }
        // Registered here and removed in release, so the activity hears network changes for its
        // whole life, not just while resumed.
        StateChangeReceiver.regNetChangeListener(this);
        // Asks for ACCESS_COARSE_LOCATION with request code 768. The library reports the result
        // to onSucceed or onFailed.
        com.yanzhenjie.permission.AndPermission.with(this).requestCode(768).permission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                .rationale(new PermissionRationaleListener(this)).callback(this).start();
    }

    @Override
    public final void onNetChanged(int state) {
        // state 3: connected over Wi-Fi
        if (state == 3) {
            String ssid = TimeZoneUtil.getWifiSsid();
            // A null SSID counts as success, as does any name containing the device prefix; only a
            // readable SSID without the prefix is a failure.
            if (ssid == null || ssid.contains("TOSEE_")) {
                // The class hash serves as both the PendingIntent request code and the
                // notification id, so cancelNotification can remove this notification by the same
                // number.
                int requestCode = ConfigActivity_2.class.hashCode();
                Intent intent = new Intent();
                intent.setAction("com.welletix.menling.mian.config.ConfigWifiReceiver");
                intent.putExtra("config", ConfigActivity_2.class.hashCode());
                // FLAG_ONE_SHOT lets this broadcast be sent only once. Android 12 and later need the
                // mutability flag.
                PendingIntent pixelIntent = PendingIntent.getBroadcast(App.context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                NotificationManager mNManager = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists does not add a second one, so
                    // this can run on every success without a check.
                    NotificationChannel tipChannel = new NotificationChannel("CONFIG_PUSH_NOTIFY_ID", "CONFIG_PUSH_NOTIFY_NAME", NotificationManager.IMPORTANCE_HIGH);
                    tipChannel.enableVibration(true);
                    mNManager.createNotificationChannel(tipChannel);
                    builder = new NotificationCompat.Builder(App.context, "CONFIG_PUSH_NOTIFY_ID");
                } else {
                    builder = new NotificationCompat.Builder(App.context);
                }
                builder.setSmallIcon(R.drawable.icon_notifi).setContentTitle(getString(R.string.connect_tip_2_2)).setTicker(getString(R.string.connect_tip_2_2))
                        .setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(true).setContentIntent(pixelIntent);
                Notification notification = builder.build();
                // Assigning flags replaces every flag the builder set, including ongoing, so the
                // posted notification carries only auto-cancel.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                // Posting again with the same id replaces the earlier notification rather than
                // adding a second one.
                mNManager.notify(requestCode, notification);
                showConnectSuccess();
            } else {
                showConnectFail();
            }
        } else {
            showConnectFail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            // Any notification from an earlier connection is dropped once the user is back on this
            // screen.
            cancelNotification();
            String ssid = TimeZoneUtil.getWifiSsid();
            if (ssid == null || ssid.contains("TOSEE_")) {
                showConnectSuccess();
            } else {
                showConnectFail();
                // Runs 300 ms later on the app's shared handler, after the failure views are
                // shown; showTips checks isFinishing in case the activity is closing by then.
                App.handler.postDelayed(this::showTips, 300);
            }
        }
        firstResume = false;
    }

    /**
     * Static, and it swallows exceptions, so onResume, the button and release can call it freely;
     * a missing manager or a failing cancel is ignored.
     */
    private static void cancelNotification() {
        try {
            NotificationManager manager = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(ConfigActivity_2.class.hashCode());
            }
        } catch (Exception ignored) {

        }
    }

    private void showConnectSuccess() {
        mConfigImg21.setBackground(getResources().getDrawable(R.drawable.config_img_2_4));
        mConfig2Status.setText(R.string.connect_success);
        mConfig2Btn.setText(R.string.next);
        connected = true;
    }

    private void showConnectFail() {
        mConfigImg21.setBackground(getResources().getDrawable(R.drawable.config_error));
        mConfig2Status.setText(R.string.connect_fail);
        mConfig2Btn.setText(R.string.connect_to_setting);
        connected = false;
    }

    private void initTipsPopup() {
        View alertView = LayoutInflater.from(this).inflate(R.layout.alert_config_tips, null);
        // Sized to six sevenths of the screen in each direction using integer division: a
        // 1080-pixel width gives 6480 / 7 = 925.
        tipsPopup = new PopupWindow(alertView, 6 * ToastUtil.getScreenWidth() / 7, 6 * ToastUtil.getScreenHeight() / 7, true);
        tipsPopup.setFocusable(true);
        // With focus and outside touches enabled, a tap outside closes the popup, which runs the
        // dismiss listener.
        tipsPopup.setOutsideTouchable(true);
        tipsPopup.setBackgroundDrawable(new ColorDrawable());// 消除popup背景，防止popup边界嵌有背景
        tipsPopup.setAnimationStyle(R.style.popup_alpha);
        tipsPopup.setOnDismissListener(new WindowDimResetListener(this));
        alertView.findViewById(R.id.tips_btn).setOnClickListener(new ConfigActivity2DismissTipsClickListener(this));
    }

    /**
     * Package-private, so other classes in this package can call it; the isShowing check makes an
     * extra call do nothing.
     */
    final void dismissTips() {
        if (tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
    }

    private void showTips() {
        // release sets tipsPopup to null, so the popup is rebuilt here if a delayed call arrives
        // after that.
        if (tipsPopup == null) {
            initTipsPopup();
        }
        if (!tipsPopup.isShowing() && !isFinishing()) {
            tipsPopup.showAtLocation((View) findViewById(R.id.config_2_container), Gravity.CENTER, 0, 0);
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Dims the activity window behind the popup to half opacity.
            params.alpha = 0.5f;
            window.setAttributes(params);
        }
    }

    @OnClick({R.id.config_2_btn, R.id.return_back, R.id.config_2_tips})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.config_2_btn:
                // The notification is cleared on every press of the main button, whatever the
                // connection state.
                cancelNotification();
                if (connected) {
                    Intent intent = new Intent(App.context, ConfigActivity_3.class);
                    intent.putExtra("SSID", ssid);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    try {
                        // Falls back to the PICK_WIFI_NETWORK action if the settings screen cannot
                        // be started, and does nothing if neither can be.
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                            startActivity(intent);
                        } catch (Exception e2) {
                        }
                    }
                }
                break;
            case R.id.return_back:
                finish();
                break;
            case R.id.config_2_tips:
                showTips();
                break;
            default:
                break;
        }
    }


    @Override
    protected final void release() {
        StateChangeReceiver.unRegNetChangeListener(this);
        // Must follow initViews, since unregisterReceiver throws IllegalArgumentException for a
        // receiver that was never registered.
        unregisterReceiver(wifiReceiver);
        cancelNotification();
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
            // The field is cleared only when the popup was showing; a hidden popup stays
            // referenced.
            tipsPopup=null;
        }
    }

    @Override
    public final void onSucceed(int requestCode, List<String> grantPermissions) {
        // Permission granted: the main button becomes usable and turns green.
        mConfig2Btn.setClickable(true);
        mConfig2Btn.setEnabled(true);
        mConfig2Btn.setTextColor(getResources().getColor(R.color.success_green));
    }

    @Override
    public final void onFailed(int requestCode, List<String> deniedPermissions) {
        // If the user chose never to be asked again, the library's settings dialog is shown; in
        // every denied case the button is disabled and grayed.
        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(this).show();
        }
        mConfig2Btn.setClickable(false);
        mConfig2Btn.setEnabled(false);
        mConfig2Btn.setTextColor(getResources().getColor(R.color.light_gray));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void finish() {
        // Set before super.finish so leaving this step slides right, matching ConfigActivity_1.
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
        super.finish();
    }
}

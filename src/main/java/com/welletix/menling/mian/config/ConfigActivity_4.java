/*
 * Drives the device-password step. On a click, the user's admin password is combined with the
 * router or AP data carried in from ConfigActivity_3, a stored UUID and the time zone into a JSON
 * init string. A background thread then starts with that string and the connection type. A
 * weak-reference handler dismisses the spinner and acts on the result: 256 opens ConfigActivity_5
 * with the Device from msg.obj, 512 opens it with no device, and 4 shows a reminder dialog.
 * Pending messages are cleared in release, and the thread is interrupted in finish.
 */
package com.welletix.menling.mian.config;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.welletix.menling.R;
import com.welletix.menling.util.ConfigUtil;
import com.welletix.menling.util.TimeZoneUtil;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.bean.Device;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 *配网步骤 4:配置设备密码
 */

public class ConfigActivity_4 extends BaseActivity {

    @BindView(R.id.dev_password)
    EditText mDevPassword;
    @BindView(R.id.config_pwd_eyes_4)
    CheckBox mPwdEyes;
    @BindView(R.id.config_4_btn)
    Button mConfig4Btn;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private ProgressDialog progressDialog;

    private Thread connectThread;

    Handler handler = new ConfigActivity4Handler(this);

    /**
     * Static with a weak reference so queued results never keep a closed activity alive.
     */
    private static final class ConfigActivity4Handler extends Handler {
        private final WeakReference<ConfigActivity_4> activityRef;

        private ConfigActivity4Handler(ConfigActivity_4 activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                ConfigActivity_4 activity = activityRef.get();
                // Dismissed before the switch, so any message, known or not, ends the spinner.
                activity.progressDialog.dismiss();
                switch (msg.what) {
                    case 256:
                        Intent intent = new Intent(activity, ConfigActivity_5.class);
                        // Casts msg.obj without a check, so a 256 message must carry a Device.
                        Device device = (Device) msg.obj;
                        intent.putExtra("DEVICE", device);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        break;

                    case 512:
                        activity.startActivity(new Intent(activity, ConfigActivity_5.class));
                        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        break;
                    case 4:
                        new TextMessageDialog(activity)
                                .setTitleText(activity.getString(R.string.remind))
                                .setMessageText(activity.getString(R.string.old_device_wifi_set))
                                .show();
                        break;
                }
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_config_4;
    }

    @Override
    protected final void initViews() {
        progressDialog = new ProgressDialog(this);
        // Cancelable, unlike step 3, so a back press can close the spinner while the thread keeps
        // running.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        setupToolbar(mToolbar);
        mPwdEyes.setOnCheckedChangeListener(new ConfigActivity4PasswordVisibilityListener(this));
    }

    @Override
    protected final void release() {
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick({R.id.config_pwd_reset_4, R.id.return_back, R.id.config_4_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.config_pwd_reset_4:
                //清除密码框内的内容
                mDevPassword.setText("");
                break;
            case R.id.return_back:
                finish();
                break;
            case R.id.config_4_btn:
                //设置密码并跳转
                String password = mDevPassword.getText().toString().trim();
                //密码为空，不执行跳转
                if (password.equals("")) {
                    ToastUtil.show(getString(R.string.device_pwd), false);
                    return;
                }
                // Disabled before the thread starts so a second tap can't start another thread.
                mConfig4Btn.setEnabled(false);
                progressDialog.show();
                Intent intent = getIntent();
                // A missing TYPE falls back to 0, Wi-Fi mode.
                int type = intent.getIntExtra("TYPE", 0);
                String routerPassword = intent.getStringExtra("PASSWORD");
                String tz = TimeZoneUtil.getTimeZone();
                HashMap<String, Object> map = new HashMap<>();
                // Mode 0 sends the router name and password; mode 1 sends the AP password and the
                // current time in whole seconds (for example, 1234567 ms becomes 1234); any other
                // type sends neither pair.
                if (type == 0) {
                    // Main config from wifi str
                    map.put("ssid", intent.getStringExtra("SSID"));
                    map.put("pwd", routerPassword);
                } else if (type == 1) {
                    // Main config from AP
                    map.put("ap_pwd", routerPassword);
                    map.put("localtime", System.currentTimeMillis() / 1000);
                }
                map.put("admin_pwd", password);
                // uuid, tz and admin_pwd go in for every type.
                String newUuid = ConfigUtil.getString("UUID");
                map.put("uuid", newUuid);
                map.put("tz", tz);
                // Built from a HashMap, so the key order in initStr isn't fixed.
                JSONObject jsonObject = new JSONObject(map);
                String initStr = jsonObject.toString().trim();
                // Logs only the length, not the string holding the passwords.
                Log.i("ConfigActivity_4", "initStr length : " + initStr.length());
                // Reassigned on each accepted click; finish interrupts only the thread last stored
                // here.
                connectThread = new ConfigDeviceFetchThread(this, initStr, type);
                connectThread.start();
                break;
        }
    }

    @Override
    public void finish() {
        if (connectThread != null && connectThread.isAlive() && !connectThread.isInterrupted()) {
            connectThread.interrupt();
        }
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
        super.finish();
    }
}

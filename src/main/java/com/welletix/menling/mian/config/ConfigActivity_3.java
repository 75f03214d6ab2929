/*
 * Drives the router step of device setup. The screen opens behind a blocking spinner and starts a
 * background thread. A weak-reference handler then switches the layout to one of two forms: a
 * scanned network list (what 1) or a manual name field prefilled from the intent's SSID extra
 * (what 2), while arg1 shows or hides the AP-mode button. A click on the AP button sets
 * connectMode to 1 and shows only the AP password form. The next button packs the mode, the
 * password and, in Wi-Fi mode, selectedSsid into an intent for ConfigActivity_4, and finish clears
 * pending messages and interrupts the thread.
 */
package com.welletix.menling.mian.config;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welletix.menling.R;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.mian.config.adapter.ConfigWifiListAdapter;
import com.welletix.menling.ui.LineItemDecotation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ConfigActivity_3 extends BaseActivity {

    @BindView(R.id.config_3_recycle)
    RecyclerView mConfig3Recycle;
    @BindView(R.id.config_3_tips)
    TextView mConfig3Tips;
    @BindView(R.id.config_ssid_reset_3)
    ImageView mSsidReset;
    @BindView(R.id.wifi_password)
    EditText mWifiPassword;
    @BindView(R.id.config_pwd_eyes_4)
    CheckBox mPwdEyes;
    @BindView(R.id.config_3_btn)
    Button mConfig3Btn;
    @BindView(R.id.wifi_ssid)
    EditText mWifiSsid;
    @BindView(R.id.wifi_ssid_line_1)
    View mWifiSsidLine1;
    @BindView(R.id.wifi_ssid_line_2)
    View mWifiSsidLine2;
    @BindView(R.id.recycle_line_1)
    View mRecycleLine1;
    @BindView(R.id.recycle_line_2)
    View mRecycleLine2;
    @BindView(R.id.wifi_mode_content)
    ConstraintLayout mWifiModeContent;
    @BindView(R.id.ap_password)
    EditText mApPassword;
    @BindView(R.id.ap_mode_content)
    ConstraintLayout mApModeContent;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.config_3_ap)
    ImageView mConfig3Ap;
    @BindView(R.id.config_pwd_eyes_ap)
    CheckBox mPwdEyeWithAp;

    private ProgressDialog progressDialog;

    int connectMode = 0; // 0 wifi模式,1 ap模式

    /**
     * Sent as SSID in Wi-Fi mode. It is set from the first scanned entry, from the intent, or by a
     * list tap, and is checked for blank before moving on.
     */
    String selectedSsid;
    /**
     * Backs the adapter built in the handler, so onSsidSelected(position) reads the same index the
     * tapped row showed.
     */
    ArrayList<String> ssidList = new ArrayList<>();
    ConfigWifiListAdapter wifiListAdapter;

    private Thread connectThread;

    Handler handler = new ConfigActivity3Handler(this);


    /**
     * Static and holding only a weak reference, so queued messages never keep a finished activity
     * alive; once the reference is cleared, a message does nothing, not even dismiss the dialog.
     */
    private static final class ConfigActivity3Handler extends Handler {
        private final WeakReference<ConfigActivity_3> activityRef;

        public ConfigActivity3Handler(ConfigActivity_3 activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                ConfigActivity_3 activity = activityRef.get();
                // arg1 is read apart from what: 1 shows the AP button, 0 hides it, and any other
                // value leaves it as it was.
                if (msg.arg1 == 1) {
                    activity.mConfig3Ap.setVisibility(View.VISIBLE);
                } else if (msg.arg1 == 0) {
                    activity.mConfig3Ap.setVisibility(View.GONE);
                }
                switch (msg.what) {
                    case 1:
                        //获取附近WiFi
                        activity.connectMode = 0;
                        activity.mWifiModeContent.setVisibility(View.VISIBLE);
                        activity.mApModeContent.setVisibility(View.GONE);
                        activity.setScanViewsVisibility(View.VISIBLE);
                        activity.setWifiViewsVisibility(View.GONE);
                        // Preselects the first entry so the next button works without a tap;
                        // ssidList must hold at least one name when message 1 arrives, else get(0)
                        // throws.
                        activity.selectedSsid = activity.ssidList.get(0);
                        // The adapter is built once and reused if message 1 comes again, but the
                        // click listener and setAdapter run every time.
                        if (activity.wifiListAdapter == null) {
                            activity.wifiListAdapter = new ConfigWifiListAdapter(activity.ssidList, activity.mConfig3Recycle);
                        }
                        activity.wifiListAdapter.setOnItemClickListener((position) -> activity.onSsidSelected(position));
                        activity.mConfig3Recycle.setAdapter(activity.wifiListAdapter);
                        break;
                    case 2:
                        //手动配置路由器
                        activity.mWifiModeContent.setVisibility(View.VISIBLE);
                        activity.mApModeContent.setVisibility(View.GONE);
                        activity.setWifiViewsVisibility(View.VISIBLE);
                        // Manual mode takes the name from the starting intent's SSID extra; if
                        // that extra is absent, selectedSsid becomes null and a Wi-Fi mode next
                        // click shows the connect_tip_3_3 toast.
                        activity.selectedSsid = activity.getIntent().getStringExtra("SSID");
                        activity.mWifiSsid.setText(activity.selectedSsid);
                        activity.setScanViewsVisibility(View.GONE);
                        break;
                }
                // Runs for any message, even one whose what is neither 1 nor 2, so the first
                // message ends the non-cancelable spinner.
                activity.progressDialog.dismiss();
            }
        }
    }

    /**
     * Shows or hides the manual name field together with its two divider lines and clear icon,
     * keeping them in step.
     */
    private void setWifiViewsVisibility(int visibility) {
        mWifiSsid.setVisibility(visibility);
        mWifiSsidLine1.setVisibility(visibility);
        mWifiSsidLine2.setVisibility(visibility);
        mSsidReset.setVisibility(visibility);
    }

    /**
     * Does the same for the scanned list, its tips text and the list's two divider lines.
     */
    private void setScanViewsVisibility(int visibility) {
        mConfig3Recycle.setVisibility(visibility);
        mConfig3Tips.setVisibility(visibility);
        mRecycleLine1.setVisibility(visibility);
        mRecycleLine2.setVisibility(visibility);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_config_3;
    }

    @Override
    protected final void initViews() {
        // The thread receives the activity; the handler, created on the main thread, is where the
        // shown code changes views in response to messages.
        connectThread = new WifiListFetchThread(this);
        connectThread.start();
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        setupToolbar(mToolbar);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user can't leave the spinner before the handler's first message
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // The next button starts disabled; setNextButtonEnabled is the shown way to turn it back
        // on.
        mConfig3Btn.setClickable(false);
        mConfig3Btn.setEnabled(false);

        mConfig3Recycle.setLayoutManager(new LinearLayoutManager(this));
        mConfig3Recycle.addItemDecoration(new LineItemDecotation(this));

        mWifiSsid.addTextChangedListener(new SsidTextWatcher(this));
        mWifiPassword.addTextChangedListener(new WifiPasswordTextWatcher(this));
        mApPassword.addTextChangedListener(new ApPasswordTextWatcher(this));
        mPwdEyes.setOnCheckedChangeListener(new WifiPasswordVisibilityListener(this));
        mPwdEyeWithAp.setOnCheckedChangeListener(new ApPasswordVisibilityListener(this));
    }

    @Override
    protected final void release() {
    }

    @OnClick({R.id.config_pwd_reset_4, R.id.return_back, R.id.config_ssid_reset_3, R.id.config_3_btn, R.id.config_3_ap, R.id.config_3_tips, R.id.config_pwd_reset_ap})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.config_pwd_reset_4:
                //清空输入路由器密码
                mWifiPassword.setText("");
                break;
            case R.id.config_ssid_reset_3:
                //清空输入路由器名称
                mWifiSsid.setText("");
                break;
            case R.id.return_back:
                finish();
                break;
            case R.id.config_3_btn:
                //下一步(路由器名称跳转)
                if (connectMode == 0 && (selectedSsid == null || selectedSsid.trim().equals(""))) {
                    ToastUtil.show(getString(R.string.connect_tip_3_3), false);
                    return;
                }
                Intent intent = new Intent(this, ConfigActivity_4.class);
                if (connectMode == 0) {
                    intent.putExtra("PASSWORD", mWifiPassword.getText().toString());
                    intent.putExtra("SSID", selectedSsid);
                } else if (connectMode == 1) {
                    intent.putExtra("PASSWORD", mApPassword.getText().toString());
                }
                // TYPE carries connectMode, 0 or 1, so ConfigActivity_4 knows which password
                // PASSWORD holds.
                intent.putExtra("TYPE", connectMode);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.config_3_ap:
                //ap模式
                connectMode = 1;
                mWifiModeContent.setVisibility(View.GONE);
                // After this, the shown code returns to Wi-Fi mode only if another message 1
                // arrives.
                mConfig3Ap.setVisibility(View.GONE);
                mApModeContent.setVisibility(View.VISIBLE);
                break;
            case R.id.config_pwd_reset_ap:
                //清空输入密码
                mApPassword.setText("");
                break;
            case R.id.config_3_tips:
                // Hides the tips and reveals the manual name field, while the scanned list stays
                // visible.
                mConfig3Tips.setVisibility(View.GONE);
                //显示输入的路由器名称
                setWifiViewsVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Keeps selectedSsid as the value the next step reads; the text field only mirrors it, and
     * only while the field is visible.
     */
    final void onSsidSelected(int position) {
        selectedSsid = ssidList.get(position);
        if (mWifiSsid.getVisibility() == View.VISIBLE) {
            mWifiSsid.setText(selectedSsid);
        }
    }

    @Override
    public void finish() {
        // Dropping queued messages first means the handler can't change views or dismiss the
        // dialog after the activity starts closing.
        handler.removeCallbacksAndMessages(null);
        // Interrupt only sets a flag; the thread stops only if its code checks that flag or is
        // blocked in an interruptible call.
        if (connectThread != null && connectThread.isAlive() && !connectThread.isInterrupted()) {
            connectThread.interrupt();
        }
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
        super.finish();
    }

    // 根据输入是否完整切换下一步按钮的可用状态与颜色
    final void setNextButtonEnabled(boolean enabled) {
        // Clickable and enabled are always set as a pair so click handling and the enabled look
        // agree; green text marks ready and grey marks blocked.
        if (enabled) {
            mConfig3Btn.setClickable(true);
            mConfig3Btn.setEnabled(true);
            mConfig3Btn.setTextColor(getResources().getColor(R.color.success_green));
        } else {
            mConfig3Btn.setClickable(false);
            mConfig3Btn.setEnabled(false);
            mConfig3Btn.setTextColor(getResources().getColor(R.color.cloud_text_grey));
        }
    }
}

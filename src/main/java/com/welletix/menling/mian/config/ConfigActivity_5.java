/*
 * Final step of device configuration. It shows success or failure for the Device passed in the
 * "DEVICE" extra, lets the user name the device, and on confirm saves it, re-registers push and
 * returns to MainActivity. initData chooses the UI state from currentDevice, which
 * onSaveInstanceState persists so that a recreated screen shows the same outcome. onClick is wired
 * through ConfigActivity_5_ViewBinding and handles the back, clear-name and confirm views. A null
 * currentDevice marks the failure state, in which confirm only navigates home.
 */
package com.welletix.menling.mian.config;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welletix.menling.R;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.bean.Device;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.index.MainActivity;
import com.welletix.menling.mian.DeviceFragment;
import com.welletix.menling.push.DevicePushManager;
import com.welletix.menling.push.PushManager;

import java.util.ArrayList;
import java.util.List;

public class ConfigActivity_5 extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.config_img_5_1)
    ImageView mConfigImg51;
    @BindView(R.id.dev_nickName)
    EditText mDevNickName;
    @BindView(R.id.dev_nickName_tips)
    TextView mDevNickNameTips;
    @BindView(R.id.config_pwd_reset_5)
    ImageView mPwdReset;
    @BindView(R.id.config_5_result)
    TextView mResult;
    @BindView(R.id.config_5_btn)
    Button mConfig5Btn;
    @BindView(R.id.line_1)
    View mLine1;
    @BindView(R.id.line_2)
    View mLine2;
    /**
     * Device being configured; null means failure, and the confirm branch tests it to decide
     * whether anything is saved.
     */
    private Device currentDevice;

    /**
     * 获取布局文件
     *
     * @return 布局文件id
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.activity_config_5;
    }

    @Override
    protected final void initViews() {

    }

    /**
     * 初始化数据以及UI
     */
    @Override
    protected final void initData(Bundle savedInstanceState) {
        setupToolbar(mToolbar);
        // A saved bundle takes precedence over the launch intent, so a recreated screen keeps the
        // state the user saw, including null after a rejected code.
        if (savedInstanceState != null) {
            currentDevice = (Device) savedInstanceState.getSerializable("DEVICE");
        } else {
            currentDevice = (Device) getIntent().getSerializableExtra("DEVICE");
        }
        // With no device, the naming controls are hidden and the error image, failure text and
        // back-to-home label are shown.
        if (currentDevice == null) {
            mDevNickName.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
            mPwdReset.setVisibility(View.GONE);
            mConfigImg51.setBackground(getResources().getDrawable(R.drawable.config_error));
            mResult.setText(R.string.connect_tip_fail);
            mConfig5Btn.setText(R.string.backto_homepage);
            mDevNickNameTips.setVisibility(View.GONE);
        } else {
            // The dev code must split on '-' into exactly three parts, and the middle part becomes
            // the suggested nickname; for example, "A-B-C" gives the hint "B".
            String[] codeParts = currentDevice.getDevCode().split("-");
            if (codeParts.length == 3) {
                String nick = codeParts[1];
                mDevNickName.setHint(nick);
                mConfigImg51.setBackground(getResources().getDrawable(R.drawable.config_success));
                mResult.setText(R.string.connect_tip_success);
                mConfig5Btn.setText(R.string.confirm);
            } else {
                // Shown as a failure, so confirm must not save this device either.
                currentDevice = null;
                mDevNickName.setVisibility(View.GONE);
                mLine1.setVisibility(View.GONE);
                mLine2.setVisibility(View.GONE);
                mPwdReset.setVisibility(View.GONE);
                mConfigImg51.setBackground(getResources().getDrawable(R.drawable.config_error));
                mResult.setText(R.string.connect_tip_fail);
                mConfig5Btn.setText(R.string.backto_homepage);
                mDevNickNameTips.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected final void release() {

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored for the failure state, so initData reads null on recreation and shows
        // the failure UI again.
        if (currentDevice != null) {
            outState.putSerializable("DEVICE" , currentDevice);
        }
    }
    
    @OnClick({R.id.config_pwd_reset_5, R.id.config_5_btn, R.id.return_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_back:
                finish();
                break;
            case R.id.config_pwd_reset_5:
                // Only the typed nickname is cleared; the hint taken from the dev code stays as
                // the fallback.
                mDevNickName.setText("");
                break;
            case R.id.config_5_btn:
                if (currentDevice != null) {
                    String name = mDevNickName.getText().toString().trim();
                    // An empty field falls back to the hint, so the middle part of the dev code
                    // becomes the name.
                    if (name.equals("")) {
                        name = mDevNickName.getHint().toString().trim();
                    }
                    currentDevice.devNickName = name;
                    // An existing record with the same code and a different pushEventCH is first
                    // unregistered from both push managers, with 0 for codes containing TOSEE and
                    // 1 for TOUSA. Records with devType 3 are skipped here and below.
                    Device old = DeviceDbManager.getInstance().getDeviceByCode(currentDevice.devCode);
                    if (old != null && old.devCode != null && old.devType != 3){
                        if (currentDevice.pushEventCH != old.pushEventCH) {
                            if (old.devCode.contains("TOSEE")) {
                                PushManager.getInstance().unregister(old , 0);
                                DevicePushManager.getInstance().unregister(old , 0);
                            } else if (old.devCode.contains("TOUSA")) {
                                PushManager.getInstance().unregister(old , 1);
                                DevicePushManager.getInstance().unregister(old , 1);
                            }
                        }
                    }
                    // The record is saved before push registration, and the static dataDirty flag
                    // on DeviceFragment is set.
                    DeviceDbManager.getInstance().saveDevice(currentDevice);
                    DeviceFragment.dataDirty = true;
                    // Registration takes a list, so the single device is wrapped. Codes containing
                    // neither marker are saved but not registered.
                    List<Device> list = new ArrayList<>();
                    list.add(currentDevice);
                    if (currentDevice.devType != 3){
                        if (currentDevice.devCode.contains("TOSEE")) {
                            PushManager.getInstance().register(list , 0 , false);
                            DevicePushManager.getInstance().register(list , 0 , false);
                        } else if (currentDevice.devCode.contains("TOUSA")) {
                            PushManager.getInstance().register(list , 1 , false);
                            DevicePushManager.getInstance().register(list , 1 , false);
                        }
                    }
                } else {
                    // On failure nothing is saved; the label change is followed at once by
                    // navigation home.
                    mConfig5Btn.setText(R.string.backto_homepage);
                }
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity
                // in the task, so screens above it, this one included, are dropped.
                Intent i = new Intent(ConfigActivity_5.this , MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
        }
    }

    @Override
    public void finish() {
        // Applies the hold and slide-to-right animation pair for this screen's exit, on both the
        // back-view path and any other finish() call.
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
        super.finish();
    }
}

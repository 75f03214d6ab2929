/*
 * Lets the user move a relay onto another Wi-Fi network. initData registers for EventBus, shows a
 * spinner and asks App.doorBell for the relay's Wi-Fi list; onPlayerEvent then fills either a list
 * or a prefilled name field, and both feed selectedSsid. The password watcher enables the confirm
 * button, onClick sends switchRelayWifi, and switch results and device errors end in a
 * single-button dialog whose confirm finishes the screen. The finished and disconnected flags make
 * leaving the app drop the door bell connection and close the screen when the user comes back.
 */
package com.welletix.menling.mian.relay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.welletix.menling.event.PlayerEvent;
import com.welletix.menling.util.TimeZoneUtil;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.common.App;
import com.welletix.menling.mian.config.adapter.ConfigWifiListAdapter;
import com.welletix.menling.ui.LineItemDecotation;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 中继切换wifi界面
 */
public class RelaySwitchWifiActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.relay_recycle)
    RecyclerView mRelayRecycle;
    @BindView(R.id.recycle_line_1)
    View mRecycleLine1;
    @BindView(R.id.recycle_line_2)
    View mRecycleLine2;
    @BindView(R.id.relay_tips)
    TextView mRelayTips;
    @BindView(R.id.wifi_ssid)
    EditText mWifiSsid;
    @BindView(R.id.relay_ssid_reset)
    ImageView mRelaySsidReset;
    @BindView(R.id.wifi_ssid_line_1)
    View mWifiSsidLine1;
    @BindView(R.id.wifi_ssid_line_2)
    View mWifiSsidLine2;
    @BindView(R.id.wifi_password)
    EditText mWifiPassword;
    @BindView(R.id.relay_pwd_eyes)
    CheckBox mRelayPwdEyes;
    @BindView(R.id.relay_btn)
    Button mRelayBtn;
    /**
     * Wi-Fi name sent on confirm: set from the first or tapped list row, by the name field's
     * watcher, or by fillDefaultSsid; null until one of these runs.
     */
    String selectedSsid;
    private ProgressDialog progressDialog;
    /**
     * Set only by finish, so onStop can tell a normal close from the app being sent to the
     * background.
     */
    private boolean finished;
    /**
     * Set by onStop after it drops the door bell connection; onStart then closes the screen
     * instead of resuming.
     */
    private boolean disconnected;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_relay_switch_wifi;
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        setupToolbar(mToolbar);
        // Registered before the list request is sent so the reply event reaches onPlayerEvent.
        EventBus.getDefault().register(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner stays up until onPlayerEvent handles the list reply; it is cancelable so the
        // user can dismiss it if no reply comes.
        progressDialog.show();
        // The confirm button starts disabled; only the password watcher turns it on.
        mRelayBtn.setClickable(false);
        mRelayBtn.setEnabled(false);
        mRelayRecycle.setLayoutManager(new LinearLayoutManager(this));
        mRelayRecycle.addItemDecoration(new LineItemDecotation(this));

        mWifiSsid.addTextChangedListener(new RelaySwitchWifiSsidWatcher(this));


        mWifiPassword.addTextChangedListener(new RelaySwitchWifiPasswordWatcher(this));


        mRelayPwdEyes.setOnCheckedChangeListener(new RelaySwitchWifiPwdVisibilityListener(this));

        // Without a door bell there is nothing to query, so the spinner is closed and the error
        // dialog, whose confirm finishes the screen, is shown.
        if (App.doorBell == null) {
            progressDialog.dismiss();
            showErrorDialog(getString(R.string.device_state_error));
        } else {
            App.doorBell.getRelayWifiList();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After a background stop the connection is already gone, so the screen unregisters and
        // calls super.finish directly, skipping the overridden finish and its transition.
        if (disconnected) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            super.finish();
        } else if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Only a stop not caused by finish disconnects, and only once; the flag keeps a later stop
        // from calling disConnect again.
        if (!finished && !disconnected) {
            if (App.doorBell != null && (App.doorBell.isConnected() || App.doorBell.isConnecting())) {
                App.doorBell.disConnect();
            }
            disconnected = true;
        }
        super.onStop();
    }

    @Override
    protected final void release() {
        // Guarded because finish or onStart may already have unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setWifiInputsVisibility(int visibility) {
        mWifiSsid.setVisibility(visibility);
        mWifiSsidLine1.setVisibility(visibility);
        mWifiSsidLine2.setVisibility(visibility);
        mRelaySsidReset.setVisibility(visibility);
    }

    private void setRecycleVisibility(int visibility) {
        mRelayRecycle.setVisibility(visibility);
        mRelayTips.setVisibility(visibility);
        mRecycleLine1.setVisibility(visibility);
        mRecycleLine2.setVisibility(visibility);
    }

    @OnClick({R.id.return_back, R.id.relay_tips, R.id.relay_btn, R.id.relay_pwd_reset, R.id.relay_ssid_reset})
    public void onClick(View view) {
        // The binding's debouncing listeners all route here, so the view id picks the action.
        switch (view.getId()) {
            case R.id.return_back:
                finish();
                break;

            // Tapping the tip reveals the manual name inputs while the list stays visible.
            case R.id.relay_tips:
                mRelayTips.setVisibility(View.GONE);
                setWifiInputsVisibility(View.VISIBLE);
                break;

            case R.id.relay_btn:
                if (App.doorBell == null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showErrorDialog(getString(R.string.device_state_error));
                } else {

                    String psd = mWifiPassword.getText().toString();
                    // A blank or missing name only shows a toast; no request is sent.
                    if (selectedSsid == null || selectedSsid.trim().equals("")) {
                        ToastUtil.show(getString(R.string.connect_tip_3_3), false);
                    } else {
                        // On success the connection is dropped at once and result 0x1 with
                        // relayFinish true is set before the dialog, so the caller gets it
                        // whenever the dialog's confirm finishes the screen.
                        if (App.doorBell.switchRelayWifi(selectedSsid, psd)) {
                            App.doorBell.disConnect();
                            Intent intent = new Intent();
                            intent.putExtra("relayFinish", true);
                            setResult(0x1, intent);
                            showErrorDialog(getResources().getString(R.string.replace_wifi_success));
                        } else {
                            showErrorDialog(getResources().getString(R.string.replace_wifi_failed));
                        }
                    }
                }
                break;

            case R.id.relay_pwd_reset:
                mWifiPassword.setText("");
                break;
            case R.id.relay_ssid_reset:
                mWifiSsid.setText("");
                break;
            default:
                break;
        }
    }

    // 获取wifi列表的回调接口
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 80)
    public void onPlayerEvent(PlayerEvent event) {
        // Events that arrive after the door bell is gone are ignored, leaving any spinner as it
        // is.
        if (App.doorBell == null) {
            return;
        }
        switch (event.type) {
            case 21: // wifi list received
                String data = event.text;
                // A reply that is null, empty, has no entries or fails to parse falls back to the
                // phone's current Wi-Fi name in the editable field.
                if (data == null || data.equals("")) {
                    fillDefaultSsid();
                } else {
                    JSONObject jobj;
                    ArrayList<String> list = new ArrayList<>();
                    try {
                        jobj = new JSONObject(data);
                        JSONArray jsonArray = jobj.getJSONArray("wifi_list");
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject wifi = jsonArray.getJSONObject(i);
                            list.add(wifi.getString("ssid"));
                        }
                        int size = list.size();
                        if (size == 0) {
                            fillDefaultSsid();
                        } else {
                            setRecycleVisibility(View.VISIBLE);
                            setWifiInputsVisibility(View.GONE);

                            // Example: {"wifi_list":[{"ssid":"A"},{"ssid":"B"}]} preselects "A",
                            // and tapping row 1 switches selectedSsid to "B".
                            selectedSsid = list.get(0);
                            ConfigWifiListAdapter adapter = new ConfigWifiListAdapter(list, mRelayRecycle);
                            adapter.setOnItemClickListener(position -> selectedSsid = list.get(position));
                            mRelayRecycle.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error midway may leave a partly filled list, but that list is
                        // dropped in favour of the manual field.
                        fillDefaultSsid();
                    }
                }
                // Reached on every branch of type 21, closing the spinner opened in initData.
                progressDialog.dismiss();
                break;

            // Sets the same result code and relayFinish extra as a successful switch before
            // showing the error dialog.
            case 13: // device state error
                Intent intent = new Intent();
                intent.putExtra("relayFinish", true);
                setResult(0x1, intent);
                showErrorDialog(getString(R.string.device_state_error));
                break;

            default:
                break;
        }
    }

    /**
     * Setting the field's text fires the SSID watcher, which stores the same name back into
     * selectedSsid.
     */
    private void fillDefaultSsid() {
        setWifiInputsVisibility(View.VISIBLE);
        selectedSsid = TimeZoneUtil.getWifiSsid();
        mWifiSsid.setText(selectedSsid);
        setRecycleVisibility(View.GONE);
    }

    /**
     * Builds a non-cancelable dialog with only a confirm button, so the user can leave it only
     * through RelaySwitchWifiFinishListener, which finishes the screen.
     */
    private void showErrorDialog(String message) {
        TextMessageDialog dialog = new TextMessageDialog(this)
                .hideCancelButton()
                .disableTouchOutsideCancel()
                .setTitleText(getString(R.string.remind))
                .setMessageText(message)
                .setActionListener(new RelaySwitchWifiFinishListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void finish() {
        // Marked before super.finish so the onStop that follows skips the disconnect step.
        finished = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
        super.finish();
    }


}

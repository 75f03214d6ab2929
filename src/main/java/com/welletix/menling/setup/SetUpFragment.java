/*
 * Settings screen holding two switches, a version label and a Wi-Fi test entry. initViews loads
 * mobile_network_remind from ConfigUtil and push_message from AppPreferences (default true) and
 * sets each switch before attaching its listener, so the initial setChecked calls write nothing
 * back. The static setters are the only paths the listeners use to persist changes.
 */
package com.welletix.menling.setup;

import android.support.constraint.ConstraintLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.welletix.menling.R;
import com.welletix.menling.base.BaseFragment;
import com.welletix.menling.common.App;
import com.welletix.menling.util.AppUtils;
import com.welletix.menling.util.ConfigUtil;

import net.grandcentrix.tray.AppPreferences;

public class SetUpFragment extends BaseFragment {
    @BindView(R.id.switch_moblie_remind)
    Switch mSwitchMoblieRemind;
    @BindView(R.id.switch_push_message)
    Switch mSwitchPushMessage;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.text_test_wifi)
    TextView mTextTestWifi;
    @BindView(R.id.wifi_test_panel)
    ConstraintLayout mWifiTestPanel;

    @Override
    protected final void initViews() {
        boolean mobileRemind= ConfigUtil.getBoolean("mobile_network_remind");
        mSwitchMoblieRemind.setChecked(mobileRemind);
        AppPreferences settings=new AppPreferences(App.context);
        boolean pushMessage=settings.getBoolean("push_message",true);
        mSwitchPushMessage.setChecked(pushMessage);
        mSwitchMoblieRemind.setOnCheckedChangeListener(MobileRemindListener.INSTANCE);
        mSwitchPushMessage.setOnCheckedChangeListener(new PushMessageSwitchListener(settings));
        mWifiTestPanel.setOnClickListener(new WifiPanelClickListener(this));
        mTextTestWifi.setOnClickListener(new WifiTextClickListener(this));
    }
    static final void setMobileRemindEnabled(boolean enabled){
        ConfigUtil.putBoolean("mobile_network_remind",enabled);
    }
    static final void setPushEnabled(AppPreferences settings,boolean enabled){
        settings.put("push_message",enabled);
    }
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_setup;
    }

    @Override
    protected final void release() {

    }

    @Override
    protected final void initData() {
        String version=AppUtils.getVersionName();
        // Shows the part after the first dot: "2.3.1" becomes "3.1", and a name with no dot gives
        // indexOf -1 + 1 = 0, which shows the whole string.
        mTvVersion.setText(version.substring(version.indexOf(".")+1));
    }


}

/*
 * Binds the RelaySetUpActivity layout to the activity's view fields and wires click listeners on
 * eight views. Each listener is its own class holding this binding and the target. Required views
 * are looked up by id, and the lookup fails with the given description if a view is missing or has
 * the wrong type. unbind undoes this work: it clears the activity fields, removes every stored
 * listener and drops the target, so a second call throws.
 */
package com.welletix.menling.mian.relay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class RelaySetUpActivity_ViewBinding<T extends RelaySetUpActivity> implements Unbinder {
    /**
     * The activity being bound. It is null after unbind, which is how a repeated unbind is
     * detected.
     */
    protected T target;
    /**
     * Each view that gets a click listener is kept here so unbind can remove the listener. Three
     * of them, the nickname label, share and the Wi-Fi label, have no activity field and are held
     * only here.
     */
    private View returnBackView;
    private View nickNameView;
    private View upgradeFirmwareView;
    private View upgradeTimeZoneView;
    private View switchWifiView;
    private View nickNameTextView;
    private View shareView;
    private View switchWifiTextView;

    @UiThread
    public RelaySetUpActivity_ViewBinding(T target, View source) {
        this.target = target;
        // Returnback
        View returnBack = Utils.findRequiredView(source, R.id.return_back, "field 'mReturnBack' and method 'click'");
        target.mReturnBack = Utils.castView(returnBack, R.id.return_back, "field 'mReturnBack'", ImageView.class);
        this.returnBackView = returnBack;
        returnBack.setOnClickListener(new RelaySetUpReturnClickListener(this, target));

        // Views without click handling are found and cast in one step.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTvRelayDidNum = Utils.findRequiredViewAsType(source, R.id.tv_relay_did_num, "field 'mTvRelayDidNum'", TextView.class);
        target.mTvRelayMcu = Utils.findRequiredViewAsType(source, R.id.tv_relay_mcu, "field 'mTvRelayMcu'", TextView.class);
        target.mTvRelayMac = Utils.findRequiredViewAsType(source, R.id.tv_relay_mac, "field 'mTvRelayMac'", TextView.class);
        target.mTvRelaySignal = Utils.findRequiredViewAsType(source, R.id.tv_relay_signal, "field 'mTvRelaySignal'", TextView.class);
        target.mIvRelaySignal = Utils.findRequiredViewAsType(source, R.id.iv_relay_signal, "field 'mIvRelaySignal'", ImageView.class);

        // Nickname
        View nickName = Utils.findRequiredView(source, R.id.tv_relay_nickName, "field 'mTvRelayNickName' and method 'click'");
        target.mTvRelayNickName = Utils.castView(nickName, R.id.tv_relay_nickName, "field 'mTvRelayNickName'", TextView.class);
        this.nickNameView = nickName;
        nickName.setOnClickListener(new RelaySetUpNickNameClickListener(this, target));

        View firmwareUpgrade = Utils.findRequiredView(source, R.id.upgrade_relay_FWVER, "field 'mUpgradeRelayFWVER' and method 'click'");
        target.mUpgradeRelayFWVER = Utils.castView(firmwareUpgrade,
                R.id.upgrade_relay_FWVER, "field 'mUpgradeRelayFWVER'", TextView.class);
        upgradeFirmwareView = firmwareUpgrade;
        firmwareUpgrade.setOnClickListener(new RelaySetUpFirmwareUpgradeClickListener(this, target));

        target.mTvRelayFWVER = Utils.findRequiredViewAsType(source, R.id.tv_relay_FWVER, "field 'mTvRelayFWVER'", TextView.class);
        target.mNewRelayFWVER = Utils.findRequiredViewAsType(source, R.id.new_relay_FWVER, "field 'mNewRelayFWVER'", TextView.class);

        // Time Zone
        View timeZoneUpgrade = Utils.findRequiredView(source, R.id.upgrade_time_zone, "field 'mUpgradeTimeZone' and method 'click'");
        target.mUpgradeTimeZone = Utils.castView(timeZoneUpgrade, R.id.upgrade_time_zone, "field 'mUpgradeTimeZone'", TextView.class);
        upgradeTimeZoneView = timeZoneUpgrade;
        timeZoneUpgrade.setOnClickListener(new RelaySetUpTimeZoneUpgradeClickListener(this, target));

        target.mTvTimeZone = Utils.findRequiredViewAsType(source, R.id.tv_time_zone, "field 'mTvTimeZone'", TextView.class);
        target.mNewTimeZone = Utils.findRequiredViewAsType(source, R.id.new_time_zone, "field 'mNewTimeZone'", TextView.class);

        // Switch Wifi
        View switchWifi = Utils.findRequiredView(source, R.id.tv_switch_wifi, "field 'mTvSwitchWifi' and method 'click'");
        target.mTvSwitchWifi = Utils.castView(switchWifi, R.id.tv_switch_wifi, "field 'mTvSwitchWifi'", TextView.class);
        switchWifiView = switchWifi;
        switchWifi.setOnClickListener(new RelaySetUpSwitchWifiClickListener(this, target));

        // Nickname
        nickNameTextView = Utils.findRequiredView(source, R.id.text_relay_nickName, "method 'click'");
        nickNameTextView.setOnClickListener(new RelaySetUpNickNameLabelClickListener(this, target));

        // Share
        shareView = Utils.findRequiredView(source, R.id.relay_share, "method 'click'");
        shareView.setOnClickListener(new RelaySetUpShareClickListener(this, target));

        // Switch WiFi text
        switchWifiTextView = Utils.findRequiredView(source, R.id.text_switch_wifi, "method 'click'");
        switchWifiTextView.setOnClickListener(new RelaySetUpSwitchWifiLabelClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws on a second unbind, because the target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields stops the activity from holding views after unbinding.
        target.mReturnBack = null;
        target.mToolbar = null;
        target.mTvRelayDidNum = null;
        target.mTvRelayMcu = null;
        target.mTvRelayMac = null;
        target.mTvRelaySignal = null;
        target.mIvRelaySignal = null;
        target.mTvRelayNickName = null;
        target.mUpgradeRelayFWVER = null;
        target.mTvRelayFWVER = null;
        target.mNewRelayFWVER = null;
        target.mUpgradeTimeZone = null;
        target.mTvTimeZone = null;
        target.mNewTimeZone = null;
        target.mTvSwitchWifi = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the target.
        returnBackView.setOnClickListener(null);
        returnBackView = null;
        nickNameView.setOnClickListener(null);
        nickNameView = null;
        upgradeFirmwareView.setOnClickListener(null);
        upgradeFirmwareView = null;
        upgradeTimeZoneView.setOnClickListener(null);
        upgradeTimeZoneView = null;
        switchWifiView.setOnClickListener(null);
        switchWifiView = null;
        nickNameTextView.setOnClickListener(null);
        nickNameTextView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        switchWifiTextView.setOnClickListener(null);
        switchWifiTextView = null;

        // The target is cleared last; this is what later unbind calls check.
        this.target = null;
    }
}

/*
 * Binds DeviceSetUpActivity's layout views into the activity's fields and attaches click listeners
 * to six of them, then undoes both in unbind. The constructor looks up each view by resource id
 * under the source view. For each clickable view it also keeps its own private reference, so
 * unbind can still detach that listener after the target's fields are nulled. The constructor must
 * run before unbind, and unbind may run only once: a second call finds target null and throws.
 */
package com.welletix.menling.mian.live.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

/**
 * T is the activity being bound; target holds it until unbind clears it, and the six private View
 * fields exist only so their listeners can be removed later.
 */
public class DeviceSetUpActivity_ViewBinding<T extends DeviceSetUpActivity> implements Unbinder {
    protected T target;
    private View returnBackView;
    private View formatSdcardView;
    private View pirSensitivityView;
    private View productInfoView;
    private View intercomVolumeView;
    private View sdcardRecView;

    /**
     * Must run on the UI thread after the layout exists; if any id is missing, ButterKnife throws,
     * and the quoted description names the field or method that needed it.
     */
    @UiThread
    public DeviceSetUpActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A view that is both a field and a click target is looked up once, cast for the field,
        // then stored and given a listener, so both uses share the same instance.
        view = Utils.findRequiredView(source, R.id.return_back, "field 'mReturnBack' and method 'click'");
        target.mReturnBack = Utils.castView(view, R.id.return_back, "field 'mReturnBack'", ImageView.class);
        returnBackView = view;
        // The listener is built with this binding and the target, so it keeps both reachable until
        // unbind detaches it.
        view.setOnClickListener(new SetUpReturnBackClickListener(this, target));
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mSwitchSetupDtimOn = Utils.findRequiredViewAsType(source, R.id.switch_setup_dtimOn, "field 'mSwitchSetupDtimOn'", Switch.class);
        target.mSwitchSetupLed = Utils.findRequiredViewAsType(source, R.id.switch_setup_led, "field 'mSwitchSetupLed'", Switch.class);
        target.mSwitchLightSensitivity = Utils.findRequiredViewAsType(source, R.id.switch_light_sensitivity, "field 'mSwitchLightSensitivity'", Switch.class);
        target.mSwitchUsbMode = Utils.findRequiredViewAsType(source, R.id.switch_usb_mode, "field 'mSwitchUsbMode'", Switch.class);
        target.mTvSdTotal = Utils.findRequiredViewAsType(source, R.id.tv_sdTotal, "field 'mTvSdTotal'", TextView.class);
        target.mTvSdUser = Utils.findRequiredViewAsType(source, R.id.tv_sdUser, "field 'mTvSdUser'", TextView.class);
        view = Utils.findRequiredView(source, R.id.text_format_sdcard, "field 'mTextFormatSdcard' and method 'click'");
        target.mTextFormatSdcard = Utils.castView(view, R.id.text_format_sdcard, "field 'mTextFormatSdcard'", TextView.class);
        formatSdcardView = view;
        view.setOnClickListener(new SetUpFormatSdcardClickListener(this, target));
        target.mDevNewInfo = Utils.findRequiredViewAsType(source, R.id.dev_new_info, "field 'mDevNewInfo'", TextView.class);
        target.mImgFormatSdcardRight = Utils.findRequiredViewAsType(source, R.id.img_format_sdcard_right, "field 'mImgFormatSdcardRight'", ImageView.class);
        target.mSdcardRecText = Utils.findRequiredViewAsType(source, R.id.sdcard_rec_text, "field 'mSdcardRecText'", TextView.class);
        // Divider lines are bound as plain View, so no type check is made on them.
        target.mLine14 = Utils.findRequiredView(source, R.id.line_1_4, "field 'mLine14'");
        target.mImgUsbMode = Utils.findRequiredViewAsType(source, R.id.img_usb_mode, "field 'mImgUsbMode'", ImageView.class);
        target.mTextUsbMode = Utils.findRequiredViewAsType(source, R.id.text_usb_mode, "field 'mTextUsbMode'", TextView.class);
        target.mLine15 = Utils.findRequiredView(source, R.id.line_1_5, "field 'mLine15'");
        target.mImgRingVolume = Utils.findRequiredViewAsType(source, R.id.img_ring_volume, "field 'mImgRingVolume'", ImageView.class);
        target.mTextRingVolume = Utils.findRequiredViewAsType(source, R.id.text_ring_volume, "field 'mTextRingVolume'", TextView.class);
        target.mswitchRingVolume = Utils.findRequiredViewAsType(source, R.id.switch_ring_volume, "field 'mswitchRingVolume'", Switch.class);
        // The last four views are bound only for clicks: they get no field on the target, just a
        // private reference here for unbind.
        view = Utils.findRequiredView(source, R.id.text_pir_sensitivity, "method 'click'");
        pirSensitivityView = view;
        view.setOnClickListener(new SetUpPirSensitivityClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.text_product_info, "method 'click'");
        productInfoView = view;
        view.setOnClickListener(new SetUpProductInfoClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.text_intercom_volume, "method 'click'");
        intercomVolumeView = view;
        view.setOnClickListener(new SetUpIntercomVolumeClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.text_sdcard_rec, "method 'click'");
        sdcardRecView = view;
        view.setOnClickListener(new SetUpSdcardRecClickListener(this, target));
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, because target is nulled at the end and the view
        // references below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mReturnBack = null;
        target.mToolbar = null;
        target.mSwitchSetupDtimOn = null;
        target.mSwitchSetupLed = null;
        target.mSwitchLightSensitivity = null;
        target.mSwitchUsbMode = null;
        target.mTvSdTotal = null;
        target.mTvSdUser = null;
        target.mTextFormatSdcard = null;
        target.mDevNewInfo = null;
        target.mImgFormatSdcardRight = null;
        target.mSdcardRecText = null;
        target.mLine14 = null;
        target.mImgUsbMode = null;
        target.mTextUsbMode = null;
        target.mLine15 = null;
        target.mImgRingVolume = null;
        target.mTextRingVolume = null;
        target.mswitchRingVolume = null;
        // Each listener is detached before its reference is dropped, so the view no longer holds a
        // listener that points back to this binding and the target.
        returnBackView.setOnClickListener(null);
        returnBackView = null;
        formatSdcardView.setOnClickListener(null);
        formatSdcardView = null;
        pirSensitivityView.setOnClickListener(null);
        pirSensitivityView = null;
        productInfoView.setOnClickListener(null);
        productInfoView = null;
        intercomVolumeView.setOnClickListener(null);
        intercomVolumeView = null;
        sdcardRecView.setOnClickListener(null);
        sdcardRecView = null;
        // Cleared last, so the guard above trips only after every field and listener has been
        // released.
        this.target = null;
    }
}

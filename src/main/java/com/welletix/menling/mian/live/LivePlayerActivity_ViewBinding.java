/*
 * Connects the live player screen's views to fields of a LivePlayerActivity and routes ten
 * clickable views to debouncing listeners that pass the clicked view to the activity's click
 * method. The constructor looks up each view by id in the source view and casts it to the field's
 * type, keeping the clickable ones here. unbind nulls every bound field, detaches those ten
 * listeners and drops the target, and a second call throws.
 */
package com.welletix.menling.mian.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;
import com.welletix.menling.mian.live.player.PlayerPanel;

public class LivePlayerActivity_ViewBinding<T extends LivePlayerActivity> implements Unbinder {
    /**
     * Null after unbind; this doubles as the flag that makes a repeated unbind throw.
     */
    protected T target;
    /**
     * Clickable views are held here as well as in the target's fields, so unbind can still detach
     * their listeners after those fields are set to null.
     */
    private View viewReturnBack;
    private View viewDeviceSet;
    private View viewShare;
    private View viewSnap;
    private View viewTalk;
    private View viewRec;
    private View viewVideoScale;
    private View viewVideoScene;
    private View viewVideoHistroy;
    private View viewVideoAudio;

    /**
     * Must run on the UI thread; each required lookup throws IllegalStateException naming the
     * field if the id is missing from source or the view has a different type.
     */
    @UiThread
    public LivePlayerActivity_ViewBinding(T target, View source) {
        this.target = target;
        // Clickable views are found once as plain View and then cast, so the same object becomes
        // the field, is kept here and receives the listener.
        View view = Utils.findRequiredView(source, R.id.return_back, "field 'mReturnBack' and method 'click'");
        target.mReturnBack = Utils.castView(view, R.id.return_back, "field 'mReturnBack'", ImageView.class);
        this.viewReturnBack = view;
        // Each listener receives this binding and the target, and its doClick calls target.click
        // with the clicked view, so one click method serves all ten buttons.
        view.setOnClickListener(new LivePlayerReturnBackListener(this, target));
        // Views without a click method are found and cast in one step and are not kept here, since
        // they have no listener to detach.
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.device_set, "field 'mDeviceSet' and method 'click'");
        target.mDeviceSet = Utils.castView(view, R.id.device_set, "field 'mDeviceSet'", ImageView.class);
        this.viewDeviceSet = view;
        view.setOnClickListener(new LivePlayerDeviceSetListener(this, target));
        target.mRedPoint = Utils.findRequiredViewAsType(source, R.id.red_point, "field 'mRedPoint'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.share, "field 'mShare' and method 'click'");
        target.mShare = Utils.castView(view, R.id.share, "field 'mShare'", ImageView.class);
        this.viewShare = view;
        view.setOnClickListener(new LivePlayerShareListener(this, target));
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mLiveRemind = Utils.findRequiredViewAsType(source, R.id.live_remind, "field 'mLiveRemind'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_snap, "field 'mIvSnap' and method 'click'");
        target.mIvSnap = Utils.castView(view, R.id.iv_snap, "field 'mIvSnap'", ImageView.class);
        this.viewSnap = view;
        view.setOnClickListener(new LivePlayerSnapListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_talk, "field 'mIvTalk' and method 'click'");
        target.mIvTalk = Utils.castView(view, R.id.iv_talk, "field 'mIvTalk'", ImageView.class);
        this.viewTalk = view;
        view.setOnClickListener(new LivePlayerTalkListener(this, target));
        view = Utils.findRequiredView(source, R.id.iv_rec, "field 'mIvRec' and method 'click'");
        target.mIvRec = Utils.castView(view, R.id.iv_rec, "field 'mIvRec'", ImageView.class);
        this.viewRec = view;
        view.setOnClickListener(new LivePlayerRecListener(this, target));
        view = Utils.findRequiredView(source, R.id.video_scale, "field 'mVideoScale' and method 'click'");
        target.mVideoScale = Utils.castView(view, R.id.video_scale, "field 'mVideoScale'", ImageView.class);
        this.viewVideoScale = view;
        view.setOnClickListener(new LivePlayerVideoScaleListener(this, target));
        view = Utils.findRequiredView(source, R.id.video_scene, "field 'mVideoScene' and method 'click'");
        target.mVideoScene = Utils.castView(view, R.id.video_scene, "field 'mVideoScene'", ImageView.class);
        this.viewVideoScene = view;
        view.setOnClickListener(new LivePlayerVideoSceneListener(this, target));
        view = Utils.findRequiredView(source, R.id.video_histroy, "field 'mVideoHistroy' and method 'click'");
        target.mVideoHistroy = Utils.castView(view, R.id.video_histroy, "field 'mVideoHistroy'", ImageView.class);
        this.viewVideoHistroy = view;
        view.setOnClickListener(new LivePlayerHistoryListener(this, target));
        view = Utils.findRequiredView(source, R.id.video_audio, "field 'mVideoAudio' and method 'click'");
        target.mVideoAudio = Utils.castView(view, R.id.video_audio, "field 'mVideoAudio'", ImageView.class);
        this.viewVideoAudio = view;
        view.setOnClickListener(new LivePlayerVideoAudioListener(this, target));
        // Other tasks call getPlayer and getVideoSnap on this panel, so they rely on this binding
        // having run.
        target.mPlayerPanel = Utils.findRequiredViewAsType(source, R.id.player_panel, "field 'mPlayerPanel'", PlayerPanel.class);
        target.mPlayerLoadingImg = Utils.findRequiredViewAsType(source, R.id.player_loading_img, "field 'mPlayerLoadingImg'", ImageView.class);
        target.mIvSnapPhoto = Utils.findRequiredViewAsType(source, R.id.iv_snap_photo, "field 'mIvSnapPhoto'", ImageView.class);
        target.mLowPowerStatus = Utils.findRequiredViewAsType(source, R.id.low_power_status, "field 'mLowPowerStatus'", ImageView.class);
        target.mWifiSignalStatus = Utils.findRequiredViewAsType(source, R.id.wifi_signal_status, "field 'mWifiSignalStatus'", ImageView.class);
        target.mKbps = Utils.findRequiredViewAsType(source, R.id.kbps, "field 'mKbps'", TextView.class);
        target.mIvAP = Utils.findRequiredViewAsType(source, R.id.iv_ap, "field 'mIvAP'", ImageView.class);
    }

    /**
     * Any override must call this method, as the CallSuper annotation requires.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so the check and the clearing use one reference.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the fields stops the activity from holding its views; activity code that reads
        // these fields after unbind gets null.
        target.mReturnBack = null;
        target.mToolbarTitle = null;
        target.mDeviceSet = null;
        target.mRedPoint = null;
        target.mShare = null;
        target.mToolbar = null;
        target.mLiveRemind = null;
        target.mIvSnap = null;
        target.mIvTalk = null;
        target.mIvRec = null;
        target.mVideoScale = null;
        target.mVideoScene = null;
        target.mVideoHistroy = null;
        target.mVideoAudio = null;
        target.mPlayerPanel = null;
        target.mPlayerLoadingImg = null;
        target.mIvSnapPhoto = null;
        target.mLowPowerStatus = null;
        target.mWifiSignalStatus = null;
        target.mKbps = null;
        target.mIvAP = null;
        // Each listener is removed before its view reference is dropped, so the views no longer
        // hold listeners that reference the target.
        this.viewReturnBack.setOnClickListener(null);
        this.viewReturnBack = null;
        this.viewDeviceSet.setOnClickListener(null);
        this.viewDeviceSet = null;
        this.viewShare.setOnClickListener(null);
        this.viewShare = null;
        this.viewSnap.setOnClickListener(null);
        this.viewSnap = null;
        this.viewTalk.setOnClickListener(null);
        this.viewTalk = null;
        this.viewRec.setOnClickListener(null);
        this.viewRec = null;
        this.viewVideoScale.setOnClickListener(null);
        this.viewVideoScale = null;
        this.viewVideoScene.setOnClickListener(null);
        this.viewVideoScene = null;
        this.viewVideoHistroy.setOnClickListener(null);
        this.viewVideoHistroy = null;
        this.viewVideoAudio.setOnClickListener(null);
        this.viewVideoAudio = null;
        // Cleared last so a second unbind call reaches the exception above.
        this.target = null;
    }
}

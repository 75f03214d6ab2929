/*
 * Binds DeviceSetUpInfoActivity's annotated fields to its layout views and attaches click
 * listeners to five views, then undoes both in unbind. Clickable views are kept in private fields
 * so their listeners can be detached after the target's fields are nulled. The constructor must
 * run on the UI thread before unbind, and unbind works only once.
 */
package com.welletix.menling.mian.live.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welletix.menling.R;

public class DeviceSetUpInfoActivity_ViewBinding<T extends DeviceSetUpInfoActivity> implements Unbinder {
    protected T target;
    private View returnBackView;
    private View nickNameView;
    private View upgradeFwView;
    private View upgradeTimeZoneView;
    private View nickNameTextView;

    /**
     * Any missing id makes ButterKnife throw, and the quoted description names the field or click
     * method that needed that view.
     */
    @UiThread
    public DeviceSetUpInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.return_back, "field 'mReturnBack' and method 'click'");
        target.mReturnBack = Utils.castView(view, R.id.return_back, "field 'mReturnBack'", ImageView.class);
        returnBackView = view;
        view.setOnClickListener(new SetUpInfoReturnBackClickListener(this, target));
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTvDevDidNum = Utils.findRequiredViewAsType(source, R.id.tv_dev_did_num, "field 'mTvDevDidNum'", TextView.class);
        // The nickname value is both a field and a click target, while the nickname label at
        // text_dev_nickName is bound only for clicks; both ids share one case in the activity's
        // click method.
        view = Utils.findRequiredView(source, R.id.tv_dev_nickName, "field 'mTvDevNickName' and method 'click'");
        target.mTvDevNickName = Utils.castView(view, R.id.tv_dev_nickName, "field 'mTvDevNickName'", TextView.class);
        nickNameView = view;
        view.setOnClickListener(new SetUpInfoNickNameClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.upgrade_dev_FWVER, "field 'mUpgradeDevFWVER' and method 'click'");
        target.mUpgradeDevFWVER = Utils.castView(view, R.id.upgrade_dev_FWVER, "field 'mUpgradeDevFWVER'", TextView.class);
        upgradeFwView = view;
        view.setOnClickListener(new SetUpInfoUpgradeFwClickListener(this, target));
        target.mTvDevFWVER = Utils.findRequiredViewAsType(source, R.id.tv_dev_FWVER, "field 'mTvDevFWVER'", TextView.class);
        target.mNewDevFWVER = Utils.findRequiredViewAsType(source, R.id.new_dev_FWVER, "field 'mNewDevFWVER'", TextView.class);
        view = Utils.findRequiredView(source, R.id.upgrade_time_zone, "field 'mUpgradeTimeZone' and method 'click'");
        target.mUpgradeTimeZone = Utils.castView(view, R.id.upgrade_time_zone, "field 'mUpgradeTimeZone'", TextView.class);
        upgradeTimeZoneView = view;
        view.setOnClickListener(new SetUpInfoTimeZoneClickListener(this, target));
        target.mTvTimeZone = Utils.findRequiredViewAsType(source, R.id.tv_time_zone, "field 'mTvTimeZone'", TextView.class);
        target.mNewTimeZone = Utils.findRequiredViewAsType(source, R.id.new_time_zone, "field 'mNewTimeZone'", TextView.class);
        target.mTvDevInfo = Utils.findRequiredViewAsType(source, R.id.tv_dev_info, "field 'mTvDevInfo'", TextView.class);
        target.mTvDevMcu = Utils.findRequiredViewAsType(source, R.id.tv_dev_mcu, "field 'mTvDevMcu'", TextView.class);
        target.mTvDevMac = Utils.findRequiredViewAsType(source, R.id.tv_dev_mac, "field 'mTvDevMac'", TextView.class);
        target.mTvDevSignal = Utils.findRequiredViewAsType(source, R.id.tv_dev_signal, "field 'mTvDevSignal'", TextView.class);
        target.mIvDevSignal = Utils.findRequiredViewAsType(source, R.id.iv_dev_signal, "field 'mIvDevSignal'", ImageView.class);
        target.mTextDevSignal = Utils.findRequiredViewAsType(source, R.id.text_dev_signal, "field 'mTextDevSignal'", TextView.class);
        // Bound as a plain View because only its visibility is toggled, by setSignalVisible.
        target.mLine14 = Utils.findRequiredView(source, R.id.line_1_4, "field 'mLine14'");
        view = Utils.findRequiredView(source, R.id.text_dev_nickName, "method 'click'");
        nickNameTextView = view;
        view.setOnClickListener(new SetUpInfoNickNameTextClickListener(this, target));
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A repeat call fails here because target is nulled at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mReturnBack = null;
        target.mToolbar = null;
        target.mTvDevDidNum = null;
        target.mTvDevNickName = null;
        target.mUpgradeDevFWVER = null;
        target.mTvDevFWVER = null;
        target.mNewDevFWVER = null;
        target.mUpgradeTimeZone = null;
        target.mTvTimeZone = null;
        target.mNewTimeZone = null;
        target.mTvDevInfo = null;
        target.mTvDevMcu = null;
        target.mTvDevMac = null;
        target.mTvDevSignal = null;
        target.mIvDevSignal = null;
        target.mTextDevSignal = null;
        target.mLine14 = null;
        // Listeners are detached before each reference is dropped, so the views stop holding
        // listeners built with this binding and the target.
        returnBackView.setOnClickListener(null);
        returnBackView = null;
        nickNameView.setOnClickListener(null);
        nickNameView = null;
        upgradeFwView.setOnClickListener(null);
        upgradeFwView = null;
        upgradeTimeZoneView.setOnClickListener(null);
        upgradeTimeZoneView = null;
        nickNameTextView.setOnClickListener(null);
        nickNameTextView = null;
        // Cleared last so that the guard above marks the binding as fully released.
        this.target = null;
    }
}

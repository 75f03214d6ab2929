/*
 * One screen edits one of several numeric door bell settings with a seek bar, chosen by the "TYPE"
 * extra: 0 is PIR sensitivity, 2 is ring volume, 1 sets nothing up, and any other value is
 * intercom volume. initData restores device, type and deviceMode, then fills in the titles, range,
 * progress and icons, and attaches a SetUpSeekBarListener built with this activity. getPirText
 * turns a level into a label and sets the description text as well; parseLevel does the reverse.
 * Lifecycle handling matches the recording time screen, with result code 2 and stack key 7.
 */
package com.welletix.menling.mian.live.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welletix.menling.R;
import com.welletix.menling.util.ActivityStack;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;

import java.util.Locale;

public class DeviceSetUpSeekActivity extends BaseActivity {

    /**
     * Picks the PIR range: 1 gives levels 1 to 3 and 0 gives 0 to 3; read from the extra or from
     * saved state.
     */
    int deviceMode;
    private boolean stopped;
    private boolean finishing;
    Device device;

    @OnClick({R.id.return_back})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.return_back:
                mReturnBack.setClickable(false);
                DeviceSetUpSeekActivity.this.finish();
                break;
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_device_setup_seek;
    }

    @BindView(R.id.return_back)
    ImageView mReturnBack;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.tv_sub_title)
    TextView mTvSubTitle;
    @BindView(R.id.vaule)
    TextView mVaule;
    @BindView(R.id.seek_left)
    ImageView mSeekLeft;
    @BindView(R.id.seek_right)
    ImageView mSeekRight;
    @BindView(R.id.vaule_description)
    TextView mVauleDescription;
    @BindView(R.id.dev_setup_seek)
    SeekBar mDevSetupSeek;

    /**
     * Which setting the screen edits; saved and restored alongside device.
     */
    int type;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("DEVICE", device);
        outState.putInt("TYPE", type);
        outState.putInt("deviceMode", deviceMode);
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        setupToolbar(mToolbar);
        // Restores from saved state only while device is still unset; otherwise it reads the
        // intent extras, with 0 as the default for type and deviceMode.
        if (savedInstanceState != null && device == null) {
            device = (Device) savedInstanceState.getSerializable("DEVICE");
            type = savedInstanceState.getInt("TYPE");
            deviceMode = savedInstanceState.getInt("deviceMode");
        } else {
            device = (Device) getIntent().getSerializableExtra("DEVICE");
            type = getIntent().getIntExtra("TYPE", 0);
            deviceMode = getIntent().getIntExtra("deviceMode", 0);
        }


        if (type == 0) {
            mToolbarTitle.setText(R.string.dev_setup_pir_sensitivity);
            mTvSubTitle.setText(R.string.dev_setup_pir_sensitivity);
            // PIR level as getPirText reads it: 0 is off, 1 low, 2 middle, 3 or above high.
            int vaule = device.getPir();
            Log.i("setup seek", "pir : " + vaule + " , pirStat : " + getPirText(vaule));
            // getPirText also sets the description text, so calling it once for the log and once
            // here leaves the same description.
            mVaule.setText(getPirText(vaule));
            // in mode 1 the seek bar starts at level 1
            if (deviceMode == 1) {
                // Worked example: PIR 3 in mode 1 gives max 2 and progress 2, and PIR 1 gives
                // progress 0. Any deviceMode other than 0 or 1 keeps the max the layout sets.
                mDevSetupSeek.setMax(2);
                vaule--;
            } else if (deviceMode == 0){
                mDevSetupSeek.setMax(3);
            }
            mDevSetupSeek.setProgress(vaule);

            mSeekRight.setBackground(getResources().getDrawable(R.drawable.set_pir_big));
            mSeekLeft.setBackground(getResources().getDrawable(R.drawable.set_pir));
            // Only the PIR setting makes the description visible; the volume settings leave it as
            // the layout sets it.
            mVauleDescription.setVisibility(View.VISIBLE);
        } else if (type == 1) {

        } else if (type == 2) {
            mToolbarTitle.setText(R.string.dev_setup_ring_volume);
            mTvSubTitle.setText(R.string.dev_setup_ring_volume);
            // Volume is shown as a plain integer in the default locale, on a 0 to 10 bar.
            mVaule.setText(String.format(Locale.getDefault(), "%d", device.getRingVolume()));
            mDevSetupSeek.setMax(10);
            mDevSetupSeek.setProgress(device.getRingVolume());
            mSeekRight.setBackground(getResources().getDrawable(R.drawable.set_voice));
            mSeekLeft.setBackground(getResources().getDrawable(R.drawable.set_voice_small));
        } else {
            mToolbarTitle.setText(R.string.dev_setup_intercom_volume);
            mTvSubTitle.setText(R.string.dev_setup_intercom_volume);
            mVaule.setText(String.format(Locale.getDefault(), "%d", device.getIntercomVolume()));
            mDevSetupSeek.setMax(10);
            mDevSetupSeek.setProgress(device.getIntercomVolume());
            mSeekRight.setBackground(getResources().getDrawable(R.drawable.set_voice));
            mSeekLeft.setBackground(getResources().getDrawable(R.drawable.set_voice_small));
        }
        // Attached after setProgress, so the initial positioning is not reported to the listener.
        mDevSetupSeek.setOnSeekBarChangeListener(new SetUpSeekBarListener(this));

    }

    /**
     * Maps 0 to the off label, 1 to low, 2 to middle and anything else, including negatives, to
     * high. The description text runs the other way round: level 1 gets sensitivity_3 and anything
     * above 2 gets sensitivity_1.
     */
    String getPirText(int vaule) {

        String pirStat="";
        if (vaule == 0) {
            pirStat = getString(R.string.dev_setup_scenes_0);
            mVauleDescription.setText(R.string.dev_setup_pir_sensitivity_0);
        } else if (vaule == 1) {
            pirStat = getString(R.string.low);
            mVauleDescription.setText(R.string.dev_setup_pir_sensitivity_3);
        } else if (vaule == 2) {
            pirStat = getString(R.string.middle);
            mVauleDescription.setText(R.string.dev_setup_pir_sensitivity_2);
        } else {
            pirStat = getString(R.string.high);
            mVauleDescription.setText(R.string.dev_setup_pir_sensitivity_1);
        }

        return pirStat;
    }

    /**
     * Reverse of getPirText's labels, compared with the current locale's strings; any other text
     * is parsed as a number, so "7" gives 7 and text that won't parse gives 0.
     */
    private int parseLevel(String level) {
        int val = 0;
        if (level.equals(getString(R.string.dev_setup_scenes_0))) {
            val = 0;
        } else if (level.equals(getString(R.string.low))) {
            val = 1;
        } else if (level.equals(getString(R.string.middle))) {
            val = 2;
        } else if (level.equals(getString(R.string.high))) {
            val = 3;
        } else {
            try {
                val = Integer.parseInt(level);
            } catch (Exception e) {
            }
        }
        return val;
    }

    @Override
    protected final void initViews() {
        // Key 7 is this screen's slot in ActivityStack; release removes it.
        ActivityStack.getInstance().addActivity(7, DeviceSetUpSeekActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // back from the background after the connection was dropped: close the setup screens
        if (stopped) {
            // Key 4 holds the setup screen below this one, which is closed together with this
            // screen.
            Activity pre = ActivityStack.getInstance().getActivity(4);
            if (pre != null) {
                pre.finish();
            }
            Intent data = new Intent();
            data.putExtra("DEVICE", device);
            // Same result code 2 and extra as finish, but super.finish bypasses the finishing flag
            // and the slide transition.
            setResult(2, data);
            super.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!finishing) {
            if (!stopped) {
                // Disconnects only a link that is up or being set up; stopped is set either way.
                if (App.doorBell != null && (App.doorBell.isConnected() || App.doorBell.isConnecting())) {
                    App.doorBell.disConnect();
                    Log.i("DeviceSetUpSeekActivity", "后台");
                }
                stopped = true;
            }
        }
    }

    @Override
    protected final void release() {
        ActivityStack.getInstance().removeActivity(7);
    }

    @Override
    public void finish() {
        // Set before super.finish so the onStop that follows does not drop the connection.
        finishing = true;
        Intent data = new Intent();
        data.putExtra("DEVICE", device);
        setResult(2, data);
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
    }

}

/*
 * Lets the user choose how long a door bell device records (off, 15, 30 or 45 seconds) from a
 * list, and writes the choice to the shared connection in App.doorBell. initData restores the
 * Device from saved state or the "DEVICE" extra, and initViews turns device.recorderOn into the
 * preselected row. A row tap turns the row back into seconds and calls setConfig. Only when the
 * device accepts does the Device change and the screen close with result code 3. onStop and
 * onStart share the stopped and finishing flags, so a screen sent to the background drops the
 * connection and then closes itself on return.
 */
package com.welletix.menling.mian.live.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bellaLio.DoorBell;
import com.welletix.menling.R;
import com.welletix.menling.util.ActivityStack;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.mian.live.setup.adapter.RecTimeAdapter;
import com.welletix.menling.ui.LineItemDecotation;

public class DeviceSetUpRecTimeActivity extends BaseActivity {

    /**
     * Set by onStop when the screen leaves the foreground without finishing; onStart reads it to
     * close this screen and the one stored under key 4.
     */
    private boolean stopped;
    /**
     * Set by finish before super.finish, so the onStop that follows a normal close does not
     * disconnect the door bell.
     */
    private boolean finishing;
    /**
     * The device being edited; its recorderOn is updated on a successful write and handed back to
     * the caller under "DEVICE".
     */
    private Device device;

    @OnClick({R.id.return_back})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.return_back:
                // Turning the button unclickable means repeated taps cannot call finish more than
                // once.
                mReturnBack.setClickable(false);
                DeviceSetUpRecTimeActivity.this.finish();
                break;
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_device_setup_rec_time;
    }

    @BindView(R.id.return_back)
    ImageView mReturnBack;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key initData reads, so a recreated screen keeps the device.
        outState.putSerializable("DEVICE", device);
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        setupToolbar(mToolbar);
        // Saved state takes priority over the intent extra, so a recreated screen uses the device
        // as it was saved.
        if (savedInstanceState != null) {
            device = (Device) savedInstanceState.getSerializable("DEVICE");
        } else {
            device = (Device) getIntent().getSerializableExtra("DEVICE");
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new LineItemDecotation(this));
    }

    @Override
    protected final void initViews() {
        String[] modes = new String[]{getString(R.string.dev_setup_scenes_0), "15s",
                "30s", "45s"};
        RecTimeAdapter adapter = new RecTimeAdapter(modes, mRecyclerView);
        // Row 0 is the off label; any recorderOn other than 15, 30 or 45 (for example 0 or 20)
        // leaves row 0 selected.
        int pos = 0;
        switch (device.recorderOn) {
            case 15:
                pos = 1;
                break;
            case 30:
                pos = 2;
                break;
            case 45:
                pos = 3;
                break;
        }
        adapter.selectedPosition = pos;
        adapter.setOnItemClickListener(position -> {
            // Reverse of the mapping above: row 2 gives 30, and row 0 or any other row gives 0.
            int recTime = 0;
            switch (position) {
                case 1:
                    recTime = 15;
                    break;
                case 2:
                    recTime = 30;
                    break;
                case 3:
                    recTime = 45;
                    break;
            }
            // config item 9 holds the recording time in seconds
            if (App.doorBell.setConfig(DoorBell.P2P_ATTR_REC_ON, recTime)) {
                // Reached only when setConfig reports success; on failure the screen stays open
                // and device keeps its old value.
                device.recorderOn = recTime;
                finish();
            }
        });

        mRecyclerView.setAdapter(adapter);

        // Registered under key 6 so other screens can look it up; release removes the same key.
        ActivityStack.getInstance().addActivity(6, DeviceSetUpRecTimeActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // back from the background after the connection was dropped: close the setup screens
        if (stopped) {
            Activity pre = ActivityStack.getInstance().getActivity(4);
            if (pre != null) {
                pre.finish();
            }
            Intent data = new Intent();
            data.putExtra("DEVICE", device);
            // Sends the same result as finish, but calls super.finish directly, so finishing stays
            // false and the slide-out transition is not applied.
            setResult(3, data);
            super.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!finishing) {
            if (!stopped) {
                // Disconnects only a link that is up or being set up, but stopped is set in every
                // case, so onStart still closes the screen on return.
                if (App.doorBell != null && (App.doorBell.isConnected() || App.doorBell.isConnecting())) {
                    App.doorBell.disConnect();
                    Log.i("DeviceSetUpRecTimeActivity", "后台");
                }
                stopped = true;
            }
        }
    }

    @Override
    protected final void release() {
        ActivityStack.getInstance().removeActivity(6);
    }

    @Override
    public void finish() {
        // Must be set before super.finish so the onStop that follows skips the disconnect.
        finishing = true;
        Intent data = new Intent();
        data.putExtra("DEVICE", device);
        setResult(3, data);
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
    }


}

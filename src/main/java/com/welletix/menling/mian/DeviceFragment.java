/*
 * Shows the stored devices in a two-column grid. The devices are read from the database on a
 * background thread, and DeviceHandler gets the result on the main thread and creates the adapter
 * on the first load. Tapping a relay's arrow opens a DoorBell connection, kept in doorBells under
 * the relay's devCode. Its PlayerEvents come back to onPlayerEvent, which asks for the relay's sub
 * devices, expands the row, syncs the stored sub devices and their push registrations, and then
 * closes the connection. The static dataDirty flag makes onResume reload, and release() closes
 * every connection and nulls the shared state that late callbacks check.
 */
package com.welletix.menling.mian;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bellaLio.DoorBell;
import com.welletix.menling.R;
import com.welletix.menling.base.BaseFragment;
import com.welletix.menling.bean.Device;
import com.welletix.menling.event.PlayerEvent;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.push.DevicePushManager;
import com.welletix.menling.push.PushManager;
import com.welletix.menling.util.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceFragment extends BaseFragment {
    @BindView(R.id.rv_device_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.main_no_data)
    TextView mMainNoData;

    /**
     * Flat list behind the adapter, holding relays, devices and the sub rows of expanded relays,
     * so click and event positions index into it. release() sets it to null.
     */
    List<MultiItemEntity> devices = new ArrayList<>();
    DeviceAdapter adapter;
    /**
     * Open relay connections keyed by relay devCode. The arrow click creates the map on first use,
     * and it is null after release().
     */
    HashMap<String, DoorBell> doorBells;
    private ExecutorService executor;
    /**
     * Static, so another screen can mark the list stale. Renaming sets it, and handler message 0
     * clears it after each load.
     */
    public static boolean dataDirty = false;
    /**
     * Tracked from onHiddenChanged so that onResume does not reload while the fragment is hidden.
     */
    private boolean hidden = false;
    /**
     * True from onStop until the next onResume. While it is set, onPlayerEvent leaves the
     * connection open and showDeviceMessage only hides the progress bar.
     */
    private boolean stopped = false;
    /**
     * Blocks overlapping loads. It is cleared only when handler message 0 has been handled.
     */
    private boolean loading = false;
    private DeviceHandler handler = new DeviceHandler(this);

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected final void initData() {
        loadDevices();
    }

    /**
     * A call made while a load is still in progress returns at once without queuing a second load.
     */
    private void loadDevices() {
        if (loading) {
            return;
        } else {
            loading = true;
        }
        if (executor == null) {
            // One worker thread, reused, so loads run one after another and never on the main
            // thread.
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> {
            List<Device> tmpDevices = DeviceDbManager.getInstance().getUnboundDevices();
            // The adapter reads the list on the main thread, so it is refilled there. A load that
            // ends after release finds the list gone and is dropped.
            ThreadUtils.runOnMainThread(() -> {
                if (devices == null) {
                    return;
                }
                devices.clear();
                devices.addAll(tmpDevices);
                // Message 0 makes DeviceHandler show either the list or the no-data text, and then
                // clear loading and dataDirty.
                handler.sendEmptyMessage(0);
            });
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the fragment is visible and the data has been marked dirty.
        if (!hidden && dataDirty) {
            loadDevices();
        }
        if (dataDirty == false && adapter != null) {
            // When nothing is dirty, the existing rows are rebound after 260 ms. Posting through
            // the handler means release() drops this call if it is still pending.
            handler.postDelayed(() -> adapter.notifyItemRangeChanged(0, devices.size()), 260);
        }
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Runs on the main thread at priority 80. The fragment only joins the event bus on the first
     * arrow tap, so no events arrive before then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 80)
    public void onPlayerEvent(PlayerEvent event) {
        DoorBell doorBell = event.doorBell;

        // only doorbells connected from this list are handled here
        if (doorBell == null || doorBell.mFrom != 9)
            return;
        // The relay's row position, or -1 if it is no longer in the list.
        int position = devices.indexOf(doorBell.mDevice);
        switch (event.type) {
            // Type 1 carries the connection result in code and an optional text that is put before
            // the error message. On success it asks for the sub device list and returns, keeping
            // the connection open for the type 20 reply; any other result shows a message and then
            // reaches the teardown below.
            case 1:
                int connectState = event.code;
                String message = "";
                if (event.text != null && !event.text.equals("")) {
                    message = event.text + "  ";
                }
                if (connectState == DoorBell.CONNECT_SUCC) {
                    doorBell.getRelaySubDevices();
                    return;
                } else if (connectState == DoorBell.CONNECT_NOT_ONLINE) {
                    showDeviceMessage(doorBell.mDevice, position, getResources().getString(R.string.device_not_online));
                } else if (connectState == DoorBell.ERROR_P2P_LOGIN_MAX_USERS) {
                    showDeviceMessage(doorBell.mDevice, position, message + getResources().getString(R.string.login_max_error));
                } else if (connectState == DoorBell.ERROR_P2P_INVALID_SHARE_CODE) {
                    showDeviceMessage(doorBell.mDevice, position, message + getResources().getString(R.string.verift_error));
                } else if (connectState == DoorBell.ERROR_P2P_MAX_VERIFY_USER) {
                    showDeviceMessage(doorBell.mDevice, position, message + getResources().getString(R.string.verify_max_error));
                } else {
                    showDeviceMessage(doorBell.mDevice, position, message + getResources().getString(R.string.device_connect_failed));
                }
                break;
            case 20:
                String jsonStr = event.text;
                // Code 0 with a non-empty JSON text is the only path that can expand the relay; a
                // non-zero code shows request_fail.
                if (event.code == 0) {
                    if (jsonStr == null || jsonStr.equals("")) {
                        showDeviceMessage(doorBell.mDevice, position, getResources().getString(R.string.no_device));
                        break;
                    }
                    try {
                        JSONObject object = new JSONObject(jsonStr);
                        // The reply must hold a dev_list array whose entries each have status, did
                        // and type. A missing key throws and ends in the no_device message.
                        JSONArray list = object.getJSONArray("dev_list");
                        List<Device> dbDeviceList = new ArrayList<>();
                        for (int loop = 0; loop < list.length(); loop++) {
                            JSONObject item = list.getJSONObject(loop);
                            int status = item.getInt("status");
                            Device subDevice = new Device();
                            subDevice.devCode = item.getString("did");
                            subDevice.devType = item.getInt("type");
                            subDevice.sid = doorBell.mDevice.id;
                            // subIndex is the entry's index in the reply, counting offline
                            // entries, and the adapter sets card margins from it. For example, if
                            // entry 0 is offline, the first card shown has subIndex 1.
                            subDevice.subIndex = loop;
                            // The name is the middle part of a devCode with exactly two dashes, so
                            // "A-B-C" gives "B"; any other shape gives an empty name.
                            String[] temp = subDevice.devCode.split("-");
                            if (temp.length == 3) {
                                subDevice.devNickName = temp[1];
                            } else {
                                subDevice.devNickName = "";
                            }

                            // Only entries with status 1 are shown under the relay, but every
                            // entry goes into dbDeviceList for the database sync.
                            if (status == 1) {
                                doorBell.mDevice.addSubItem(subDevice);
                            }
                            dbDeviceList.add(subDevice);
                        }
                        List<Device> subDevices = doorBell.mDevice.getSubItems();
                        // With no online entries, a message row is shown instead of expanding an
                        // empty relay.
                        if (subDevices == null || subDevices.size() == 0) {
                            showDeviceMessage(doorBell.mDevice, position, getResources().getString(R.string.no_device));
                            break;
                        }
                        adapter.expand(position);

                        // Stored children of this relay that are missing from the reply lose their
                        // push registration and are deleted.
                        List<Device> subDeviceList = DeviceDbManager.getInstance().getDevicesBySid(doorBell.mDevice.id.longValue());
                        for (int index = 0; index < subDeviceList.size(); index++) {
                            Device subDevice = subDeviceList.get(index);
                            if (dbDeviceList.contains(subDevice) == false) {
                                unsubscribePush(subDevice);
                                DeviceDbManager.getInstance().deleteDevice(subDevice);
                            }
                        }
                        List<Device> toseeList = new ArrayList<>();
                        List<Device> tousaList = new ArrayList<>();
                        // Entries not yet stored are saved. They are also sorted by the marker in
                        // their devCode for push registration, and a code with neither marker is
                        // saved but not registered.
                        for (int loop = 0; loop < dbDeviceList.size(); loop++) {
                            Device subDevice = dbDeviceList.get(loop);
                            if (subDeviceList.contains(subDevice) == false) {
                                if (subDevice.getDevCode().contains("TOSEE")) {
                                    toseeList.add(subDevice);
                                } else if (subDevice.getDevCode().contains("TOUSA")) {
                                    tousaList.add(subDevice);
                                }
                                DeviceDbManager.getInstance().saveDevice(subDevice);
                            }
                        }
                        // Each list is registered with both push managers, TOSEE codes under 0 and
                        // TOUSA codes under 1, the same pairing unsubscribePush uses to remove
                        // them.
                        PushManager.getInstance().register(toseeList, 0, false);
                        DevicePushManager.getInstance().register(toseeList, 0, false);

                        PushManager.getInstance().register(tousaList, 1, false);
                        DevicePushManager.getInstance().register(tousaList, 1, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showDeviceMessage(doorBell.mDevice, position, getResources().getString(R.string.no_device));
                    }
                } else {
                    showDeviceMessage(doorBell.mDevice, position, getResources().getString(R.string.request_fail));
                }
                break;
            case 13:
                Log.e("DeviceFragment", " PLAYABNORMAL ");
                // The failure is shown only if the relay is not yet expanded, so a sub device list
                // already on screen stays.
                if (!doorBell.mDevice.isExpanded()) {
                    showDeviceMessage(doorBell.mDevice, position, getResources().getString(R.string.device_connect_failed));
                }
                break;
            default:
                break;
        }
        // Every event that gets past the type 1 success return ends here, including unknown types.
        // The connection is closed in the order exit flag, disconnect, destroy, and dropped from
        // the map, unless the fragment is stopped.
        if (stopped == false) {
            doorBell.setExitFlag(1);
            doorBell.disConnect();
            doorBell.destroy();
            if (doorBells != null && doorBells.size() > 0) {
                doorBells.remove(doorBell.mDevice.devCode);
            }
        }
    }

    /**
     * When stopped, only the relay's progress bar is hidden. Otherwise the message is added as a
     * placeholder sub item whose devNickName carries the text, and the relay row is expanded to
     * show it.
     */
    private void showDeviceMessage(Device device, int position, String message) {
        if (stopped) {
            ProgressBar pb = ((ProgressBar) adapter.getViewByPosition(mRecyclerView, position, R.id.relay_progressBar));
            pb.setVisibility(View.INVISIBLE);
        } else {
            // placeholder sub item that shows the message under the relay
            Device relayEmpty = new Device();
            relayEmpty.devCode = "";
            relayEmpty.sid = 0L;
            relayEmpty.devNickName = message;
            device.addSubItem(relayEmpty);
            adapter.expand(position);
        }
    }

    @Override
    public final void release() {
        // Pending handler messages and delayed refreshes go first, so none of them runs against
        // the views being released.
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (doorBells != null && doorBells.size() > 0) {
            Iterator<String> iterator = doorBells.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                DoorBell doorBell = doorBells.get(key);
                doorBell.setExitFlag(1);
                doorBell.disConnect();
                doorBell.destroy();
            }
            doorBells.clear();
        }
        // After this, a late load result sees devices as null and is dropped.
        doorBells = null;
        if (executor != null) {
            executor.shutdown();
        }
        handler = null;
        adapter = null;
        devices = null;
    }

    /**
     * A devCode containing TOSEE is unregistered under 0, and one containing TOUSA under 1. TOSEE
     * is checked first, and a code with neither marker is left alone.
     */
    static void unsubscribePush(Device device) {
        if (device.devCode.contains("TOSEE")) {
            PushManager.getInstance().unregister(device, 0);
            DevicePushManager.getInstance().unregister(device, 0);
        } else if (device.devCode.contains("TOUSA")) {
            PushManager.getInstance().unregister(device, 1);
            DevicePushManager.getInstance().unregister(device, 1);
        }
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep it alive; a message arriving
     * after the fragment is collected is ignored.
     */
    static final class DeviceHandler extends Handler {
        private final WeakReference<DeviceFragment> fragmentRef;

        private DeviceHandler(DeviceFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message message) {
            if (fragmentRef.get() == null) return;
            DeviceFragment fragment = fragmentRef.get();
            switch (message.what) {
                case 0:
                    // For an empty list, the adapter is still notified if it exists so old rows
                    // are cleared, and the no-data text takes the list's place.
                    if (fragment.devices.size() == 0) {
                        if (fragment.adapter != null) {
                            fragment.adapter.notifyDataSetChanged();
                        }
                        fragment.mMainNoData.setVisibility(View.VISIBLE);
                        fragment.mRecyclerView.setVisibility(View.GONE);
                    } else {
                        fragment.mMainNoData.setVisibility(View.GONE);
                        fragment.mRecyclerView.setVisibility(View.VISIBLE);
                        // The first non-empty load builds the adapter, its child click listener
                        // and a two-span grid with DeviceSpanSizeLookup; later loads only notify
                        // the adapter.
                        if (fragment.adapter == null) {
                            fragment.adapter = new DeviceAdapter(fragment.devices);
                            fragment.adapter.setOnItemChildClickListener(new DeviceItemChildClickListener(this, fragment));
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(fragment.activity, 2);
                            gridLayoutManager.setSpanSizeLookup(new DeviceSpanSizeLookup(this, fragment, gridLayoutManager));
                            fragment.mRecyclerView.setAdapter(fragment.adapter);
                            fragment.mRecyclerView.setLayoutManager(gridLayoutManager);
                        } else {
                            fragment.adapter.notifyDataSetChanged();
                        }
                    }
                    // Cleared in both branches, so the next loadDevices or onResume can load
                    // again.
                    fragment.loading = false;
                    DeviceFragment.dataDirty = false;
            }
        }
    }
}

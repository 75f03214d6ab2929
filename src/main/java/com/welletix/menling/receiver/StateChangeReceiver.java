/*
 * Tracks the network type reported by connectivity broadcasts and notifies registered
 * NetChangeListeners when it changes. For types 3 and 4 it debounces a re-registration of push for
 * all non-relay devices. NET_STATE and PUSH_STATE are static and always equal the latest type once
 * onReceive returns. The debounce state (sendCount and delayHandler) belongs to the receiver
 * instance.
 */
package com.welletix.menling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welletix.menling.bean.Device;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.push.DevicePushManager;
import com.welletix.menling.push.PushManager;
import com.welletix.menling.util.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * use this to receive connectivity changes and notify the registered listeners
 */

public class StateChangeReceiver extends BroadcastReceiver {

    private static final HashSet<NetChangeListener> netChangeListeners = new HashSet<>();
    public static int NET_STATE = -1;
    public static int PUSH_STATE = -1;

    /**
     * listen for network changes; on network types 3 or 4 schedule a delayed push update
     * that splits the devices into two lists
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        int netWorkType = AppUtils.getNetworkType();

        Log.i("StateChangeReceiver", "1---NET_STATE : " + NET_STATE + " , PUSH_STATE : " + PUSH_STATE + " , netWorkType : " + netWorkType);

        // Both start at -1, so the first broadcast notifies listeners unless the type itself is
        // -1. For example, -1 then 3 notifies, and a second 3 does not.
        if (NET_STATE != netWorkType ) {
            Log.i("StateChangeReceiver", "2--1---NET_STATE : " + NET_STATE +" , netWorkType : " + netWorkType);
            NET_STATE = netWorkType;
            for (NetChangeListener listener : netChangeListeners) {
                listener.onNetChanged(netWorkType);
            }
        }
        NET_STATE = netWorkType;
        Log.i("StateChangeReceiver", "2--2---NET_STATE : " + NET_STATE +" , netWorkType : " + netWorkType);

        if (netWorkType == 3 || netWorkType == 4) {
            Log.i("StateChangeReceiver", "3--1---PUSH_STATE : " + PUSH_STATE + " , netWorkType : " + netWorkType);
            PUSH_STATE = netWorkType;
            // The first type 3 or 4 broadcast on an instance only raises sendCount from 0 to 1.
            // Each later one cancels any pending run and schedules a new one 3500 ms out. For
            // example, broadcasts at 0 s, 1 s and 2 s give a single run at 5.5 s.
            if (sendCount != 0) {
                delayHandler.removeMessages(0);
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.sendEmptyMessageDelayed(0, 3500);
            }
            sendCount++;
        }
        PUSH_STATE = netWorkType;
        Log.i("StateChangeReceiver", "3--2---PUSH_STATE : " + PUSH_STATE + " , netWorkType : " + netWorkType);
    }

    public int sendCount = 0;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * receiver, and handleMessage runs on that thread.
     */
    private Handler delayHandler = new DelayedDispatchHandler();

    /**
     * Being a static nested class, this handler holds no reference to the receiver instance that
     * scheduled it.
     */
    private static final class DelayedDispatchHandler extends Handler {

        private DelayedDispatchHandler() {
            super();
        }

        @Override
        public final void handleMessage(Message msg) {
            List<Device> devices = null;
            try {
                // A failed read is treated the same as having no devices, so nothing is
                // registered.
                devices = DeviceDbManager.getInstance().getNonRelayDevices();
            } catch (Exception ex) {
                devices = null;
            }

            if (null != devices) {
                final int length = devices.size();

                Log.e("StateChangeReceiver", "devices.size() : " + devices.size());

                if (length > 0) {
                    final ArrayList<Device> devicesOnline = new ArrayList<>();
                    final ArrayList<Device> devicesOffLine = new ArrayList<>();
                    // splitDevices fills the two lists. Each list is then registered with
                    // DevicePushManager first and PushManager second, online devices with 0 and
                    // offline devices with 1.
                    AppUtils.splitDevices(devices, devicesOnline, devicesOffLine);
                    DevicePushManager.getInstance().register(devicesOnline, 0, false);
                    PushManager.getInstance().register(devicesOnline, 0, false);
                    DevicePushManager.getInstance().register(devicesOffLine, 1, false);
                    PushManager.getInstance().register(devicesOffLine, 1, false);
                }
            }
        }
    }


    /**
     * Receives the new value from AppUtils.getNetworkType, only when it differs from the previous
     * one.
     */
    public interface NetChangeListener {
        void onNetChanged(int type);
    }

    /**
     * A null listener is ignored, and a listener already present is kept only once; changes are
     * synchronized on the set.
     */
    public static void regNetChangeListener(NetChangeListener listener) {
        if (null != listener) {
            synchronized (netChangeListeners) {
                if (!netChangeListeners.contains(listener)) {
                    netChangeListeners.add(listener);
                }
            }
        }

    }

    /**
     * A null listener or one that was never registered leaves the set unchanged.
     */
    public static void unRegNetChangeListener(NetChangeListener listener) {
        if (null != listener) {
            synchronized (netChangeListeners) {
                if (!netChangeListeners.isEmpty() && netChangeListeners.contains(listener)) {
                    netChangeListeners.remove(listener);
                }
            }
        }
    }
}

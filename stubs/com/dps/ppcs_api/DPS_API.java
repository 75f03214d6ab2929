// Stand-in for the device vendor's DPS push SDK (com.dps.ppcs_api.DPS_API). The phone subscribes device ids on a
// push channel and a listener gets each message the push server sends for a subscribed device while the channel is
// open. The push server cannot be reached here: messages come only from DPS_DeliverMessage, the hook a test uses
// in place of the server.
//   return codes: 0 done, 1 already so, DPS_ERROR_* below
package com.dps.ppcs_api;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class DPS_API {
    public static final int DPS_ERROR_NOT_INITIALIZED = -1;
    public static final int DPS_ERROR_INVALID_PARAMETER = -2;
    public static final int DPS_ERROR_NOT_SUBSCRIBED = -3;
    public static final int DPS_ERROR_NO_LISTENER = -4;

    /** Gets each pushed message, the JSON text {id, mode, ts, recid}, on the thread that delivered it. */
    public interface DPS_MessageListener {
        void onMessage(String message);
    }

    private static boolean initialized = false;
    private static DPS_MessageListener listener;
    /** push channel -> subscribed device ids */
    private static final Map<Integer, Set<String>> subscriptions = new HashMap<>();

    private DPS_API() {
    }

    /** Opens the receive channel (DPS_Service does this when started). */
    public static synchronized int DPS_Initialize() {
        if (initialized) {
            return 1;
        }
        initialized = true;
        return 0;
    }

    /** Closes the channel and drops every subscription and the listener. */
    public static synchronized int DPS_DeInitialize() {
        boolean wasInitialized = initialized;
        initialized = false;
        subscriptions.clear();
        listener = null;
        return wasInitialized ? 0 : DPS_ERROR_NOT_INITIALIZED;
    }

    /** Registers the phone for the pushes of deviceId on channel (0 and up); works before DPS_Initialize too. */
    public static synchronized int DPS_Subscribe(String deviceId, int channel) {
        if (deviceId == null || deviceId.isEmpty() || channel < 0) {
            return DPS_ERROR_INVALID_PARAMETER;
        }
        Set<String> ids = subscriptions.get(channel);
        if (ids == null) {
            ids = new HashSet<>();
            subscriptions.put(channel, ids);
        }
        return ids.add(deviceId) ? 0 : 1;
    }

    public static synchronized int DPS_UnSubscribe(String deviceId, int channel) {
        Set<String> ids = subscriptions.get(channel);
        return ids != null && ids.remove(deviceId) ? 0 : DPS_ERROR_NOT_SUBSCRIBED;
    }

    /** null removes the listener. */
    public static synchronized void DPS_SetMessageListener(DPS_MessageListener messageListener) {
        listener = messageListener;
    }

    /**
     * Test hook standing in for the push server: hands message (JSON {id, mode, ts, recid}) to the listener when
     * the channel is open and the message's device id is subscribed on some channel. Returns 0 when delivered,
     * else the DPS_ERROR_* that stopped it (INVALID_PARAMETER: not JSON or no "id").
     */
    public static int DPS_DeliverMessage(String message) {
        DPS_MessageListener target;
        synchronized (DPS_API.class) {
            if (!initialized) {
                return DPS_ERROR_NOT_INITIALIZED;
            }
            String id;
            try {
                id = new JSONObject(message).getString("id");
            } catch (Exception e) {
                return DPS_ERROR_INVALID_PARAMETER;
            }
            boolean subscribed = false;
            for (Set<String> ids : subscriptions.values()) {
                subscribed |= ids.contains(id);
            }
            if (!subscribed) {
                return DPS_ERROR_NOT_SUBSCRIBED;
            }
            if (listener == null) {
                return DPS_ERROR_NO_LISTENER;
            }
            target = listener;
        }
        target.onMessage(message);
        return 0;
    }
}

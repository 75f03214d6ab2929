/*
 * Runs off the UI thread to connect with the given payload through TimeZoneUtil, read one reply,
 * parse it as JSON and report the outcome to the activity's handler. A Device built from a
 * non-empty "did" is posted as message 256 after 200 ms, an empty "did" posts message 4 after 200
 * ms, and no connection, no reply or unparsable JSON sends message 512 at once. On these paths
 * TimeZoneUtil.close is called before run returns.
 */
package com.welletix.menling.mian.config;

import android.os.Message;
import android.util.Log;

import com.welletix.menling.util.TimeZoneUtil;
import com.welletix.menling.bean.Device;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigDeviceFetchThread extends Thread {
    final ConfigActivity_4 activity;
    final int deviceMode;
    final String payload;

    ConfigDeviceFetchThread(ConfigActivity_4 activity, String payload, int deviceMode) {
        this.activity = activity;
        this.payload = payload;
        this.deviceMode = deviceMode;
    }

    @Override
    public final void run() {
        super.run();
        // Trace: fail, fail, succeed ends with attempts 3 and isSuccess true; three failures end
        // with isSuccess false and lead to message 512.
        int attempts = 0;
        boolean isSuccess = false;
        // Up to three connection attempts
        do {
            isSuccess = TimeZoneUtil.connect(this.payload);
            if (!isSuccess) {
                // The reset runs only after a failed connect, including the third, so each retry
                // starts after a reset.
                TimeZoneUtil.reset(true);
            }
            attempts++;
        } while (!isSuccess && attempts < 3);
        if (isSuccess) {
            // A null reply is treated the same as a failed connection.
            String result = TimeZoneUtil.receive(512);
            Log.e("ConfigActivity_4", "result : " + result);
            if (result != null) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    // getString throws JSONException when "did" is absent, which sends 512 rather
                    // than the message 4 used for an empty value.
                    String did = jObj.getString("did");
                    // Defaults stand when a key is missing or not an int: type 1 and sub_chan 0;
                    // the empty catch blocks make both keys optional.
                    int devType = 1;
                    try {
                        devType = jObj.getInt("type");
                    } catch (Exception e) {
                    }
                    int pushEventCH = 0;
                    try {
                        pushEventCH = jObj.getInt("sub_chan");
                    } catch (Exception e) {
                    }
                    if (did == null || did.equals("")) {
                        Message msg = Message.obtain();
                        msg.what = 4;
                        this.activity.handler.sendMessageDelayed(msg, 200);
                        // Closed here because the early return skips the close at the end of run.
                        TimeZoneUtil.close();
                        return;
                    }
                    Message deviceMsg = Message.obtain();
                    Device device = new Device();
                    device.devCode = did;
                    device.pushEventCH = pushEventCH;
                    device.devType = devType;
                    device.deviceMode = this.deviceMode;
                    // Every device built here starts with this sid and the mode passed to the
                    // constructor.
                    device.sid = -1L;
                    deviceMsg.obj = device;
                    deviceMsg.what = 256;
                    this.activity.handler.sendMessageDelayed(deviceMsg, 200);
                    Log.i("ConfigActivity_4", "eventCh : " + pushEventCH + "deviceMode : " + this.deviceMode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.activity.handler.sendEmptyMessage(512);
                }
            } else {
                this.activity.handler.sendEmptyMessage(512);
            }
        } else {
            this.activity.handler.sendEmptyMessage(512);
        }
        TimeZoneUtil.close();
    }
}

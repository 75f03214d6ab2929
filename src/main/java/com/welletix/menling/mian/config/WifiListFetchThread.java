/*
 * Background thread for ConfigActivity_3 that connects through TimeZoneUtil, requests the device's
 * Wi-Fi list, fills the activity's ssidList and reports the outcome through the activity's
 * handler. Exactly one Message is sent per run: what 1 with a non-empty list, otherwise what 2.
 * Its arg1 carries the reply's Feature value, or 0.
 */
package com.welletix.menling.mian.config;

import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.welletix.menling.util.TimeZoneUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class WifiListFetchThread extends Thread {

  final ConfigActivity_3 activity;

  WifiListFetchThread(ConfigActivity_3 activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    super.run();
    boolean sent;
    String wifiListJson;
    int ret = -1;
    int count = 0;
    //建立socket连接，失败时最多重试10次
    do {
      SystemClock.sleep(1000);
      ret = TimeZoneUtil.connect(false);
      count++;
    } while (ret == -1 && count < 10);
    // A result of 2 closes the connection and, like any result other than 3, ends with what 2.
    if (ret != -1 && ret == 2) {
      TimeZoneUtil.closeConnection();
    }
    Message msg = Message.obtain();
    if (ret != -1 && ret == 3) {
      //发送获取Wifi列表命令，返回wifi列表json
      int recvCount = 0;
      // Up to three receive rounds are made, each sending the command up to three times and
      // reconnecting after each failed send. A null reply starts the next round.
      do {
        int sendCount = 0;
        do {
          sent = TimeZoneUtil.sendCommand("##Get_wifi_list");
          if (!sent) {
            TimeZoneUtil.connect(false);
          }
          sendCount++;
        } while (!sent && sendCount < 3);
        wifiListJson = TimeZoneUtil.receive(66560);
        recvCount++;
      } while (wifiListJson == null && recvCount < 3);
      if (wifiListJson != null) {
        try {
          int feature = 0;
          JSONObject dataEle = new JSONObject(wifiListJson);
          JSONArray wifis = dataEle.getJSONArray("wifi_list");
          int iSize = wifis.length();
          // The list is cleared before refilling, so entries from an earlier fetch do not
          // accumulate.
          activity.ssidList.clear();
          for (int i = 0; i < iSize; i++) {
            JSONObject wifi = wifis.getJSONObject(i);
            String ssid = wifi.getString("ssid");
            activity.ssidList.add(ssid);
          }
          try {
            // Feature is optional; any failure to read it leaves 0.
            feature = dataEle.getInt("Feature");
          } catch (Exception e) {
            // 没有 Feature 字段时为 0
            feature = 0;
          }
          // An empty wifi_list still parses, but it is reported as what 2, the same as a failure.
          if (activity.ssidList.size() == 0) {
            msg.what = 2;
          } else {
            msg.what = 1;
          }
          msg.arg1 = feature;
          activity.handler.sendMessage(msg);
          return;
        } catch (JSONException e) {
          e.printStackTrace();
          // Parse failures only log the error with the intent's SSID and the raw reply, then fall
          // through to the what 2 message.
          String ssid = activity.getIntent().getStringExtra("SSID");
          if (ssid != null) {
            ssid = e.toString() + ssid + " getWifiList error : "
                    + wifiListJson;
          } else {
            ssid = e.toString() + " getWifiList error : "
                    + wifiListJson;
          }
          Log.e("ConfigActivity_3", ssid);
        }
      }
    } else {
      if (ret == -1) {
        String ssid = activity.getIntent().getStringExtra("SSID");
        if (ssid != null) {
          ssid = ssid + " socket conn failed ";
        } else {
          ssid = " socket conn failed ";
        }
        Log.e("ConfigActivity_3", ssid);
      }
    }
    msg.what = 2;
    msg.arg1 = 0;
    activity.handler.sendMessage(msg);
  }
}

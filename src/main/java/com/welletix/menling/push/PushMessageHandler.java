/*
 * Turns a JSON push payload into a stored history record and user-facing alerts for a known
 * device. handleReceivedMessage parses id, mode, ts and recid, skips a repeat of the same ts and
 * device id using a shared LRU cache, and looks the device up among the non-relay devices. It then
 * saves a PushMessage. If the push_message preference is on, it posts a notification, and for mode
 * 1 it also opens PushMessageActivity on the main thread. It ends by posting an ActionEvent on
 * EventBus. The method is synchronized, so concurrent callers cannot interleave the cache check
 * and update.
 */
package com.welletix.menling.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.welletix.menling.R;
import com.welletix.menling.bean.Device;
import com.welletix.menling.bean.PushMessage;
import com.welletix.menling.common.App;
import com.welletix.menling.event.ActionEvent;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.util.ActivityStack;
import com.welletix.menling.util.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.grandcentrix.tray.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class PushMessageHandler {

    // recently handled messages (timestamp -> device id), used to drop the same message arriving twice
    private static LruCache<Long, String> recentMessageCache = new LruCache<>(5 * 1024);

    /**
     * receive push message from server
     *
     * @param receivedMessage message info in json format from server
     * @param fromSdK         source of the message, used for logging
     */
    public synchronized static void handleReceivedMessage(String receivedMessage, String fromSdK) {
        String recId = null;
        try {
            String deviceId = "";
            Long deviceTime = null;
            int deviceMode = -1;
            // A null or empty payload leaves deviceId as "", so the check below skips all work. A
            // missing key or a wrong value type throws JSONException, which the outer catch
            // absorbs, so the message is dropped with only a stack trace.
            if (null != receivedMessage && !receivedMessage.equals("")) {
                JSONObject jobReceivedMessage = new JSONObject(receivedMessage);
                deviceId = jobReceivedMessage.getString("id");
                deviceMode = jobReceivedMessage.getInt("mode");
                deviceTime = jobReceivedMessage.getLong("ts");
                recId = jobReceivedMessage.getString("recid");
            }

            // Parsing either sets all four values or throws, so in practice this rejects empty
            // payloads, an empty "id" and an explicit mode of -1.
            if (!deviceId.equals("") && deviceMode != -1) {
                // The cache is keyed by ts, so a message counts as a repeat only when both ts and
                // device id match. For example, ts 100 from device "A" followed by ts 100 from "A"
                // is a repeat, but ts 100 from "B" is not.
                String cacheDid = recentMessageCache.get(deviceTime);
                // A different device sending the same ts is processed, and its later put
                // overwrites the cached entry for that ts.
                if (null == cacheDid || !cacheDid.equals(deviceId)) {
                    Log.e("ReceiveMsg", " from : " + fromSdK + " ts : " + deviceTime);
                    //get the device send the message,for push use
                    List<Device> devices = DeviceDbManager.getInstance().getNonRelayDevices();

                    Device back_device = null;
                    // A linear scan that matches the payload id against devCode; the first
                    // matching device wins.
                    for (int i = 0, length = devices.size(); i < length; i++) {
                        String tmpDid = devices.get(i).devCode;
                        if (null != tmpDid && tmpDid.equals(deviceId)) {
                            back_device = devices.get(i);
                            break;
                        }
                    }
                    // Returning here, before the cache put, means messages from unknown devices
                    // are never marked as seen.
                    if (null == back_device) {
                        Log.e("ReceiveMsg", " from : " + fromSdK + " device is null");
                        return;
                    }

                    // LruCache counts entries by default, so at most 5 * 1024 = 5120 recent ts
                    // keys are kept before the oldest are evicted.
                    recentMessageCache.put(deviceTime, deviceId);

                    SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    // ts is in seconds, so it is scaled to milliseconds for Date and formatted as
                    // a 14-digit string in the device's default time zone.
                    String pushTime = fmt.format(new Date(deviceTime * 1000L));

                    AppPreferences settings = new AppPreferences(App.context);
                    // The default is true, and the settings switch writes this same key, so
                    // notifications stay on until the user turns them off.
                    boolean pushMsg = settings.getBoolean("push_message", true);
                    Log.e("ReceiveMsg", " pushMsg ： "+(pushMsg? "true" : "false") +" , pushTs ： "+ pushTime +" , mode ： "+ deviceMode);
                    String msgType = "";
                    // Modes 0, 1 and 2 map to push_type_0 to push_type_2, mode 3 maps to the alarm
                    // string, and any other mode falls back to push_type_3.
                    if (deviceMode == 0) {
                        msgType = App.context.getString(R.string.push_type_0);
                    } else if (deviceMode == 1) {
                        msgType = App.context.getString(R.string.push_type_1);
                    } else if (deviceMode == 2) {
                        msgType = App.context.getString(R.string.push_type_2);
                    } else if (deviceMode == 3) {
                        msgType = App.context.getString(R.string.device_Alarm);
                    } else {
                        msgType = App.context.getString(R.string.push_type_3);
                    }
                    final PushMessage pushBack = new PushMessage(null, back_device.getId(), msgType, recId, pushTime);
                    // The record is saved before the preference is checked, so history is kept
                    // even when notifications are turned off.
                    DeviceDbManager.getInstance().savePushMessage(pushBack);

                    String title = msgType;
                    // With the nickname "Front" and the type text X, the title becomes "\"Front\"
                    // - X"; an empty or null nickname leaves just X.
                    if (null != back_device.devNickName && !back_device.devNickName.equals("")) {
                        title = String.format(Locale.getDefault(), "\"%s\" - %s", back_device.devNickName, msgType);
                    }

                    if (pushMsg) {
                        Random rand = new Random();
                        // random notification id, ids 1 and 2 are kept clear
                        final int randomBound = 0x7fff_ff9a;
                        // nextInt returns 0 to randomBound - 1, and the second call adds 0 to 99,
                        // so the sum stays within int range.
                        int NOTIFICATION_ID = rand.nextInt(randomBound);
                        NOTIFICATION_ID += rand.nextInt(100);
                        // An id of 1 becomes 3 and an id of 2 becomes 4; every other value is left
                        // as drawn.
                        if (NOTIFICATION_ID == 1 || NOTIFICATION_ID == 2) {
                            NOTIFICATION_ID += 2;
                        }

                        Intent intent = new Intent(App.context, PushReceiver.class);
                        intent.putExtra("DEVICE", back_device);
                        // Using the notification id as the request code gives each notification
                        // its own PendingIntent, so a later one does not replace the DEVICE extra
                        // of an earlier one. FLAG_ONE_SHOT lets it fire only once.
                        final PendingIntent pedingIntent = PendingIntent.getBroadcast(App.context, NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                        // Only a null nickname falls back to devCode; an empty nickname is used as
                        // it is.
                        String name = back_device.getDevNickName() != null ? back_device.getDevNickName() : back_device.getDevCode();

                        NotificationManager nm = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder builder;
                        // From Android O a notification needs a channel. Creating a channel whose
                        // id already exists does not change its importance, so repeating this call
                        // on every message is harmless.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            final String ID="RECEIVE_PUSH_NOTIFY_ID";
                            final String NAME="RECEIVE_PUSH_NOTIFY_NAME";
                            NotificationChannel channel=new NotificationChannel(ID,NAME,NotificationManager.IMPORTANCE_HIGH);
                            channel.enableLights(true);
                            channel.enableVibration(true);
                            nm.createNotificationChannel(channel);
                            builder=new NotificationCompat.Builder(App.context,ID);
                        }else {
                            builder=new NotificationCompat.Builder(App.context);
                        }
                        final Notification notification = builder.setSmallIcon(R.drawable.icon_notifi)
                                .setContentTitle(name)
                                .setContentText(title)
                                .setTicker(String.format(Locale.getDefault(), "%s'%s'%s", App.context.getString(R.string.doorbell), name, App.context.getString(R.string.wakeup)))
                                .setWhen(System.currentTimeMillis())
                                .setAutoCancel(true)
                                .setVisibility(Notification.VISIBILITY_PUBLIC)
                                .setOngoing(true)
                                .setContentIntent(pedingIntent).build();

                        // This assignment replaces every flag the builder set, including the
                        // ongoing flag from setOngoing(true), and leaves only auto-cancel.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                        // Mode 3 plays the alarm tone and every other mode plays the bell. These
                        // per-notification sound and default fields take effect below Android O;
                        // from O on, the channel's settings govern.
                        if (deviceMode == 3) {
                            notification.sound = Uri.parse("android.resource://" + App.context.getPackageName() + "/" + R.raw.alarm_ringing);
                        } else {
                            notification.sound = Uri.parse("android.resource://" + App.context.getPackageName() + "/" + R.raw.bell_ringing);
                        }

                        nm.notify(NOTIFICATION_ID, notification);

                        // Copies are needed because back_device and NOTIFICATION_ID are reassigned
                        // above, so they are not effectively final and cannot be captured by the
                        // lambda.
                        final Device finalBack_device = back_device;
                        final int finalNOTIFICATION_ID = NOTIFICATION_ID;

                        if (deviceMode==1) {
                            // The lambda runs later on the main thread, after this method has
                            // returned and released its lock.
                            ThreadUtils.runOnMainThread(() -> {
                                Activity act_bk = ActivityStack.getInstance().getActivity(1);
                                // Without that activity, the start goes through the application
                                // context, which requires FLAG_ACTIVITY_NEW_TASK; the else branch
                                // starts from the activity and needs only REORDER_TO_FRONT.
                                if (null == act_bk) {
                                    final Intent bk_intent = new Intent(App.context, PushMessageActivity.class);
                                    bk_intent.putExtra("DEVICE", finalBack_device);
                                    bk_intent.putExtra("NOTIFICATION_ID", finalNOTIFICATION_ID);
                                    bk_intent.putExtra("PUSHMESSAGE", pushBack);
                                    bk_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    App.context.startActivity(bk_intent);
                                    Log.e("ReceiveMsg", " messageReceive activity ： null");
                                } else {
                                    final Intent bk_intent = new Intent(act_bk, PushMessageActivity.class);
                                    bk_intent.putExtra("DEVICE", finalBack_device);
                                    bk_intent.putExtra("NOTIFICATION_ID", finalNOTIFICATION_ID);
                                    bk_intent.putExtra("PUSHMESSAGE", pushBack);
                                    bk_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    act_bk.startActivity(bk_intent);
                                    Log.e("ReceiveMsg", " messageReceive activity ：not null");
                                }
                            });

                        }
                    }

                    // This event is posted for every processed message, whether or not a
                    // notification was shown.
                    final ActionEvent event_push = new ActionEvent(1);
                    event_push.setShow(true);
                    EventBus.getDefault().post(event_push);


                } else {
                    // The entry is removed, so a third copy with the same ts and id would be
                    // handled as new.
                    Log.e("ReceiveMsg", " from : " + fromSdK + " cacheDid equals recId ");
                    recentMessageCache.remove(deviceTime);
                }


            }
        } catch (Exception e) {
            // JSON, database and notification errors all end here and are not rethrown, so the
            // caller never learns that a message was dropped.
            e.printStackTrace();
        }
    }


}

/*
 * Drives incoming call pushes end to end. A JSON message is delivered through DPS_API to a running
 * DPS_Service with the device registered. The test then checks the stored push record, the
 * notification, the red-point ActionEvent and the ring screen, PushMessageActivity. setUp saves
 * one device, restarts the push channel, registers the device with DevicePushManager and
 * subscribes this test to EventBus; tearDown unsubscribes and shuts the channel down. push returns
 * the ring screen built from the activity the message started, or null when none started. The
 * tests then answer that screen, let it time out, tap the notification, or turn pushes off.
 */
package com.welletix.menling.push;

import com.welletix.menling.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.dps.ppcs_api.DPS_API;
import com.dps.ppcs_api.DPS_Service;
import com.welletix.menling.R;
import com.welletix.menling.bean.Device;
import com.welletix.menling.bean.PushMessage;
import com.welletix.menling.common.App;
import com.welletix.menling.event.ActionEvent;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.index.MainActivity;
import com.welletix.menling.mian.live.LivePlayerActivity;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.grandcentrix.tray.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushCallTest {
    /**
     * One device code serves both as the saved device and as the id in every push.
     */
    private static final String CODE = "TOSEE-123456-ABCDE";
    private Device device;
    /**
     * The last ActionEvent posted on the default EventBus, set by onEvent while this test is
     * subscribed.
     */
    private ActionEvent redPoint;

    @Subscribe
    public void onEvent(ActionEvent event) {
        redPoint = event;
    }

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        device = new Device();
        device.devCode = CODE;
        device.devNickName = "Front";
        // Saved as a door bell with sid -1 and type 1, named Front, the name the ring screen must
        // show.
        device.sid = -1L;
        device.devType = 1;
        DeviceDbManager.getInstance().saveDevice(device);
        // the push channel as the app opens it: DPS_Service running, devices registered
        DPS_API.DPS_DeInitialize();
        Robolectric.buildService(DPS_Service.class).create().startCommand(0, 1);
        // The device is registered before any message carrying its code is delivered.
        DevicePushManager.getInstance().register(Collections.singletonList(device), 0, true);
        // EventBus.getDefault is one shared bus, so each test instance registers here and
        // unregisters in tearDown; otherwise earlier instances would stay subscribed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        DPS_API.DPS_DeInitialize();
    }

    /** Delivers a push as the server would and returns the ring screen it opened (or null). */
    private ActivityController<PushMessageActivity> push(int mode, long ts) {
        // mode, ts and recid go into the JSON as the server sends them; the id is always CODE.
        String json = "{\"id\":\"" + CODE + "\",\"mode\":" + mode + ",\"ts\":" + ts + ",\"recid\":\"20240101120000\"}";
        // A non-zero return fails the test at once.
        assertEquals(0, DPS_API.DPS_DeliverMessage(json));
        // Only the next activity started from the application context is checked; none means the
        // push did not ring.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        assertEquals(PushMessageActivity.class.getName(), started.getComponent().getClassName());
        // The ring screen is built from the exact intent, so its extras are those the push set.
        return Robolectric.buildActivity(PushMessageActivity.class, started).setup();
    }

    private List<PushMessage> stored() {
        // Returns the first page of stored push messages; each test delivers one push, so index 0
        // is that push.
        return DeviceDbManager.getInstance().loadPushMessagePage(0);
    }

    private Context app() {
        return App.context;
    }

    @Test
    public void callRingsAndAnswerOpensLiveViewAsAnswered() throws Exception {
        PushMessageActivity ring = push(1, 1700000000L).get();

        assertEquals(1, stored().size());
        // Before it is answered, mode 1 is stored as a missed call.
        assertEquals("MISSED CALL", stored().get(0).pushType);
        assertEquals(CODE, stored().get(0).getDevice().devCode);
        assertEquals(1, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // An ActionEvent of type 1 with show set is the red point the push raises.
        assertEquals(1, redPoint.getType());
        assertTrue(redPoint.isShow());
        assertEquals("Front", ((TextView) ring.findViewById(R.id.tv_dev_name)).getText().toString());
        assertTrue(shadowOf((Vibrator) ring.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        Field pool = PushMessageActivity.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool ringing = shadowOf((SoundPool) pool.get(ring));
        // The shadow SoundPool plays only once a load is reported, so the load of bell_ringing is
        // reported by hand.
        ringing.notifyResourceLoaded(R.raw.bell_ringing, true);
        assertTrue(ringing.wasResourcePlayed(R.raw.bell_ringing));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Three seconds of main-looper time must leave the timer at 00:07, and
        // unansweredCallTimesOutAsMissed expects the screen to finish within 11 seconds.
        assertEquals("00:07", ((TextView) ring.findViewById(R.id.tv_timer)).getText().toString());

        ring.findViewById(R.id.btn_answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent live = shadowOf(ring).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(CODE, ((Device) live.getSerializableExtra("DEVICE")).devCode);
        // getBooleanExtra defaults to true here, so the extra must be present and false.
        assertFalse(live.getBooleanExtra("MISNORECEIVER", true));
        assertTrue(ring.isFinishing());
        assertEquals(1, stored().size());
        // Answering updates the stored row rather than adding one: the size stays 1 and the type
        // becomes ANSWERED CALL.
        assertEquals("ANSWERED CALL", stored().get(0).pushType);
    }

    @Test
    public void unansweredCallTimesOutAsMissed() {
        ActivityController<PushMessageActivity> controller = push(1, 1700000100L);
        PushMessageActivity ring = controller.get();

        // Eleven seconds pass with no answer.
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);

        assertTrue(ring.isFinishing());
        // Vibration and the lock screen are checked only after the lifecycle has run down to
        // destroy.
        controller.pause().stop().destroy();
        assertFalse(shadowOf((Vibrator) ring.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        KeyguardManager.KeyguardLock lock = ((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("t");
        assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled()); // lock screen back
        Intent main = shadowOf(ring).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The timeout returns to MainActivity with hide set to true.
        assertTrue(main.getBooleanExtra("hide", false));
        assertEquals(1, stored().size());
        assertEquals("MISSED CALL", stored().get(0).pushType);
    }

    @Test
    public void tappingTheNotificationAnswersThroughPushReceiver() throws Exception {
        PushMessageActivity ring = push(1, 1700000200L).get();
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // the ring sound
        assertEquals("android.resource://com.welletix.menling/" + R.raw.bell_ringing, notification.sound.toString());

        // Sending the content intent does what a tap on the notification does.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ring.isFinishing());
        assertEquals("ANSWERED CALL", stored().get(0).pushType);
        // Here the live view is started from the application context, not from the ring screen as
        // with the answer button.
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(CODE, ((Device) live.getSerializableExtra("DEVICE")).devCode);
    }

    @Test
    public void pushSwitchOffStoresAndMarksButDoesNotNotifyOrRing() {
        // Turns the push_message preference off before delivery.
        new AppPreferences(App.context).put("push_message", false);

        // With pushes off nothing is started, so push returns null.
        assertNull(push(3, 1700000300L));

        assertEquals("Device Alarm!", stored().get(0).pushType);
        // The message is still stored and the red point still raised, but no notification is
        // posted.
        assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertNotNull(redPoint);
        assertTrue(redPoint.isShow());
    }
}

/*
 * Drives the device-adding wizard from ConfigActivity_1 to ConfigActivity_5 under Robolectric,
 * against an ApDeviceServer that listens on this machine. Each test checks what a step shows, what
 * it sends to the server and what it saves. Every screen goes through start, which records its
 * controller so tearDown can wind it down. Each step's successor is built from the intent that the
 * previous screen started. click, idle and waitFor move the main looper forward, and waitFor also
 * lets real time pass because the server answers on its own threads. setUp resets shared state
 * with TestState.reset and grants coarse location before each test.
 */
package com.welletix.menling.mian.config;

import com.bellaLio.ApDeviceServer;
import com.welletix.menling.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.welletix.menling.R;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.index.MainActivity;
import com.welletix.menling.receiver.StateChangeReceiver;
import com.welletix.menling.ui.customDialog.TextMessageDialog;
import com.welletix.menling.util.TimeZoneUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Wi-Fi setup from the add menu's first entry, against the access-point stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DevicesWifiSetupTest {
    /**
     * Three dash-separated parts. The full run expects the middle part, 123456, as the nickname
     * hint at step 5 and as part of the device Wi-Fi name TOSEE_123456.
     */
    private static final String DID = "TOSEE-123456-ABCDE";
    /**
     * Every controller that start builds, so tearDown can pause, stop and destroy each one in
     * start order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Null in the test that starts no server, which is why tearDown checks it before closing.
     */
    private ApDeviceServer device;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        // Step 2 colours its button success_green only when this permission is held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        // Screens are destroyed before TimeZoneUtil's connection and the server are closed.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
        TimeZoneUtil.closeConnection();
        if (device != null) device.close();
    }

    /** The phone's Wi-Fi: its SSID and, as DHCP gateway, 127.0.0.1 (where the stand-in listens). */
    private static void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) App.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds the address low byte first, so 0x7F is read as the first octet, giving
        // 127.0.0.1.
        dhcp.gateway = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        // A wrong next screen fails here, naming the expected class, rather than at some later
        // view lookup; an intent without a component throws instead.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c;
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity consumes the intent, so each started screen can be taken once; if
        // nothing was started, start fails on the null intent.
        return start(cls, shadowOf(from).getNextStartedActivity()).get();
    }

    private static void click(View view) {
        view.performClick();
        idle(); // ButterKnife's debounce re-enables clicks on the next main-loop turn
    }

    private static void idle() {
        // Runs every main-looper task that falls due within 20 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Polls for up to 20 s of wall-clock time, failing with "timed out". Each round idles the
     * looper and then sleeps 10 ms so the server's threads can reply. A last idle runs whatever
     * the satisfied condition posted.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    @Test
    public void addsDeviceThroughTheFiveSteps() throws Exception {
        // The phone starts on HomeNet, one of the two networks the server offers.
        device = new ApDeviceServer(new String[]{"HomeNet", "Neighbour"}, 1, DID, 1, 2);
        joinWifi("HomeNet");
        ConfigActivity_1 step1 = start(ConfigActivity_1.class, new Intent(App.context, ConfigActivity_1.class)).get();
        click(step1.mConfig1Btn);

        ActivityController<ConfigActivity_2> c2 = start(ConfigActivity_2.class, shadowOf(step1).getNextStartedActivity());
        ConfigActivity_2 step2 = c2.get();
        assertEquals(step2.getResources().getColor(R.color.success_green), step2.mConfig2Btn.getCurrentTextColor()); // location granted
        click(step2.mConfig2Btn); // not on the device's Wi-Fi yet: opens the Wi-Fi settings
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(step2).getNextStartedActivity().getAction());
        // Now on the device's own network, whose name repeats the middle of DID after an
        // underscore.
        joinWifi("TOSEE_123456");
        StateChangeReceiver.NET_STATE = -1; // static: an earlier test may have left it at Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as connected before the broadcast, so that StateChangeReceiver sees the new
        // state when it handles it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        App.context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        NotificationManager nm = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver answered the broadcast with a notification whose content intent reopens
        // step 2.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send(); // tapped: back to step 2
        idle();
        assertEquals(ConfigActivity_2.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming runs step 2's resume path again, after which its status reads
        // connect_success.
        c2.pause().resume();
        assertEquals(step2.getString(R.string.connect_success), step2.mConfig2Status.getText().toString());
        click(step2.mConfig2Btn);

        ConfigActivity_3 step3 = next(step2, ConfigActivity_3.class);
        assertEquals("HomeNet", step3.getIntent().getStringExtra("SSID")); // the router read at step 2
        // The adapter is set only once the server's network list has arrived.
        waitFor(() -> step3.wifiListAdapter != null);
        // One row for each of the two names given to the server.
        assertEquals(2, step3.mConfig3Recycle.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, step3.mConfig3Ap.getVisibility()); // Feature 1
        // A five-character password leaves the button disabled, while router-pass enables it.
        step3.mWifiPassword.setText("short");
        assertFalse(step3.mConfig3Btn.isEnabled());
        step3.mWifiPassword.setText("router-pass");
        click(step3.mConfig3Btn);

        ConfigActivity_4 step4 = next(step3, ConfigActivity_4.class);
        step4.mDevPassword.setText("admin-pass");
        click(step4.mConfig4Btn);
        // peek leaves the intent in place, so start below can still consume it. Step 4 starts step
        // 5 only after it has sent the settings that device.received holds.
        waitFor(() -> shadowOf(step4).peekNextStartedActivity() != null);
        assertEquals("HomeNet", device.received.getString("ssid"));
        assertEquals("router-pass", device.received.getString("pwd"));
        assertEquals("admin-pass", device.received.getString("admin_pwd"));

        ActivityController<ConfigActivity_5> c5 = start(ConfigActivity_5.class, shadowOf(step4).getNextStartedActivity());
        // recreate destroys the activity and builds a new one from the saved state, so the hint
        // and the saved record below come from the device that survived.
        ConfigActivity_5 step5 = c5.recreate().get(); // the device survives recreation
        assertEquals("123456", step5.mDevNickName.getHint().toString());
        step5.mDevNickName.setText("Front door");
        click(step5.mConfig5Btn);

        Device saved = DeviceDbManager.getInstance().getDeviceByCode(DID);
        assertEquals("Front door", saved.devNickName);
        assertEquals(1, saved.devType);
        assertEquals(2, saved.pushEventCH);
        // Saved with the sid of -1, and with devType and pushEventCH as the server reported them.
        assertEquals(-1L, (long) saved.sid);
        assertEquals(MainActivity.class.getName(), shadowOf(step5).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldDeviceAnswerShowsNoticeAndStaysOnTheStep() throws Exception {
        // The server offers no networks and replies with an empty device code; step 4 must then
        // show a TextMessageDialog and start nothing.
        device = new ApDeviceServer(new String[0], 0, "", 1, 0);
        joinWifi("TOSEE_123456");
        // The extras step 3 passes on: router name, router password and TYPE.
        Intent intent = new Intent(App.context, ConfigActivity_4.class)
                .putExtra("SSID", "HomeNet").putExtra("PASSWORD", "router-pass").putExtra("TYPE", 0);
        ConfigActivity_4 step4 = start(ConfigActivity_4.class, intent).get();
        step4.mDevPassword.setText("admin-pass");
        click(step4.mConfig4Btn);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TextMessageDialog);
        assertNull(shadowOf(step4).getNextStartedActivity());
    }

    @Test
    public void typedNetworkNameIsPassedOnAsTyped() throws Exception {
        device = new ApDeviceServer(new String[0], 0, DID, 1, 0); // no list: the name is typed
        joinWifi("TOSEE_123456");
        ConfigActivity_3 step3 = start(ConfigActivity_3.class, new Intent(App.context, ConfigActivity_3.class)).get();
        // Step 3 shows a dialog while it fetches the network list, and the name field is used only
        // after that dialog closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Non-ASCII text must arrive in the SSID extra unchanged.
        step3.mWifiSsid.setText("我家的网络");
        step3.mWifiPassword.setText("router-pass");
        click(step3.mConfig3Btn);
        assertEquals("我家的网络", shadowOf(step3).getNextStartedActivity().getStringExtra("SSID"));
    }

    @Test
    public void codeWithoutThreePartsIsNotSaved() {
        // A code without dashes: step 5 labels its button backto_homepage, and clicking it saves
        // nothing under that code.
        Device odd = new Device();
        odd.devCode = "TOSEE123456";
        ConfigActivity_5 step5 = start(ConfigActivity_5.class,
                new Intent(App.context, ConfigActivity_5.class).putExtra("DEVICE", odd)).get();
        assertEquals(step5.getString(R.string.backto_homepage), step5.mConfig5Btn.getText().toString());
        click(step5.mConfig5Btn);
        assertNull(DeviceDbManager.getInstance().getDeviceByCode("TOSEE123456"));
    }
}

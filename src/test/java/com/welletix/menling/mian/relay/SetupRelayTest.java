/*
 * Tests RelaySetUpActivity, which makes its own connection from the DEVICE extra and asks for the
 * admin password before showing anything. open sets the default zone to GMT+08:00 and waits for
 * the password dialog. Each test then calls login, which types the password and waits for the
 * relay's DID to appear. The Wi-Fi switch and share screens are started from the relay screen,
 * which must have published its own connection in App.doorBell by then. close destroys all
 * controllers, clears App.doorBell and restores the phone's zone.
 */
package com.welletix.menling.mian.relay;

import static com.welletix.menling.mian.live.setup.SetupDevice.confirmLatestDialog;
import static com.welletix.menling.mian.live.setup.SetupDevice.status;
import static com.welletix.menling.mian.live.setup.SetupDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welletix.menling.R;
import com.welletix.menling.TestState;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.event.PlayerEvent;
import com.welletix.menling.mian.live.setup.SetupDevice;
import com.welletix.menling.mian.live.share.ShareActivity;
import com.welletix.menling.ui.customDialog.TextInputDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** RelaySetUpActivity opened from the device list with DEVICE; it connects the relay itself. */
@RunWith(RobolectricTestRunner.class)
public class SetupRelayTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final TimeZone phoneZone = TimeZone.getDefault();
    /**
     * The relay screen's own doorBell field is read directly, both to query device status and to
     * compare with App.doorBell.
     */
    private RelaySetUpActivity relay;

    @Before
    public void open() throws Exception {
        TestState.reset();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00")); // the relay reports UTC
        // Device type 3 with its own code, where the door bell tests use type 1.
        Device device = SetupDevice.device("TOSEE-654321-RELAY", 3);
        relay = SetupDevice.open(controllers, RelaySetUpActivity.class, new Intent().putExtra("DEVICE", device));
        // The password prompt is the first thing the screen shows, so every test starts from it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TextInputDialog);
    }

    @After
    public void close() {
        for (ActivityController<?> c : controllers) c.destroy();
        App.doorBell = null;
        TimeZone.setDefault(phoneZone);
    }

    private void login() throws Exception {
        confirmLatestDialog("admin-pwd");
        // The DID label fills in only after the login succeeds.
        waitFor(() -> relay.mTvRelayDidNum.getText().length() > 0);
    }

    @Test
    public void switchesTheRelaysWifi() throws Exception {
        login();
        // The DID shown is the middle segment of the device code.
        assertEquals("654321", relay.mTvRelayDidNum.getText().toString());

        relay.mTvSwitchWifi.performClick();
        ShadowActivity.IntentForResult started = shadowOf(relay).getNextStartedActivityForResult();
        // The same connection object must already be in App.doorBell when the child is started.
        assertSame(relay.doorBell, App.doorBell);
        RelaySwitchWifiActivity wifi = SetupDevice.open(controllers, RelaySwitchWifiActivity.class, started.intent);
        // The adapter may not be set yet, so the wait checks it before counting three laid-out
        // rows, which makes getChildAt(2) valid.
        waitFor(() -> wifi.mRelayRecycle.getAdapter() != null && wifi.mRelayRecycle.getChildCount() == 3);
        wifi.mRelayRecycle.getChildAt(2).performClick(); // "Guest"
        wifi.mWifiPassword.setText("1234567");
        // Seven characters keep the button disabled; eight enable it.
        assertFalse(wifi.mRelayBtn.isEnabled()); // under 8
        wifi.mWifiPassword.setText("12345678");
        assertTrue(wifi.mRelayBtn.isEnabled());
        wifi.mRelayBtn.performClick();

        // The device reports the chosen SSID as soon as the button is clicked.
        assertEquals("Guest", status(relay.doorBell).ssid);
        confirmLatestDialog(null); // "switching"
        assertTrue(wifi.isFinishing());
        // relayFinish closes the relay settings as well
        shadowOf(relay).receiveResult(started.intent, shadowOf(wifi).getResultCode(), shadowOf(wifi).getResultIntent());
        assertTrue(relay.isFinishing());
    }

    @Test
    public void switchesToATypedWifiName() throws Exception {
        login();
        relay.mTvSwitchWifi.performClick();
        RelaySwitchWifiActivity wifi = SetupDevice.open(controllers, RelaySwitchWifiActivity.class,
                shadowOf(relay).getNextStartedActivityForResult().intent);
        waitFor(() -> wifi.mRelayRecycle.getAdapter() != null);
        EventBus.getDefault().post(new PlayerEvent(21)); // an empty list: the name is typed
        // A non-ASCII name checks that a typed SSID reaches the device unchanged.
        wifi.mWifiSsid.setText("我家的网络");
        wifi.mWifiPassword.setText("12345678");
        wifi.mRelayBtn.performClick();
        assertEquals("我家的网络", status(relay.doorBell).ssid);
    }

    @Test
    public void setsTimeZoneUpgradesAndOpensShare() throws Exception {
        login();
        relay.mUpgradeTimeZone.performClick();
        confirmLatestDialog(null);
        assertEquals("GMT+08:00", status(relay.doorBell).tz);
        // The new-time-zone row hides once the relay has taken the phone's zone.
        assertEquals(View.GONE, relay.mNewTimeZone.getVisibility());

        relay.findViewById(R.id.relay_share).performClick();
        ShadowActivity.IntentForResult share = shadowOf(relay).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        // Opening share leaves the relay's connection in App.doorBell, the state
        // SetupShareActivityTest sets up for ShareActivity.
        assertSame(relay.doorBell, App.doorBell);

        // Pending main-thread work from starting share runs before the upgrade click.
        shadowOf(Looper.getMainLooper()).idle();
        relay.mUpgradeRelayFWVER.performClick();
        confirmLatestDialog(null);
        assertEquals("V1.0.HB10.D021", status(relay.doorBell).sw_ver);
        // Confirming the upgrade sets the new version and drops the link.
        assertFalse(relay.doorBell.isConnected());
        confirmLatestDialog(null); // "device upgrading" closes the screen
        assertTrue(relay.isFinishing());
    }
}

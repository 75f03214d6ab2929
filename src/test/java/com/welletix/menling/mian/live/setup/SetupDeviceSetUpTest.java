/*
 * Drives the device settings screen and its child screens under Robolectric against a DoorBell
 * connection made by SetupDevice, and checks each change by reading the device status back rather
 * than trusting the UI alone. openSettings connects, publishes the connection in App.doorBell and
 * opens DeviceSetUpActivity. close destroys every opened controller and the connection, then
 * restores the default time zone. A child screen is reached by clicking its row and building the
 * child from the captured intent in openChild. Its result is then handed back with returnResult,
 * the step the framework would take after the child finishes.
 */
package com.welletix.menling.mian.live.setup;

import static com.welletix.menling.mian.live.setup.SetupDevice.confirmLatestDialog;
import static com.welletix.menling.mian.live.setup.SetupDevice.status;
import static com.welletix.menling.mian.live.setup.SetupDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bellaLio.DoorBell;
import com.welletix.menling.R;
import com.welletix.menling.TestState;
import com.welletix.menling.bean.DevStatus;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The settings screens, opened as LivePlayerActivity.openDeviceSetup and DeviceSetUpActivity do. */
@RunWith(RobolectricTestRunner.class)
public class SetupDeviceSetUpTest {
    /**
     * Every controller opened through SetupDevice.open is added here, children included, so close
     * can destroy each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Captured when the test instance is built, before any test sets GMT+08:00, so close can put
     * the JVM default back for later tests.
     */
    private final TimeZone phoneZone = TimeZone.getDefault();
    private DoorBell doorBell;
    private DeviceSetUpActivity setup;

    @Before
    public void openSettings() throws Exception {
        TestState.reset();
        Device device = SetupDevice.device("TOSEE-123456-ABCDE", 1);
        doorBell = SetupDevice.connect(device);
        App.doorBell = doorBell;
        // The device goes in as the DEVICE extra, the same key the share and relay screens are
        // given.
        setup = SetupDevice.open(controllers, DeviceSetUpActivity.class, new Intent().putExtra("DEVICE", device));
        // The SD total label fills in only once the screen shows the device's status, so every
        // test starts from loaded values; switchesReachTheDevice relies on it reading 28.61 GB at
        // once.
        waitFor(() -> setup.mTvSdTotal.getText().length() > 0);
    }

    @After
    public void close() {
        for (ActivityController<?> c : controllers) c.destroy();
        doorBell.destroy();
        App.doorBell = null;
        // productInfoRenamesSetsTimeZoneAndUpgrades changes the default zone, so it is restored
        // after every test.
        TimeZone.setDefault(phoneZone);
    }

    /** Clicks a settings row and opens the child it starts, with that intent. */
    private <T extends Activity> T openChild(int rowId, Class<T> cls, int requestCode) {
        // Pending main-thread work runs first so the row's listener and state are in place before
        // the click.
        shadowOf(Looper.getMainLooper()).idle();
        setup.findViewById(rowId).performClick();
        // Robolectric does not start the child; the intent the settings screen asked for is taken
        // instead and must carry the expected request code.
        ShadowActivity.IntentForResult started = shadowOf(setup).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Building the child from that exact intent keeps the extras the settings screen put in
        // it.
        return SetupDevice.open(controllers, cls, started.intent);
    }

    private void returnResult(Activity child) {
        // The child must already have called finish, otherwise its result code and data would not
        // be final.
        assertTrue(child.isFinishing());
        // receiveResult calls the settings screen's onActivityResult with the child's result code
        // and data.
        shadowOf(setup).receiveResult(new Intent(setup, child.getClass()),
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void switchesReachTheDevice() {
        assertEquals("28.61 GB", setup.mTvSdTotal.getText().toString());
        // Each switch is clicked once, so every asserted value is the opposite of the state the
        // device reported on open.
        setup.mSwitchSetupLed.performClick();
        setup.mSwitchSetupDtimOn.performClick();
        setup.mSwitchLightSensitivity.performClick();
        setup.mswitchRingVolume.performClick();

        // Values are read from the device, so a change that shows only in the switch would fail
        // here.
        DevStatus now = status(doorBell);
        assertFalse(now.led_on);
        assertTrue(now.b_dtim_on);
        assertEquals(0, now.light);
        assertEquals(0, now.ring_vol);
    }

    @Test
    public void formatsTheSdCardAndSwitchesUsbModeThenLeavesThePlayer() {
        setup.mTextFormatSdcard.performClick();
        // Accepts the format confirmation without typing anything.
        confirmLatestDialog(null);
        assertEquals(0, status(doorBell).sd_used);
        // After the format, the used-space label must show the same text as the total label.
        assertEquals(setup.mTvSdTotal.getText().toString(), setup.mTvSdUser.getText().toString());

        assertEquals(View.VISIBLE, setup.mSwitchUsbMode.getVisibility());
        // Turning USB mode on takes two dialogs: a confirmation, then a notice after the device
        // has changed mode.
        setup.mSwitchUsbMode.performClick();
        confirmLatestDialog(null);
        assertEquals(1, status(doorBell).utn_open);
        confirmLatestDialog(null); // "switched, the screen will exit"
        assertTrue(setup.isFinishing());
        // The result must carry exit true, the signal this test checks for leaving the player.
        assertTrue(shadowOf(setup).getResultIntent().getBooleanExtra("exit", false));
    }

    @Test
    public void pirAndIntercomLevelsReachTheDevice() {
        DeviceSetUpSeekActivity pir = openChild(R.id.text_pir_sensitivity, DeviceSetUpSeekActivity.class, 300);
        // setProgress alone does not fire onStopTrackingTouch, so the listener is called directly;
        // that callback is where the level is sent to the device.
        pir.mDevSetupSeek.setProgress(1);
        shadowOf(pir.mDevSetupSeek).getOnSeekBarChangeListener().onStopTrackingTouch(pir.mDevSetupSeek);
        assertEquals(1, status(doorBell).pir);
        // Level 1 is shown as the low label.
        assertEquals(App.context.getString(R.string.low), pir.mVaule.getText().toString());
        pir.mReturnBack.performClick();
        // The back button must have finished the PIR screen, and its result goes back to settings
        // before the next row is opened.
        returnResult(pir);

        // Intercom volume opens the same seek screen class with the same request code 300.
        DeviceSetUpSeekActivity intercom = openChild(R.id.text_intercom_volume, DeviceSetUpSeekActivity.class, 300);
        intercom.mDevSetupSeek.setProgress(7);
        shadowOf(intercom.mDevSetupSeek).getOnSeekBarChangeListener().onStopTrackingTouch(intercom.mDevSetupSeek);
        assertEquals(7, status(doorBell).intercom_vol);
        // PIR stays at 1, so the intercom screen writes only its own level.
        assertEquals(1, status(doorBell).pir);
        doorBell.disConnect(); // a level that does not reach the device puts the slider back
        intercom.mDevSetupSeek.setProgress(2);
        shadowOf(intercom.mDevSetupSeek).getOnSeekBarChangeListener().onStopTrackingTouch(intercom.mDevSetupSeek);
        // With the link down the send fails, and both the slider and its label fall back to 7, the
        // last level the device accepted.
        assertEquals(7, intercom.mDevSetupSeek.getProgress());
        assertEquals("7", intercom.mVaule.getText().toString());
    }

    @Test
    public void recordTimeReachesTheDevice() {
        DeviceSetUpRecTimeActivity recTime = openChild(R.id.text_sdcard_rec, DeviceSetUpRecTimeActivity.class, 200);
        // Four record-time choices; the one at index 2 is 30 seconds.
        assertEquals(4, recTime.mRecyclerView.getAdapter().getItemCount());
        recTime.mRecyclerView.getChildAt(2).performClick(); // 30s
        assertEquals(30, status(doorBell).rec_time);
        returnResult(recTime);
        // The settings row shows the new time only after the child's result is delivered.
        assertEquals("30s", setup.mSdcardRecText.getText().toString());
    }

    @Test
    public void productInfoRenamesSetsTimeZoneAndUpgrades() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00")); // the device reports UTC
        DeviceSetUpInfoActivity info = openChild(R.id.text_product_info, DeviceSetUpInfoActivity.class, 100);
        assertEquals("(RSSI -55)", info.mTvDevSignal.getText().toString());

        // The phone's zone differs from the device's, so the new-time-zone row shows; once the
        // device takes GMT+08:00 the row hides.
        assertEquals(View.VISIBLE, info.mNewTimeZone.getVisibility());
        info.mUpgradeTimeZone.performClick();
        confirmLatestDialog(null);
        assertEquals("GMT+08:00", status(doorBell).tz);
        assertEquals(View.GONE, info.mNewTimeZone.getVisibility());

        info.mTvDevNickName.performClick();
        // The rename goes through an input dialog: the name is typed in and confirmed.
        confirmLatestDialog("Front door");
        assertEquals("Front door", info.mTvDevNickName.getText().toString());

        assertEquals(View.VISIBLE, info.mNewDevFWVER.getVisibility());
        info.mUpgradeDevFWVER.performClick();
        confirmLatestDialog(null);
        // After the upgrade is confirmed, the device reports the new firmware version and the link
        // is dropped.
        assertEquals("V1.0.HB10.D021", status(doorBell).sw_ver);
        assertFalse(doorBell.isConnected());
        confirmLatestDialog(null); // "device upgrading": leave
        returnResult(info);
        // Delivering the info result makes the settings screen finish as well, passing the new
        // nickname and exit up to its own caller.
        assertTrue(setup.isFinishing());
        Intent result = shadowOf(setup).getResultIntent();
        assertEquals("Front door", result.getStringExtra("nickName"));
        assertTrue(result.getBooleanExtra("exit", false));
    }
}

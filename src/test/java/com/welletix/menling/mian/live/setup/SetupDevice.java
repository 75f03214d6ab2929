/*
 * Static helpers for setup-screen tests. device builds a Device, and connect attaches it to a new
 * DoorBell and waits until it is connected. open starts an activity with a caller's intent and
 * adds its controller to the caller's list, so the caller must tear those controllers down. status
 * reads the device's current state, waitFor polls the main looper for up to 10 s, and
 * confirmLatestDialog answers whichever dialog was shown last.
 */
package com.welletix.menling.mian.live.setup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bellaLio.DoorBell;
import com.welletix.menling.R;
import com.welletix.menling.bean.DevStatus;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.event.PlayerEvent;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowDialog;

/** Test helper (not a test): a DoorBell on the NativePlayer stand-in, connected as LivePlayer does. */
public final class SetupDevice {

    public static Device device(String devCode, int devType) {
        Device device = new Device();
        device.devCode = devCode;
        // sid -1, as the other tests give the devices they build.
        device.sid = -1L;
        device.devType = devType;
        return device;
    }

    public static DoorBell connect(Device device) throws Exception {
        DoorBell doorBell = new DoorBell(device.devType);
        // The device is assigned before connect is called.
        doorBell.mDevice = device;
        doorBell.connect();
        // connect returns before the link is up; isConnected turns true later from DoorBell's
        // worker.
        waitFor(doorBell::isConnected);
        return doorBell;
    }

    /** Starts an activity with its caller's intent. */
    public static <T extends Activity> T open(List<ActivityController<?>> opened, Class<T> cls, Intent intent) {
        // setClass replaces any component in the intent, so an intent another screen started can
        // be reused for a given class.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(App.context, cls)).setup();
        opened.add(c);
        return c.get();
    }

    /** What the device reports now (the next getStatus). */
    public static DevStatus status(DoorBell doorBell) {
        PlayerEvent event = new PlayerEvent(6);
        // statuByJson fills event.status from the device's reply; the status is null if it leaves
        // the field unset.
        doorBell.statuByJson(event, false);
        return event.status;
    }

    /** Runs the main looper until the condition holds (DoorBell answers from its worker). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // A last idle runs what the satisfied condition posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Types into the latest dialog's input (null: none) and presses its confirm button. */
    public static void confirmLatestDialog(String input) {
        // Fails with a NullPointerException if no dialog has been shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (input != null) {
            ((EditText) dialog.findViewById(R.id.alert_input)).setText(input);
        }
        dialog.findViewById(R.id.alert_confirm).performClick();
        // Lets the confirm button's posted work run before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}

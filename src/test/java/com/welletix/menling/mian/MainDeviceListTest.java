/*
 * Tests the home device list of `MainActivity` against devices saved straight to `DeviceDbManager`
 * before the activity is built. `showHome` builds the activity and then polls until every adapter
 * item has a child view, because the list loads off the main thread. The tests check that taps on
 * a tile start the live and recorded-video screens and that the rename and delete dialogs change
 * storage and the `ConfigUtil` entry. They also check that opening a relay fetches and stores its
 * sub-devices.
 */
package com.welletix.menling.mian;

import com.welletix.menling.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.bean.Device;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.index.MainActivity;
import com.welletix.menling.mian.cloud.CloudVideoActivity;
import com.welletix.menling.mian.live.LivePlayerActivity;
import com.welletix.menling.mian.relay.RelaySetUpActivity;
import com.welletix.menling.util.ConfigUtil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainDeviceListTest {
    private ActivityController<MainActivity> main;
    private RecyclerView list;

    @Before
    public void newDatabase() throws Exception {
        TestState.reset();
    }

    @After
    public void pause() {
        // `main` stays null until `showHome` runs, so a test that fails earlier has nothing to
        // tear down.
        if (main != null) main.pause().stop().destroy();
    }

    private static Device save(String code, String name, int type) {
        Device device = new Device();
        device.devCode = code;
        device.devNickName = name;
        device.devType = type;
        device.sid = -1L;
        // Callers read `device.id` afterwards, so this relies on `saveDevice` filling it in.
        DeviceDbManager.getInstance().saveDevice(device);
        return device;
    }

    /** Runs the main looper until the condition holds (the list loads on a worker thread). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds with a 10 ms sleep, about 3 s of real time. The sleep lets the worker
        // thread progress, while `idle` delivers what it posted to the main thread. On timeout,
        // the `assertTrue` that follows fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void showHome() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        list = main.get().findViewById(R.id.rv_device_list);
        // The list is ready when an adapter is set and every item has a child, which holds for
        // these short lists that fit without scrolling.
        until(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
    }

    private View child(int position, int id) {
        // Takes a child index, not an adapter position; the two match only while nothing is
        // scrolled.
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void homeListsTheStoredDevicesAndATileOpensTheLiveView() throws Exception {
        save("TOSEE-000001-AAAAA", "Front door", 1);
        save("TOUSA-000002-BBBBB", "Garden", 2);
        showHome();
        assertEquals(2, list.getChildCount());
        // The order of the two tiles is not assumed. If child 0 shows Garden, `front` is 1 and
        // Garden is read from child 0.
        int front = "Front door".equals(((TextView) child(0, R.id.device_text)).getText().toString()) ? 0 : 1;
        assertEquals("Garden", ((TextView) child(1 - front, R.id.device_text)).getText().toString());
        assertEquals(View.GONE, main.get().findViewById(R.id.main_no_data).getVisibility());

        child(front, R.id.device_image).performClick();
        Intent live = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        // The tapped tile's device travels as a serializable extra; checking its code confirms the
        // right tile was opened.
        assertEquals("TOSEE-000001-AAAAA", ((Device) live.getSerializableExtra("DEVICE")).devCode);
        // Either tile's re-watch button is expected to open the recorded-video screen, so the
        // child index does not depend on the order.
        child(1, R.id.device_re_watch).performClick();
        assertEquals(CloudVideoActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renameAndDeleteChangeTheStorage() throws Exception {
        Device device = save("TOSEE-000001-AAAAA", "Front door", 1);
        // Gives the device a stored entry under its code; deleting the device must clear it.
        ConfigUtil.putString(device.devCode, "share code");
        showHome();

        child(0, R.id.device_text).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.alert_input)).setText("Back door");
        rename.findViewById(R.id.alert_confirm).performClick();
        // No idling happens between the confirm click and this read, so the rename reaches storage
        // during the click.
        assertEquals("Back door", DeviceDbManager.getInstance().getDeviceById(device.id).devNickName);

        child(0, R.id.device_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
        assertNull(DeviceDbManager.getInstance().getDeviceById(device.id));
        assertNull(ConfigUtil.getString(device.devCode));
        // Once the last device is deleted, the empty-list view shows.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.main_no_data).getVisibility());
    }

    @Test
    public void blankRenameOfADeviceWithoutNicknameKeepsIt() throws Exception {
        Device device = save("TOSEE-000001-AAAAA", null, 1); // no nickname: the dialog has no hint
        showHome();
        child(0, R.id.device_text).performClick();
        // Confirms with the input left empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
        // The nickname stays null rather than becoming an empty string.
        assertNull(DeviceDbManager.getInstance().getDeviceById(device.id).devNickName);
    }

    @Test
    public void relayShowsItsSubDevicesFetchedThroughItAndOpensItsSettings() throws Exception {
        // Type 3 gives a relay row, which has the arrow and settings buttons the other rows don't.
        Device relay = save("TOSEE-000009-RELAY", "Relay", 3);
        showHome();
        child(0, R.id.relay_arrow).performClick();
        // Three children are the relay row plus the two sub-devices fetched through it.
        until(() -> list.getChildCount() == 3);
        assertEquals("00000901", ((TextView) child(1, R.id.sub_device_text)).getText().toString());
        // The fetched sub-devices are stored with the relay's id as their `sid`.
        assertEquals(2, DeviceDbManager.getInstance().getDevicesBySid(relay.id).size());

        child(0, R.id.relay_set).performClick();
        assertEquals(RelaySetUpActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Tests the message page that `MainActivity` shows when its drawer's message item is chosen. Each
 * test seeds one device with 30 push messages one second apart, then checks paging,
 * pull-to-refresh, selection with confirmed deletion, opening a recording, and leaving the page
 * while a load is pending. The page loads on an executor private to `MessageFragment`, which the
 * tests reach by reflection. `settle` queues an empty task behind any pending load and then runs
 * the main looper, so it can only act as a barrier if that executor runs tasks in the order they
 * are submitted.
 */
package com.welletix.menling.message;

import com.welletix.menling.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.bean.Device;
import com.welletix.menling.bean.PushMessage;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.index.MainActivity;
import com.welletix.menling.mian.cloud.CloudVideoActivity;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagePageTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        Device device = new Device();
        device.devCode = "TOSEE-123456-ABCDE";
        device.devNickName = "Front";
        device.sid = -1L;
        device.devType = 1;
        // The code below uses `device.id` as each message's device id, so it relies on
        // `saveDevice` filling the id in.
        DeviceDbManager.getInstance().saveDevice(device);
        // 30 missed calls, 12:00:00 .. 12:00:29, each with its recording
        for (int i = 0; i < 30; i++) {
            // The index becomes the two-digit seconds, so i = 7 gives a string ending in 120007
            // and the message order follows i.
            String ts = String.format(Locale.US, "202401011200%02d", i);
            // The same string goes in both timestamp fields; the delete test later reads it back
            // as `pushTs`.
            DeviceDbManager.getInstance().savePushMessage(new PushMessage(null, device.id, "MISSED CALL", ts, ts));
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_message, 0);
        // Lets the fragment transaction started by the drawer action commit before the list is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.message_list);
        settle();
        // Pins the first page's row count; refresh must bring the list back to exactly this
        // number.
        assertEquals(26, list.getAdapter().getItemCount());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // Lets the test read private fields; a renamed field makes `getDeclaredField` throw
        // `NoSuchFieldException`.
        field.setAccessible(true);
        return field;
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Pages load on the fragment's own thread: let it finish, then the main looper. */
    private void settle() throws Exception {
        // `get()` blocks until every task queued ahead of this one has run; the idle call then
        // delivers any results they posted to the main thread.
        loader().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ExecutorService loader() throws Exception {
        // The fragment must have been added with its class name as its tag, or `findFragmentByTag`
        // returns null.
        MessageFragment page = (MessageFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MessageFragment.class.getName());
        return (ExecutorService) field(MessageFragment.class, "executor").get(page);
    }

    private View row(int position) {
        // Only rows that have been laid out have a view holder. A fixed 480 by 800 pass binds the
        // rows that fit, and a position outside them returns null and throws here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void open(int navItem) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navItem, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A toolbar button (debounced: the main looper must run between two clicks). */
    private void tool(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private List<PushMessage> stored(int page) {
        // Reads straight from storage, bypassing the adapter, so the assertions see what a
        // deletion actually removed; page 0 comes first.
        return DeviceDbManager.getInstance().loadPushMessagePage(page);
    }

    @Test
    public void listsPagesRefreshesAndPlaysARecording() throws Exception {
        View first = row(0);
        assertEquals("Front", text(first, R.id.message_dev_name));
        assertEquals("MISSED CALL", text(first, R.id.message_type));
        // Row 0 is the newest message, i = 29, shown reformatted with dashes, a space and colons.
        assertEquals("2024-01-01 12:00:29", text(first, R.id.message_date));

        // scrolling to the bottom loads the next page
        list.scrollBy(0, 100000);
        settle();
        // The 5 rows beyond the first page's count came from the second page being appended.
        assertEquals(31, list.getAdapter().getItemCount());

        // pull to refresh starts again at the first page
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.message_swipe))).onRefresh();
        settle();
        // Back to 26 rows shows the refresh replaced the list rather than appending to it.
        assertEquals(26, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        // Row 1 is the second newest message, i = 28, so the extra carries the timestamp ending in
        // 120028.
        row(1).findViewById(R.id.message_video_play).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("20240101120028", play.getStringExtra("PUSHMESSAGE"));
        // The default of -2 keeps a missing extra from matching.
        assertEquals(1, play.getIntExtra("TYPE", -2));
        assertTrue(play.getBooleanExtra("ISFROMMESSAGE", false));
        assertEquals("Front", ((Device) play.getSerializableExtra("DEVICE")).devNickName);
    }

    @Test
    public void selectsAndDeletesWithConfirm() throws Exception {
        TextView selected = main.findViewById(R.id.tool_delete_text);
        tool(R.id.tool_choose);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.message_check).getVisibility());
        // Rows 1 and 3 are the messages with seconds 28 and 26.
        row(1).findViewById(R.id.message_check).performClick();
        row(3).findViewById(R.id.message_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selected: 2", selected.getText().toString());

        tool(R.id.tool_delete_btn);
        TextMessageDialog dialog = (TextMessageDialog) ShadowDialog.getLatestDialog();
        // Nothing is deleted until the dialog is confirmed.
        dialog.findViewById(R.id.alert_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(28, stored(0).size() + stored(1).size());
        // Seconds 28 and 26 are gone, so the newest first order now reads 29, 27, 25.
        assertEquals("20240101120029", stored(0).get(0).pushTs);
        assertEquals("20240101120027", stored(0).get(1).pushTs);
        assertEquals("20240101120025", stored(0).get(2).pushTs);
        // Confirming the delete leaves choose mode, so the check boxes are hidden again.
        assertEquals(View.GONE, row(0).findViewById(R.id.message_check).getVisibility());

        assertEquals("", selected.getText().toString());

        // select all takes the 23 loaded rows; with fewer than 10 left the page reloads the rest
        tool(R.id.tool_choose);
        tool(R.id.tool_select_all);
        settle();
        assertEquals("Selected: 23", selected.getText().toString());
        tool(R.id.tool_delete_btn);
        ((TextMessageDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.alert_confirm).performClick();
        // Storage now holds 28 - 23 = 5 messages. With 28 and 26 already gone, the 23 newest are
        // 29, 27 and 25 down to 05, which leaves 04 to 00.
        assertEquals(5, stored(0).size());
        // Lets the delayed reload post fire; `settle` then waits for the load it queues.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        settle();
        assertEquals(6, list.getAdapter().getItemCount());
        // The newest remaining message is i = 4, as worked out above.
        assertEquals("2024-01-01 12:00:04", text(row(0), R.id.message_date));
    }

    @Test
    public void pageLeftDuringALoadShowsTheFirstPageAgain() throws Exception {
        // the next page's load waits on the loader thread until the page is hidden
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks the loader thread, so the load started by the scroll below queues behind this
        // task; `await` gives up after 5 s even if never released.
        loader().submit(() -> hold.await(5, TimeUnit.SECONDS));
        // Lays the list out first so the scroll has rows to move through.
        row(0);
        list.scrollBy(0, 100000);
        open(R.id.nav_help);
        // The queued load now runs while the message page is hidden.
        hold.countDown();
        settle();
        open(R.id.nav_message);
        settle();
        // The count is back to the first page's 26 rather than 31, so the late load was not
        // appended to the list that is shown again.
        assertEquals(26, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        assertEquals("2024-01-01 12:00:29", text(row(0), R.id.message_date));
    }
}

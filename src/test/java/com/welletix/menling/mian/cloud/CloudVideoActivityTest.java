/*
 * Tests `CloudVideoActivity` when opened from the device list, from the live view with a shared
 * `App.doorBell`, and from a message row. Further tests cover day picking, recording to a file,
 * the mobile-data warning, the no-SD-card dialog and rotation. `setUp` stores one device with
 * Wi-Fi active and external storage mounted, and `launch` builds the screen from an explicit
 * intent that carries the stored copy of that device. Replies come from other threads, so
 * `waitFor` polls in real time and runs the main looper between checks. `waitForLatestDayPlaying`
 * is the common point most tests reach before acting. Assertions read the activity's fields
 * directly and reach the popup calendar through reflection.
 */
package com.welletix.menling.mian.cloud;

import com.welletix.menling.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellaLio.DoorBell;
import com.welletix.menling.R;
import com.welletix.menling.bean.DevStatus;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.event.PlayerEvent;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.mian.cloud.adapter.CloudFolderAdapter;
import com.welletix.menling.mian.cloud.adapter.CloudVideoAdapter;
import com.welletix.menling.ui.customDialog.TextMessageDialog;
import com.welletix.menling.util.ConfigUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The recorded-video screen opened as its three callers open it, against the NativePlayer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudVideoActivityTest {

    private ActivityController<CloudVideoActivity> controller;
    private CloudVideoActivity activity;
    private Device device;

    @Before
    public void setUp() throws Exception {
        // Wi-Fi by default keeps the mobile-data warning off unless a test switches to mobile.
        network(ConnectivityManager.TYPE_WIFI);
        TestState.reset();
        // Recording writes to external storage, which must report as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        device = new Device();
        device.devCode = "TOSEE-300400-CLOUD";
        device.devNickName = "Back door";
        device.devType = 1;
        device.sid = -1L;
        DeviceDbManager.getInstance().saveDevice(device);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        // `App.doorBell` is static; clearing it keeps one test's shared connection out of the
        // next.
        App.doorBell = null;
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, network type, subtype 0, available, and state; only
        // the type changes between calls.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void launch(Intent intent) {
        // `setClass` makes the intent explicit, so Robolectric knows which activity to build.
        intent.setClass(App.context, CloudVideoActivity.class);
        controller = Robolectric.buildActivity(CloudVideoActivity.class, intent).setup();
        activity = controller.get();
    }

    private Intent deviceIntent() {
        // The device is reloaded by code, so the intent carries the stored copy with its id.
        return new Intent().putExtra("DEVICE", DeviceDbManager.getInstance().getDeviceByCode(device.devCode));
    }

    /** DoorBell and the stand-in answer on their own threads; EventBus hands the events to the main looper. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // 10 s deadline from now; each round sleeps 20 ms and idles, so events that were handed to
        // the main looper get delivered before the next check.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String day(Calendar c, String format) {
        // `Calendar.MONTH` counts from 0, hence the +1; month index 2 prints as 03 with `%02d`.
        return String.format(Locale.getDefault(), format, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    private RecyclerView.Adapter<?> files() {
        return activity.mCloudRecyclerview.getAdapter();
    }

    private TextView row(int i) {
        // Throws when the row at that position is not bound.
        return activity.mCloudRecyclerview.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rec_time);
    }

    /** Latest day listed, its files newest first, the first one playing (first frame, length 15 s). */
    private void waitForLatestDayPlaying() throws Exception {
        // Three files listed and the record button enabled together mark the first file as
        // playing.
        waitFor(() -> files() != null && files().getItemCount() == 3 && activity.mCloudRecoder.isEnabled());
        assertEquals(day(Calendar.getInstance(), "%d - %02d - %02d"), activity.mFileDate.getText().toString());
        assertEquals(View.VISIBLE, activity.mBtnDrop.getVisibility());
        // The labels carry a leading space; the newest file is first and the oldest is row 2.
        assertEquals(" 18:45:02", row(0).getText().toString());
        assertEquals(" 08:30:15", row(2).getText().toString());
        assertEquals(15, activity.mCloudPlayer.seekBar.getMax());
    }

    @Test
    public void rewatchFromDeviceListPlaysTheLatestDayAndMovesOn() throws Exception {
        launch(deviceIntent());
        waitForLatestDayPlaying();

        // seek on release of the bar, then pause: the position stops moving
        activity.mCloudPlayer.seekBar.setProgress(8);
        // `setProgress` alone does not seek; the seek happens in the listener's
        // `onStopTrackingTouch`, as on release of the bar.
        shadowOf(activity.mCloudPlayer.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.mCloudPlayer.seekBar);
        // Reaching 9 shows playback moved on from the seek point of 8.
        waitFor(() -> activity.mCloudPlayer.seekBar.getProgress() >= 9);
        activity.mCloudPlayer.togglePlayButton.performClick();
        assertFalse(activity.mCloudPlayer.playing);
        int paused = activity.mCloudPlayer.seekBar.getProgress();
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        // 400 ms of real time passes while paused; one step of slack covers an update already
        // under way at the pause.
        assertTrue(activity.mCloudPlayer.seekBar.getProgress() <= paused + 1);
        // Resumes so the 15 s file can run to its end.
        activity.mCloudPlayer.togglePlayButton.performClick();

        // at the end of a file the next one plays
        waitFor(() -> ((CloudVideoAdapter) files()).selectedPosition == 1);
        waitFor(() -> activity.mCloudRecoder.isEnabled());
    }

    @Test
    public void historyFromLiveViewReusesItsConnectionAndLeavesItOpen() throws Exception {
        // The test opens the connection itself and stores it in `App.doorBell`, as the live view
        // would before opening this screen.
        DoorBell shared = new DoorBell(device.devType);
        shared.mDevice = device;
        shared.connect();
        waitFor(shared::isConnected);
        App.doorBell = shared;
        launch(deviceIntent().putExtra("ISFROMLIVEACTIVITY", true));
        waitForLatestDayPlaying();

        activity.mReturnBack.performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        controller = null;
        // The screen is destroyed yet the shared connection is still up, so closing it is left to
        // its owner.
        assertTrue(shared.isConnected());
        shared.destroy();
    }

    @Test
    public void messageRowPlaysItsOneRecordingAndOffersAReplay() throws Exception {
        // Today's date run together, to which the time is added, giving a 14-character timestamp
        // for 12:15:00.
        String date = day(Calendar.getInstance(), "%d%02d%02d");
        launch(deviceIntent().putExtra("PUSHMESSAGE", date + "121500").putExtra("TYPE", 2)
                .putExtra("ISFROMMESSAGE", true));
        assertEquals("Back door", activity.mDeviceName.getText().toString());
        assertEquals(View.VISIBLE, activity.mDeviceName.getVisibility());
        waitFor(() -> files() != null && activity.mCloudRecoder.isEnabled());
        assertEquals(1, files().getItemCount());
        assertEquals(" 12:15:00", row(0).getText().toString());
        // With a single recording there is no drop button.
        assertEquals(View.GONE, activity.mBtnDrop.getVisibility());

        View replay = activity.mCloudPlayer.getCloudMessagePlay();
        // The replay button appears once the single recording has finished.
        waitFor(() -> replay.getVisibility() == View.VISIBLE);
        replay.performClick();
        assertEquals(View.GONE, replay.getVisibility());
        // Clicking replay hides the button and playback starts again.
        waitFor(() -> activity.mCloudRecoder.isEnabled());
    }

    @Test
    public void calendarPicksAnotherDay() throws Exception {
        launch(deviceIntent());
        waitForLatestDayPlaying();
        Calendar other = Calendar.getInstance();
        // Two days back can fall in the previous month, which is why the calendar may need its
        // left arrow.
        other.add(Calendar.DAY_OF_MONTH, -2);

        activity.mFileDate.performClick();
        // Opening the calendar shows the mask behind it.
        assertEquals(View.VISIBLE, activity.mMask.getVisibility());
        View calendar = calendarView();
        if (other.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            calendar.findViewById(R.id.arrow_left).performClick();
        }
        // The day grid reuses the id `rv_device_list`.
        RecyclerView grid = calendar.findViewById(R.id.rv_device_list);
        waitFor(() -> {
            // The grid sits in a popup that the activity does not lay out. It is measured 900 wide
            // with unbounded height so every day cell binds, and this is redone on each poll
            // because cells change once the day data arrives.
            grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            grid.layout(0, 0, 900, grid.getMeasuredHeight());
            return cell(grid, other.get(Calendar.DAY_OF_MONTH)) != null;
        });
        cell(grid, other.get(Calendar.DAY_OF_MONTH)).performClick();

        // Picking a day closes the calendar and its mask.
        assertEquals(View.GONE, activity.mMask.getVisibility());
        assertEquals(day(other, "%d - %02d - %02d"), activity.mFileDate.getText().toString());
        waitFor(() -> files().getItemCount() == 3 && activity.mCloudRecoder.isEnabled());
    }

    /** A day cell that has recordings (the adapter tags those with their index). */
    private static View cell(RecyclerView grid, int dayOfMonth) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.calendar_text);
            // `Integer.valueOf(-1).equals` handles a null tag without throwing; only cells tagged
            // -1 are skipped, so an untagged cell counts as a match.
            if (text.getText().toString().equals(String.valueOf(dayOfMonth)) && !Integer.valueOf(-1).equals(text.getTag())) {
                return text;
            }
        }
        return null;
    }

    /** The calendar lives in a PopupWindow: reach it through the activity's field. */
    private View calendarView() throws Exception {
        Field field = CloudVideoActivity.class.getDeclaredField("calendarView");
        // The field is private; renaming it makes `getDeclaredField` throw.
        field.setAccessible(true);
        return (View) field.get(activity);
    }

    @Test
    public void recordButtonAsksForStorageAndWritesAFileShortOnesAreDropped() throws Exception {
        // Granted up front, so pressing record does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(deviceIntent());
        waitForLatestDayPlaying();
        File dir = new File(Environment.getExternalStorageDirectory(), App.context.getString(R.string.app_name));

        // The first click starts recording: the label becomes save, the timer box shows and one
        // `.mp4` already exists.
        activity.mCloudRecoder.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.context.getString(R.string.save), activity.mCloudRecoder.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cloud_video_rec_time_box).getVisibility());
        File[] written = dir.listFiles((d, name) -> name.endsWith(".mp4"));
        assertEquals(1, written.length);

        // Stopping at once leaves a recording too short to keep, so its file is deleted and the
        // short-recording toast shows.
        activity.mCloudRecoder.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.context.getString(R.string.liveplayer_record), activity.mCloudRecoder.getText().toString());
        assertFalse(written[0].exists());
        assertEquals(App.context.getString(R.string.rec_time_error), ShadowToast.getTextOfLatestToast());

        // leaving the screen while recording ends the recording and its timer
        activity.mCloudRecoder.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        controller = null;
        // The views remain readable after destroy, and the timer box has been hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.cloud_video_rec_time_box).getVisibility());
    }

    @Test
    public void mobileDataWithReminderWaitsForContinue() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        ConfigUtil.putBoolean("mobile_network_remind", true);
        launch(deviceIntent());
        // With mobile data and the reminder set, the player shows the warning and waits instead of
        // connecting.
        assertEquals(App.context.getString(R.string.player_network_warning),
                activity.mCloudPlayer.getStatusText().getText().toString());
        assertEquals(View.VISIBLE, activity.mCloudPlayer.getBtnPlayContinue().getVisibility());

        // Continue is what lets playback reach the latest day.
        activity.mCloudPlayer.getBtnPlayContinue().performClick();
        waitForLatestDayPlaying();
    }

    @Test
    public void wifiAfterTheMobileWarningConnects() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        ConfigUtil.putBoolean("mobile_network_remind", true);
        launch(deviceIntent());
        network(ConnectivityManager.TYPE_WIFI);
        // The network is switched to Wi-Fi and `onNetChanged` is then called directly with 3, with
        // no broadcast; no continue click is needed afterwards.
        activity.onNetChanged(3);
        waitForLatestDayPlaying();
    }

    @Test
    public void folderListWithoutNamesLaysOutAndTakesATap() {
        RecyclerView list = new RecyclerView(App.context);
        list.setLayoutManager(new LinearLayoutManager(App.context));
        CloudFolderAdapter adapter = new CloudFolderAdapter();
        list.setAdapter(adapter);
        list.layout(0, 0, 100, 100);
        // An anonymous listener with no methods compiles only if every method of
        // `FolderClickListener` has a default body.
        adapter.setOnItemClickListener(new CloudFolderAdapter.FolderClickListener() {});
        // Creates a row without binding any folder to it and taps it; the test passes if nothing
        // throws.
        adapter.createViewHolder(list, 0).itemView.performClick();
    }

    @Test
    public void noSdCardDialogClosesTheScreen() throws Exception {
        launch(deviceIntent());
        PlayerEvent event = new PlayerEvent(6);
        event.status = new DevStatus();
        event.status.sd_total = 0;
        // `getLatestDialog` is read right after `post` with no idling, so the dialog must be shown
        // while this thread posts.
        EventBus.getDefault().post(event);
        // Event code 6 with an `sd_total` of 0 is what brings up the no-SD-card dialog checked
        // below.
        TextMessageDialog dialog = (TextMessageDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(App.context.getString(R.string.no_sdCard),
                ((TextView) dialog.findViewById(R.id.alert_msg)).getText().toString());
        dialog.findViewById(R.id.alert_confirm).performClick();
        // Confirming the no-SD-card dialog finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void landscapeFillsTheScreenAndBackReturnsToPortrait() throws Exception {
        launch(deviceIntent());
        waitForLatestDayPlaying();
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) activity.mCloudPlayer.getLayoutParams();
        // In landscape the player is tied to the parent's top and bottom, so it fills the height,
        // and the toolbar is hidden.
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, params.topToTop);
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, params.bottomToBottom);
        assertEquals(View.GONE, activity.mToolbar.getVisibility());
        activity.onBackPressed();
        // Back in landscape does not finish the screen; it requests portrait instead.
        assertFalse(activity.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        Configuration portrait = new Configuration(land);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        // In portrait the player is placed below the app bar again.
        assertEquals(activity.mAppBar.getId(), ((ConstraintLayout.LayoutParams) activity.mCloudPlayer.getLayoutParams()).topToBottom);
        activity.onBackPressed();
        // Back in portrait now closes the screen.
        assertTrue(activity.isFinishing());
    }
}

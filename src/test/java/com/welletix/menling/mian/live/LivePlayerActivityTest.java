/*
 * Opens LivePlayerActivity with a Device extra, as a device tile does, on a simulated connected
 * Wi-Fi with mounted external storage and with storage and audio permission granted. It then
 * exercises snapshots, local recording, scene changes, talk, audio, landscape, the Wi-Fi signal
 * display, history and settings, and the too-many-viewers dialog. setUp waits until the snapshot
 * button is enabled, which is the state every test starts from. tearDown calls exitPlayer and
 * idles before destroying the activity. Pictures and videos land in a folder named after the app
 * under external storage, and count reads them back. Device answers arrive as EventBus
 * PlayerEvents, which StatusProbe collects and waitFor polls for.
 */
package com.welletix.menling.mian.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.TestState;
import com.welletix.menling.bean.DevStatus;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.event.PlayerEvent;
import com.welletix.menling.mian.cloud.CloudVideoActivity;
import com.welletix.menling.mian.live.setup.DeviceSetUpActivity;
import com.welletix.menling.ui.customDialog.TextInputDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Live view opened the way a device tile opens it, against the NativePlayer stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivePlayerActivityTest {

    /**
     * Kept so tests can drive lifecycle changes: stop and restart, or a configuration change.
     */
    private ActivityController<LivePlayerActivity> controller;
    private LivePlayerActivity activity;
    private final Device device = new Device();

    /** Catches the device status (PlayerEvent 6) the test asks for. */
    public static class StatusProbe {
        /**
         * volatile because EventBus's default posting mode delivers on the poster's thread, which
         * may be a device worker, while the test thread reads the field.
         */
        volatile DevStatus status;

        @Subscribe
        public void onPlayerEvent(PlayerEvent event) {
            // Only type 6 carries a status; every other event is ignored.
            if (event.type == 6) status = event.status;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        ConnectivityManager cm = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Snapshots and recordings need mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        device.devCode = "TOSEE-100200-LIVEA";
        device.devNickName = "Front door";
        device.devType = 1;
        device.sid = -1L;
        // as DeviceItemChildClickListener starts it: through the transition controller
        Intent intent = new Intent(App.context, LivePlayerActivity.class)
                .putExtra("DEVICE", device).putExtra("MISNORECEIVER", true);
        controller = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup();
        activity = controller.get();
        // The snapshot button is enabled only after playback has started, so every test begins
        // with live video.
        waitFor(() -> activity.mIvSnap.isEnabled());
    }

    @After
    public void tearDown() {
        // exitPlayer runs first and its posted work gets 500 ms, so that the players and net
        // listener are released before the activity is destroyed.
        activity.exitPlayer(); // releases the players and the net listener, as leaving the screen does
        idle(Duration.ofMillis(500));
        controller.pause().stop().destroy();
    }

    @Test
    public void playsSnapsRecordsAndSendsTheScene() throws Exception {
        // video started on the first frame: cover and spinner gone, LIVE label, controls on
        assertEquals(View.GONE, activity.findViewById(R.id.live_loading_img).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.live_video_progress).getVisibility());
        assertEquals(activity.getString(R.string.live), activity.mLiveRemind.getText().toString());
        assertEquals(View.VISIBLE, activity.mWifiSignalStatus.getVisibility());

        // two snapshots in a row, each an image file
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        activity.mIvSnap.performClick();
        // The first picture is taken from the toolbar button and the second from the panel's own
        // snap button; each must add exactly one PNG.
        waitFor(() -> count(dir, ".png") == 1);
        idle(Duration.ofMillis(400));
        activity.mPlayerPanel.getVideoSnap().performClick();
        waitFor(() -> count(dir, ".png") == 2);

        // local recording of more than 3 s is kept as a video file
        activity.mIvRec.performClick();
        idle(Duration.ofMillis(100));
        // The MP4 exists as soon as recording starts, not only when it stops.
        assertEquals(1, count(dir, ".mp4"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_video_rec_time_box).getVisibility());
        // Sleeping 3.1 s of real time and idling 3.1 s of looper time puts the recording past 3 s
        // by both clocks, so stopping keeps the file.
        Thread.sleep(3100);
        idle(Duration.ofMillis(3100));
        activity.mIvRec.performClick();
        idle(Duration.ofMillis(100));
        File[] videos = dir.listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);

        // scene: the list's third entry is scene 3; after the client check it reaches the device
        activity.mVideoScene.performClick();
        ListView scenes = activity.findViewById(R.id.lt_scenes);
        assertEquals(View.VISIBLE, scenes.getVisibility());
        // Position 2 is the third entry, which is scene 3.
        scenes.performItemClick(null, 2, 2);
        // The panel's device copy changes only after the client check has passed.
        waitFor(() -> activity.mPlayerPanel.getDevice().scene == 3);
        StatusProbe probe = new StatusProbe();
        EventBus.getDefault().register(probe);
        try {
            // Asks player 5's DoorBell for a fresh status. The device's answer comes back as
            // PlayerEvent 6, proving that the device itself now holds scene 3, not only the panel.
            activity.mPlayerPanel.getPlayer(5).getDoorBell().getStatus(false);
            waitFor(() -> probe.status != null);
            assertEquals(3, probe.status.scene);
        } finally {
            // Unregistered in finally so the probe cannot catch events in later tests.
            EventBus.getDefault().unregister(probe);
        }
    }

    @Test
    public void recordingCutByLeavingIsHandledAndCanStartAgain() {
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        activity.mIvRec.performClick();
        idle(Duration.ofMillis(100));
        File first = dir.listFiles((d, n) -> n.endsWith(".mp4"))[0];
        // Leaving the screen stops the recording after only about 100 ms, well under the 3 s
        // needed to keep it.
        controller.pause().stop();
        assertFalse(first.exists()); // under 3 s: dropped, as a stop by the button does
        controller.restart().resume();
        // The record button must be usable again after the restart.
        waitFor(() -> activity.mIvRec.isEnabled());
        activity.mIvRec.performClick();
        idle(Duration.ofMillis(100));
        assertEquals(1, count(dir, ".mp4"));
    }

    @Test
    public void snapshotThatCannotBeWrittenIsReported() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        // A plain file now sits where the picture folder should be created.
        assertTrue(dir.createNewFile()); // a file where the folder goes: the PNG cannot be written
        activity.mIvSnap.performClick();
        waitFor(() -> activity.getString(R.string.snap_save_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void talkSoundAndLandscape() {
        activity.mIvTalk.performClick();
        idle(Duration.ofMillis(100));
        // The talk view's tag tracks talk state: TRUE while talking, FALSE after the second tap.
        assertEquals(Boolean.TRUE, activity.mPlayerPanel.getVideoTalk().getTag(R.id.video_id_talk));
        idle(Duration.ofMillis(100));
        activity.mIvTalk.performClick();
        idle(Duration.ofMillis(100));
        assertEquals(Boolean.FALSE, activity.mPlayerPanel.getVideoTalk().getTag(R.id.video_id_talk));

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The first tap mutes the music stream to 0, and the second restores the earlier volume of
        // 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.mVideoAudio.performClick();
        idle(Duration.ofMillis(100));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.mVideoAudio.performClick();
        idle(Duration.ofMillis(100));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        activity.mVideoScale.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The test applies landscape qualifiers and the configuration change itself, after
        // asserting the requested orientation.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(activity.getResources().getConfiguration());
        assertEquals(View.GONE, activity.mToolbar.getVisibility());
        // -1 is MATCH_PARENT: in landscape the panel fills the width and the toolbar is hidden.
        assertEquals(-1, activity.mPlayerPanel.getLayoutParams().width);
        activity.onBackPressed(); // back leaves landscape first
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wifiReplyIsReadInHundredthsOfDbm() {
        PlayerEvent reply = new PlayerEvent(14);
        reply.code = 22;
        reply.key = 4;
        reply.value = "{\"rssi\":-8000}"; // -80 dBm: level 2 of 5 (read as -8 it would be 5)
        EventBus.getDefault().post(reply);
        // getCreatedFromResId shows which drawable the signal view was given.
        assertEquals(R.drawable.signal_2, shadowOf(activity.mWifiSignalStatus.getBackground()).getCreatedFromResId());
    }

    @Test
    public void historyAndSettingsOpenAfterClientCheckAndAdminPassword() throws Exception {
        activity.mVideoHistroy.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudVideoActivity.class.getName(), history.getComponent().getClassName());
        // The history screen is told it was opened from live view.
        assertTrue(history.getBooleanExtra("ISFROMLIVEACTIVITY", false));

        idle(Duration.ofMillis(100));
        activity.mDeviceSet.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TextInputDialog);
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.alert_input)).setText("admin123");
        pwd.findViewById(R.id.alert_confirm).performClick();
        // Settings is started for a result only after the typed admin password is accepted, and
        // that password becomes player 5's login password.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent setup = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DeviceSetUpActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("admin123", activity.mPlayerPanel.getPlayer(5).getLoginPwd());
    }

    @Test
    public void tooManyViewersDialogLeavesThePlayer() {
        // Posted on the main thread with no idling, so the dialog already exists when post
        // returns.
        EventBus.getDefault().post(new PlayerEvent(15));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView message = dialog.findViewById(R.id.alert_msg);
        assertEquals(activity.getString(R.string.live_error_many_prople), message.getText().toString());
        dialog.findViewById(R.id.alert_confirm).performClick();
        idle(Duration.ofMillis(500));
        // Confirming finishes the activity and releases player 1's DoorBell, which reads back as
        // null.
        assertTrue(activity.isFinishing());
        assertNull(activity.mPlayerPanel.getPlayer(1).getDoorBell());
    }

    private static int count(File dir, String suffix) {
        File[] files = dir.listFiles((d, n) -> n.endsWith(suffix));
        // listFiles gives null when the folder is missing or is not a directory, and that counts
        // as zero.
        return files == null ? 0 : files.length;
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Runs the main looper until the condition holds; the device answers on its own threads. */
    private static void waitFor(Callable<Boolean> condition) {
        try {
            // 250 rounds with 20 ms sleeps give roughly 5 s of real time before "timed out".
            for (int i = 0; i < 250; i++) {
                // idle runs every task already due without moving the looper clock forward.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(20);
            }
            throw new AssertionError("timed out");
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

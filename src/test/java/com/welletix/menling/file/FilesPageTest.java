/*
 * Drives the Files page end to end inside Robolectric. Each test writes snapshots and recordings
 * into the app's folder on external storage and registers them with a fake media store. It then
 * opens the page from the main drawer and reads the list, selects and deletes files, or opens the
 * viewer. The page's loader runs on its own executor and Glide on its own threads, so each step is
 * followed by settle or waitFor, which drain those queues and the main looper before anything is
 * asserted. Every controller a test starts is collected and torn down afterwards.
 */
package com.welletix.menling.file;

import com.welletix.menling.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.bean.LocalFileSection;
import com.welletix.menling.common.App;
import com.welletix.menling.file.activity.FileActivity;
import com.welletix.menling.file.activity.mode.BrowseInfo;
import com.welletix.menling.file.activity.view.FileVideoView;
import com.welletix.menling.index.MainActivity;
import com.welletix.menling.util.MediaUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class FilesPageTest {
    /**
     * One day in milliseconds, 86,400,000; files dated now minus 2 × DAY fall under a second day
     * header.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
    /**
     * Taken once per test instance, so every file time and expected day header in a test share one
     * reference point.
     */
    private final long now = System.currentTimeMillis();
    /**
     * Registered in setUp as the media store provider, so gallery inserts and deletes land in its
     * row set and can be asserted.
     */
    private final MediaStoreRows media = new MediaStoreRows();
    private final List<ActivityController<?>> started = new ArrayList<>();
    private File dir;
    private MainActivity main;
    private FileFragment page;

    /** The phone's media store as far as the app uses it: rows by collection and file path (_data). */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Each row is the collection URI and the file path joined by one space; a second insert of
         * the same pair adds nothing.
         */
        final Set<String> rows = new HashSet<>();
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues v) { rows.add(uri + " " + v.getAsString("_data")); return uri; }
        /**
         * Removes a row only for the exact selection "_data=?" with the path as first argument,
         * and then reports 1; any other selection, or a path not held, deletes nothing and reports
         * 0.
         */
        @Override public int delete(Uri uri, String where, String[] args) { return "_data=?".equals(where) && rows.remove(uri + " " + args[0]) ? 1 : 0; }
        /**
         * Queries always get a null cursor.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        // Replaces the media store for this test, so registration and removal hit the
        // MediaStoreRows instance above.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Mounted storage and granted write permission are in place before the page opens; the
        // tests cover only that case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The files go in a folder named by the app_name string under external storage; mkdirs
        // leaves an existing folder as it is.
        dir = new File(Environment.getExternalStorageDirectory(), App.context.getString(R.string.app_name));
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        // Each started screen is paused, stopped and destroyed in that order, so it lets go of
        // shared state such as its EventBus registration before the next test.
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    /** A snapshot as the live view saves it: the file, registered with the gallery. */
    private File png(String name, long time) throws IOException {
        // The file gets the PNG bytes, and both its last-modified time and its gallery row carry
        // the given time.
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(PNG);
        }
        f.setLastModified(time);
        MediaUtil.insertImage(f.getPath(), time, 1, 1);
        return f;
    }

    /** A recording: an MP4 header (ftyp + moov/mvhd) declaring durationMs, registered with the gallery. */
    private File mp4(String name, long time, int durationMs) throws IOException {
        // The mvhd box is built first so its length is known: its ints, short and padding add up
        // to 108 bytes, the size its first int declares.
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(mvhd);
        d.writeInt(108); d.writeBytes("mvhd"); d.writeInt(0); d.writeInt(0); d.writeInt(0);
        // The duration follows a timescale of 1000 units per second, so the header declares
        // durationMs milliseconds.
        d.writeInt(1000); d.writeInt(durationMs); d.writeInt(0x10000); d.writeShort(0x100); d.write(new byte[10]);
        for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) d.writeInt(m);
        d.write(new byte[24]); d.writeInt(1);
        File f = new File(dir, name);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            // ftyp is 20 bytes: its size int, the tag and brand in 8, the minor version in 4 and
            // one compatible brand in 4; moov's size is its own 8 bytes plus the mvhd.
            out.writeInt(20); out.writeBytes("ftypisom"); out.writeInt(0x200); out.writeBytes("isom");
            out.writeInt(8 + mvhd.size()); out.writeBytes("moov"); out.write(mvhd.toByteArray());
        }
        f.setLastModified(time);
        // The video row is dated at the recording's start, time minus durationMs, while the file's
        // modified time is its end.
        MediaUtil.insertVideo(f.getPath(), time - durationMs, 1280, 720, durationMs);
        // Robolectric's retriever reads no file bytes, so the duration the page gets comes from
        // this registered metadata.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        return f;
    }

    /** The drawer's Files item, storage access granted. */
    private void openFilesPage() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        main = c.get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_file, 0);
        // Runs the main looper so the drawer's page switch has finished before the fragment is
        // looked up by its class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        page = (FileFragment) main.getSupportFragmentManager().findFragmentByTag(FileFragment.class.getName());
        settle();
    }

    /** Lets the page's loader thread and the main thread finish what they queued. */
    private void settle() {
        // Four rounds: work on the executor can post to the main thread, which can queue more work
        // on the executor, and each round covers one such hand-off each way.
        for (int i = 0; i < 4; i++) {
            try {
                // The empty task is submitted and awaited; on an executor that runs tasks in
                // order, get returning means everything queued before it has finished.
                page.executor.submit(() -> { }).get();
            } catch (Exception e) {
                // A failed or interrupted wait fails the test at once.
                throw new AssertionError(e);
            }
            // Advancing 100 ms also runs short delayed posts, not only those due now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Glide decodes on its own threads: gives them time, running what they post back. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 tries of 10 ms, about 3 s, each one running whatever has been posted to the
        // main thread.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so the caller gets false only if the condition still
        // fails after the whole wait.
        return done.getAsBoolean();
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (LocalFileSection s : page.adapter.getData()) {
            // A header reads as its day text; a file as its name, plus a space and the listed
            // duration for a recording, such as "2002.mp4 01:06".
            rows.add(s.isHeader ? s.header : new File(s.t.filePath).getName() + (s.t.isPhoto ? "" : " " + s.t.duration));
        }
        return rows;
    }

    private View cell(int position, int id) {
        // The row is scrolled to and laid out first, because findViewHolderForAdapterPosition
        // returns null for a row that isn't on screen.
        page.mFileRecyclerView.scrollToPosition(position);
        settle();
        View row = page.mFileRecyclerView.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 asks for the whole row, used to tap a cell; any other id is looked up inside
        // it.
        return id == 0 ? row : row.findViewById(id);
    }

    /** Down to the last row, where the load-more footer is. */
    private void scrollToEnd() {
        // While more files remain, the last position is the load-more footer; reaching it starts
        // the next page, and settle waits for that load.
        page.mFileRecyclerView.scrollToPosition(page.adapter.getItemCount() - 1);
        settle();
    }

    private void tool(int id) {
        // Toolbar buttons sit in MainActivity's layout, not the fragment's, so they are found on
        // main.
        main.findViewById(id).performClick();
        settle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String day(long t) {
        // The same yyyy-MM-dd form as the day headers, in the default locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(t));
    }

    @Test
    public void listsByDayDropsShortRecordingsAndDeletesTheSelectedFile() throws Exception {
        File snap = png("1001.png", now - 60_000);
        // 65,400 ms is expected to be listed as 01:06.
        mp4("2002.mp4", now - 120_000, 65_400);
        // Only 2.5 s long: listing the day removes this file from storage, as asserted below.
        File shortRec = mp4("3003.mp4", now - 180_000, 2_500);
        // a recording still being written can't be read yet: kept, not listed
        File writing = mp4("5005.mp4", now - 240_000, 10_000);
        // Reading this path's metadata throws IllegalStateException, so the page gets no duration
        // for it.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(writing.getPath()), new IllegalStateException());
        png("4004.png", now - 2 * DAY);
        openFilesPage();

        // Newest first within a day, and days newest first; 3003.mp4 and 5005.mp4 don't appear.
        assertEquals(Arrays.asList(day(now), "1001.png", "2002.mp4 01:06", day(now - 2 * DAY), "4004.png"), rows());
        assertFalse(shortRec.exists());
        assertTrue(writing.exists());
        assertEquals(View.GONE, page.mFileNoData.getVisibility());
        // Position 1 is 1001.png, right under today's header; Glide fills its thumbnail, so the
        // test waits for it.
        ImageView thumb = (ImageView) cell(1, R.id.file_img);
        assertTrue(waitFor(() -> thumb.getDrawable() != null));

        tool(R.id.tool_choose);
        cell(1, R.id.file_check).performClick();
        settle();
        assertEquals("Selected: 1", text(R.id.tool_delete_text));
        tool(R.id.tool_delete_btn);
        // Nothing is removed until the confirm button of the dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
        settle();

        // Deleting removes both the file and its row in the fake images collection.
        assertFalse(snap.exists());
        assertFalse(media.rows.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " " + snap.getPath()));
        assertEquals(Arrays.asList(day(now), "2002.mp4 01:06", day(now - 2 * DAY), "4004.png"), rows());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tool_choose).getVisibility());
    }

    @Test
    public void loadsMorePagesSelectsThemAllAndDeletesEverything() throws Exception {
        for (int i = 0; i < 20; i++) {
            // 20 snapshots one second apart, with 1000.png the newest.
            png(1000 + i + ".png", now - i * 1000);
        }
        openFilesPage();
        // The first page holds 18 files: 18 rows plus today's header make 19.
        assertEquals(19, rows().size());

        tool(R.id.tool_choose);
        tool(R.id.tool_select_all);
        // Select all counts only the 18 files loaded so far.
        assertEquals("Selected: 18", text(R.id.tool_delete_text));
        scrollToEnd();
        // the second page (2 files, same day) is selected too
        assertEquals(21, rows().size());
        assertEquals("Selected: 20", text(R.id.tool_delete_text));
        // scrolled to the end again: nothing more to load, the footer goes
        scrollToEnd();
        assertEquals(21, page.adapter.getItemCount());

        tool(R.id.tool_delete_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_confirm).performClick();
        settle();
        // All 20 files are gone from the folder, and with no rows left the empty-state view shows.
        assertEquals(0, dir.listFiles().length);
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, page.mFileNoData.getVisibility());
    }

    @Test
    public void viewerOpensOnTheTappedFileSharesAndClosesBackIntoTheCell() throws Exception {
        File snap = png("1001.png", now - 60_000);
        mp4("2002.mp4", now - 120_000, 5_000);
        png("4004.png", now - 2 * DAY);
        openFilesPage();
        // Position 2 is the recording's cell; its screen rectangle is read once the thumbnail has
        // loaded, to compare with what the viewer receives.
        ImageView thumb = (ImageView) cell(2, R.id.file_img);
        assertTrue(waitFor(() -> thumb.getDrawable() != null));
        Rect cellRect = new Rect();
        thumb.getGlobalVisibleRect(cellRect);

        cell(2, 0).performClick();
        // Robolectric only records the started intent, so the viewer is built from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<FileActivity> c = Robolectric.buildActivity(FileActivity.class, intent).setup();
        started.add(c);
        FileActivity viewer = c.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BrowseInfo info = intent.getParcelableExtra("PHOTOINFO");
        // PHOTOINFO carries the tapped cell's bounds, matching the thumbnail's rectangle, and
        // "bitmap" carries the cell's image as bytes.
        assertEquals(cellRect.left, info.getStartBounds().left);
        assertEquals(cellRect.top, info.getStartBounds().top);
        assertNotNull(intent.getByteArrayExtra("bitmap"));
        ViewPager pager = viewer.findViewById(R.id.photo_viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The pager counts 2 and opens on index 1, the recording, so 4004.png from the other day
        // is not among its pages.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 2", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());
        // Pages are found by ids equal to their index: the video page by 1 here, the photo page by
        // 0 below.
        assertTrue(pager.findViewById(1) instanceof FileVideoView);
        ImageView background = viewer.findViewById(R.id.background);
        assertTrue(waitFor(() -> background.getDrawable() != null));

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1 / 2", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());
        PhotoView photo = pager.findViewById(0);
        assertTrue(waitFor(() -> photo.getDrawable() != null));

        viewer.findViewById(R.id.share_file).performClick();
        // The share list's item at index 3 starts a chooser, whose wrapped send intent is checked
        // below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(snap), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Share", send.getStringExtra(Intent.EXTRA_TEXT));

        // a tap on the photo
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up at one point, 50 ms apart, form a tap on the PhotoView.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // The tap doesn't close the viewer at once; only after a second of main-looper time is it
        // finishing.
        assertFalse(viewer.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(viewer.isFinishing());
        // closed through the exit animation into the cell: the background faded out
        assertEquals(0f, background.getAlpha(), 0.01f);
    }
}

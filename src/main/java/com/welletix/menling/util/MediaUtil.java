/*
 * Builds a MediaStore row for a file already written to disk, an mp4 video or a png image, holding
 * path, file name, MIME type, capture time and size, and inserts it into the external content
 * table. Both go through insert, which logs instead of throwing.
 */
package com.welletix.menling.util;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.welletix.menling.common.App;

import java.io.File;

/**
 * Registers saved recordings and snapshots with the gallery.
 */
public final class MediaUtil {

    public static void insertVideo(String path, long startMs, int width, int height, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        // The display name is the last path segment, e.g. /sdcard/rec/2.mp4 gives 2.mp4.
        values.put(MediaStore.Video.Media.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // DATE_TAKEN and DURATION are both in milliseconds, so startMs and durationMs pass
        // straight through.
        values.put(MediaStore.Video.Media.DATE_TAKEN, startMs);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void insertImage(String path, long timeMs, int width, int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
        // The MIME type is fixed, so the row says PNG whatever the file holds.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_TAKEN, timeMs);
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The file stays saved whether or not the gallery takes it. */
    private static void insert(Uri uri, ContentValues values) {
        try {
            App.context.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            Log.e("MediaUtil", "insert " + values.get(MediaStore.MediaColumns.DATA) + " : " + e);
        }
    }
}

/*
 * Wraps a VideoView and keeps two flags. The prepared listener sets prepared, and both loading a
 * new path and release clear it. first marks the page that should start by itself. Playback starts
 * on whichever comes last, the prepared callback or setFirst(true), so setVideoPath and setFirst
 * can be called in either order. Other pages play only when play() is called.
 */
package com.welletix.menling.file.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * One video page of the viewer: a centred VideoView. The opening page (setFirst) starts playing
 * on its own once the video is ready.
 */
public class FileVideoView extends FrameLayout {
    private final VideoView videoView;
    private boolean first;
    private boolean prepared;

    public FileVideoView(Context context) {
        this(context, null);
    }

    public FileVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            prepared = true;
            if (first) {
                videoView.start();
            }
        });
    }

    public void setVideoPath(String path) {
        // Cleared before loading, so setFirst cannot start a video whose new path is not ready
        // yet.
        prepared = false;
        videoView.setVideoPath(path);
    }

    /** Marks the page the viewer opened on: it plays as soon as it can. */
    public void setFirst(boolean first) {
        this.first = first;
        if (first && prepared) {
            videoView.start();
        }
    }

    public void play() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void stop() {
        videoView.stopPlayback();
    }

    public void release() {
        videoView.stopPlayback();
        prepared = false;
    }
}

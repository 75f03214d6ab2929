/*
 * The constructor builds the decode hints, starts the decode thread, starts the preview and asks
 * for the first frame. handleMessage then loops: decode_failed requests another frame,
 * decode_succeeded passes the Result to the activity and stops asking, and restart_preview starts
 * over. The state field allows only one frame to be in flight at a time, and quitSynchronously
 * ends the loop.
 */
package com.welletix.menling.mian.scan.zxing.decode;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.welletix.menling.R;
import com.welletix.menling.mian.scan.CaptureActivity;
import com.welletix.menling.mian.scan.zxing.camera.CameraManager;
import com.welletix.menling.mian.scan.zxing.view.ViewfinderCallback;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the camera scan on the main thread's side: starts the preview, feeds preview frames to the
 * decode thread one at a time until one decodes, then hands the result to the activity
 * (handleDecodeResult) and waits. restart_preview scans again.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * PREVIEW while a frame is being decoded, SUCCESS while waiting after a hit, DONE after quit.
     */
    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        // A fresh EnumMap, so the caller's map is never changed.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Points the decoder finds along the way are drawn by the viewfinder.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderCallback(activity.getViewfinderView()));
        decodeThread = new DecodeThread(this, cameraManager, hints);
        decodeThread.start();
        // SUCCESS is set first so that the check in restartPreviewAndDecode lets the first request
        // through.
        state = State.SUCCESS;
        // The preview has to be running first, because requestPreviewFrame does nothing while
        // stopped.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            activity.handleDecodeResult((Result) message.obj);
        } else if (message.what == R.id.decode_failed) {
            // Nothing found in this frame: try the next one.
            state = State.PREVIEW;
            // After quit a late failure still lands here, but the stopped preview makes this
            // request a no-op.
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /** Stops the preview and the decode thread; no message reaches the activity afterwards. */
    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms; an interrupt only ends the wait early.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Results the decode thread queued before it stopped are dropped so the activity never
        // sees them.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        // Only from SUCCESS, so a restart while a frame is in flight or after quit changes
        // nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            activity.drawViewfinder();
        }
    }
}

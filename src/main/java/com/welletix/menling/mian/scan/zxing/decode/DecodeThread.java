/*
 * The decode thread runs its own Looper; its handler is created inside run and handed out through
 * a latch, so senders block until it exists. Every decode message gets exactly one reply to the
 * capture handler, and that reply makes the capture handler request the next frame.
 */
package com.welletix.menling.mian.scan.zxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welletix.menling.R;
import com.welletix.menling.mian.scan.zxing.camera.CameraManager;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames (message decode) and answers the capture handler with
 * decode_succeeded (obj the Result) or decode_failed; quit ends it.
 */
final class DecodeThread extends Thread {

    private final Handler captureHandler;
    private final CameraManager cameraManager;
    private final Map<DecodeHintType, Object> hints;
    /**
     * Released once run has created the handler on this thread.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(Handler captureHandler, CameraManager cameraManager, Map<DecodeHintType, Object> hints) {
        this.captureHandler = captureHandler;
        this.cameraManager = cameraManager;
        this.hints = hints;
    }

    Handler getHandler() {
        try {
            // Blocks until run has created the handler; if interrupted first it may return null.
            handlerReady.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        // The handler has to be created after Looper.prepare on this thread, so it gets this
        // thread's Looper.
        Looper.prepare();
        handler = new DecodeHandler();
        handlerReady.countDown();
        Looper.loop();
    }

    private final class DecodeHandler extends Handler {
        private final MultiFormatReader reader = new MultiFormatReader();
        /**
         * Once false, messages still queued or arriving before the looper ends are ignored.
         */
        private boolean running = true;

        DecodeHandler() {
            reader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (!running) {
                return;
            }
            if (message.what == R.id.decode) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == R.id.quit) {
                running = false;
                // Ending the looper ends run and thus the thread; pending messages are discarded.
                Looper.myLooper().quit();
            }
        }

        private void decode(byte[] data, int width, int height) {
            Result rawResult = null;
            // Returns null when the camera is closed or the frame rect is unknown; that is
            // reported as a failure.
            PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
            if (source != null) {
                try {
                    rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException re) {
                    // nothing in this frame
                } finally {
                    // decodeWithState keeps state between calls, so it is reset after every frame,
                    // found or not.
                    reader.reset();
                }
            }
            if (rawResult != null) {
                Message.obtain(captureHandler, R.id.decode_succeeded, rawResult).sendToTarget();
            } else {
                // A failed reply is sent for every frame without a result, which keeps the capture
                // handler's frame loop going.
                Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
            }
        }
    }
}

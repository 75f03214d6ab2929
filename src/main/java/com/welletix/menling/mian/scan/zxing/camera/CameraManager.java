/*
 * Calls must follow a fixed order: openDriver sets the screen size, preview size and rotation,
 * startPreview starts the frames, and requestPreviewFrame arms a one-shot callback that posts one
 * frame to the decode thread. The decode thread then calls buildLuminanceSource, which uses the
 * stored rotation and the cached scan frame to cut out the part to decode. All state-changing
 * methods are synchronized because the main thread and the decode thread both call in. closeDriver
 * releases the camera and drops the cached frame rectangles so the next open recomputes them.
 */
package com.welletix.menling.mian.scan.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The back camera (android.hardware.Camera) for QR scanning: opens and configures it, runs the
 * preview, hands single preview frames to a decode handler, switches the torch and knows the
 * square scan frame (the part of the screen the viewfinder marks and the decoder reads).
 */
public final class CameraManager {
    /**
     * Bounds in screen pixels for the side of the square scan frame computed in getFramingRect.
     */
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 1200;

    private final Context context;
    /**
     * One callback object for the camera's whole life; each request only swaps the handler it
     * posts to.
     */
    private final PreviewCallback previewCallback = new PreviewCallback();
    private Camera camera;
    /**
     * Guards startPreview and stopPreview so that repeat calls do nothing, and makes
     * requestPreviewFrame a no-op while stopped.
     */
    private boolean previewing;
    /** Degrees the camera image is turned on screen (0, 90, 180 or 270). */
    private int rotation;
    private Point screenResolution;
    /**
     * In camera coordinates, landscape, e.g. 1920x1080 even on a portrait screen; also the width
     * and height sent with every frame.
     */
    private Point cameraResolution;
    /**
     * Both rectangles are computed lazily and cached; openDriver and closeDriver clear them.
     */
    private Rect framingRect;
    private Rect framingRectInPreview;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the back camera if needed, shows its preview on the holder and chooses the preview
     * size closest to the screen's shape.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        // A camera kept from an earlier open is reused, so calling openDriver again only
        // re-attaches the surface and reconfigures.
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("Camera.open() failed");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        // Adding 360 keeps the result non-negative: sensor 90 on a display rotated 270 gives (90 -
        // 270 + 360) % 360 = 180; with the display at 0 it gives 90.
        rotation = (info.orientation - displayDegrees() + 360) % 360;
        theCamera.setDisplayOrientation(rotation);

        Camera.Parameters parameters = theCamera.getParameters();
        cameraResolution = findPreviewSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        theCamera.setParameters(parameters);
        // Screen or preview size may have changed, so the cached rectangles are cleared and
        // rebuilt on next use.
        framingRect = null;
        framingRectInPreview = null;
    }

    private int displayDegrees() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (manager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The supported size (camera coordinates, landscape) nearest the screen's aspect, largest first. */
    private Point findPreviewSize(List<Camera.Size> sizes) {
        // Long side over short side, so a portrait screen still matches the landscape preview
        // sizes: a 1080x2340 screen gives 2.1667.
        float screenAspect = (float) Math.max(screenResolution.x, screenResolution.y)
                / Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                float diff = Math.abs((float) size.width / size.height - screenAspect);
                // Sizes above 1920*1080 pixels are skipped whatever their aspect.
                if (size.width * size.height > 1920 * 1080) {
                    continue;
                }
                // A size replaces the best when it is more than 0.01 closer in aspect, or within
                // 0.01 and larger: on a 16:9 screen (1.778) 1280x720 and 1920x1080 both differ by
                // 0, so 1920x1080 wins, while 1440x1080 (diff 0.444) loses.
                if (best == null || diff < bestDiff - 0.01f
                        || (diff < bestDiff + 0.01f && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        // Null or fully filtered list: keep the camera's current preview size.
        if (best == null) {
            Camera.Size current = camera.getParameters().getPreviewSize();
            return new Point(current.width, current.height);
        }
        return new Point(best.width, best.height);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // The preview is stopped and the one-shot callback cleared before release, so no frame
            // reaches the decode handler afterwards.
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // The pending one-shot callback is cancelled and its handler cleared, so a frame
            // already on its way posts nothing.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> flashModes = parameters.getSupportedFlashModes();
        // A mode the camera lacks, e.g. no flash at all, is skipped without error and the torch
        // stays as it was.
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * The next preview frame goes to handler as message what, with obj the NV21 data and arg1/arg2
     * its width and height.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        // When the camera is closed or not previewing nothing is armed and no message is ever
        // sent, so the decode loop stops here.
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** The square scan frame in screen pixels, centred; null until the camera is open. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null || screenResolution == null) {
                return null;
            }
            // Five eighths of the short side, e.g. 1080x2340 gives 675, inside the bounds; centred
            // that is left 202, top 832.
            int size = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            // Clamps the side to the range 240..1200 pixels.
            size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
            int left = (screenResolution.x - size) / 2;
            int top = (screenResolution.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /** The scan frame in the coordinates of a frame turned upright (see buildLuminanceSource). */
    private synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null || cameraResolution == null) {
                return null;
            }
            // A 90 or 270 degree turn swaps the frame's dimensions, because buildLuminanceSource
            // turns the image upright first.
            boolean turned = rotation % 180 != 0;
            int previewWidth = turned ? cameraResolution.y : cameraResolution.x;
            int previewHeight = turned ? cameraResolution.x : cameraResolution.y;
            // Scales screen pixels to frame pixels: with a 1080x2340 screen and a turned 1920x1080
            // preview (1080 wide, 1920 high), the rect 202,832,877,1507 becomes 202,682,877,1236,
            // with integer division rounding down.
            framingRectInPreview = new Rect(frame.left * previewWidth / screenResolution.x,
                    frame.top * previewHeight / screenResolution.y,
                    frame.right * previewWidth / screenResolution.x,
                    frame.bottom * previewHeight / screenResolution.y);
        }
        return framingRectInPreview;
    }

    /**
     * The scan frame's part of a preview frame. A camera image turned by 90 or 270 degrees on
     * screen is first turned upright, so the frame matches what the user sees.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Copies only the first width*height bytes, the luminance plane, and always turns it a
        // quarter clockwise: pixel (x, y) lands in row x, column height - 1 - y; the decoder reads
        // only luminance.
        if (rotation % 180 != 0) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int tmp = width;
            width = height;
            height = tmp;
        }
        // Computed for the already-swapped dimensions; null when the camera is closed.
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        // The last argument asks for no horizontal mirroring.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    private final class PreviewCallback implements Camera.PreviewCallback {
        private Handler handler;
        private int what;

        synchronized void setHandler(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public synchronized void onPreviewFrame(byte[] data, Camera camera) {
            // Width and height are those of the unturned camera frame; buildLuminanceSource does
            // the turning later.
            Point resolution = cameraResolution;
            if (handler != null && resolution != null) {
                handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
                // Clearing the handler makes each request deliver at most one frame.
                handler = null;
            }
        }
    }
}

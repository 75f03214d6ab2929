/*
 * Covers adding a device by QR code in CaptureActivity, both from a picture picked from the album
 * and from a camera preview frame, and the dialogs that follow. Native graphics mode gives real
 * pixel data, so ZXing-drawn bitmaps can be saved as PNG and decoded back. Decoding does not
 * finish on the main looper alone, so waitForDialog alternates idling the looper with short real
 * sleeps until the expected dialog is showing. confirm then fills the dialog and clicks it. Saved
 * devices are checked through DeviceDbManager and ConfigUtil.
 */
package com.welletix.menling.mian.scan;

import com.welletix.menling.TestState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welletix.menling.R;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.greendao.DeviceDbManager;
import com.welletix.menling.ui.customDialog.TextInputDialog;
import com.welletix.menling.ui.customDialog.TextMessageDialog;
import com.welletix.menling.util.ConfigUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** QR code scan from the add menu's second entry (camera permission granted): album and camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DevicesQrScanTest {
    private ActivityController<CaptureActivity> controller;
    private CaptureActivity scan;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        // Camera and storage permissions are granted before the activity is built, so the scan
        // screen starts as it would after the user allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        scan = controller.get();
    }

    @After
    public void tearDown() {
        // leavingWhileAnAlbumImageDecodesShowsNoDialog destroys the activity itself, so teardown
        // only destroys an activity that is still alive.
        if (!scan.isDestroyed()) controller.pause().stop().destroy();
    }

    private static BitMatrix qr(String text, int size) throws Exception {
        // Returns a size-by-size matrix in which true marks a dark pixel.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    /** Picks a picture of the QR code in the album (the gallery answers with its file). */
    private void pickFromAlbum(String text) throws Exception {
        // Each of the 300 by 300 pixels is drawn black or white from the matrix, giving a plain
        // code on a white background.
        BitMatrix m = qr(text, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        // Written to the app's cache dir so the gallery's answer can be a file Uri.
        File file = new File(App.context.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scan.mScanWithLocalImg.performClick();
        // The album button must start an ACTION_PICK for result; that intent is then answered with
        // RESULT_OK and the file's Uri as data.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static Dialog waitForDialog(Class<? extends Dialog> type) throws Exception {
        // Gives up after 20 seconds of wall time and fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        // Both the type and isShowing are required, since an earlier dismissed dialog can still be
        // the latest one.
        while (!type.isInstance(ShadowDialog.getLatestDialog()) || !ShadowDialog.getLatestDialog().isShowing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advancing the main looper by 20 ms runs any posted results, and the 10 ms sleep
            // gives other threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(Dialog dialog, String input) {
        // A null input leaves the field untouched, so the dialog keeps its hint;
        // addsQueryFormFromAlbum relies on this.
        if (input != null) ((EditText) dialog.findViewById(R.id.alert_input)).setText(input);
        dialog.findViewById(R.id.alert_confirm).performClick();
        // Runs the work the confirm click posts, such as saving the device and finishing the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsBareDeviceCodeFromAlbum() throws Exception {
        pickFromAlbum("TOSEE-111111-AAAAA");
        // A bare code asks for a name, and "Porch" is typed in.
        confirm(waitForDialog(TextInputDialog.class), "Porch");
        Device saved = DeviceDbManager.getInstance().getDeviceByCode("TOSEE-111111-AAAAA");
        assertEquals("Porch", saved.devNickName);
        assertEquals(1, saved.devType);
        // A bare code is saved with type 1 and sid -1.
        assertEquals(-1L, (long) saved.sid);
        // After saving, the scan screen finishes.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void addsQueryFormFromAlbum() throws Exception {
        String payload = "c=TOSEE-222222-BBBBB&d=TOSEE-222222-BBBBB&n=Back&t=1&s=1";
        pickFromAlbum(payload);
        TextInputDialog dialog = (TextInputDialog) waitForDialog(TextInputDialog.class);
        // The hint is the middle segment of the code, 222222.
        assertEquals("222222", dialog.getInputField().getHint().toString());
        confirm(dialog, null); // blank: the hint is the name
        Device saved = DeviceDbManager.getInstance().getDeviceByCode("TOSEE-222222-BBBBB");
        assertEquals("222222", saved.devNickName);
        // s=1 in the payload becomes pushEventCH 1.
        assertEquals(1, saved.pushEventCH);
        // The whole payload is also stored under the device code.
        assertEquals(payload, ConfigUtil.getString("TOSEE-222222-BBBBB"));
    }

    @Test
    public void unreadableCodeShowsErrorDialog() throws Exception {
        pickFromAlbum("hello world");
        Dialog dialog = waitForDialog(TextMessageDialog.class);
        // Text that is neither a bare code nor the query form shows the qr_error message.
        assertEquals(scan.getString(R.string.qr_error), ((TextView) dialog.findViewById(R.id.alert_msg)).getText().toString());
        dialog.dismiss();
        // Called directly, with no image decoding; the outcome must be a new TextMessageDialog
        // rather than the one just dismissed.
        scan.handleQrCodeText("n=Side&t=1&c=TOSEE-444444-DDDDD&d=TOSEE-444444-DDDDD"); // query keys in another order
        assertNotSame(dialog, waitForDialog(TextMessageDialog.class));
    }

    @Test
    public void leavingWhileAnAlbumImageDecodesShowsNoDialog() throws Exception {
        pickFromAlbum("TOSEE-111111-AAAAA");
        // The activity is destroyed while the album image may still be decoding.
        controller.pause().stop().destroy();
        Field executor = CaptureActivity.class.getDeclaredField("executor");
        executor.setAccessible(true);
        // awaitTermination returns true only once the executor has been shut down and its tasks
        // have ended, so this shows destroy shut it down and the pending decode ended within 20
        // seconds.
        assertTrue(((ExecutorService) executor.get(scan)).awaitTermination(20, TimeUnit.SECONDS));
        // Any result the decode posted runs now, and it must not open the name dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof TextInputDialog);
    }

    @Test
    public void addsDeviceSeenByCamera() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90; // portrait phone: the image is turned upright before decoding
        // Registers camera 0 as the back camera before surfaceCreated opens it.
        ShadowCamera.addCameraInfo(0, info);
        scan.surfaceCreated(scan.mCapturePreviewView.getHolder());
        // The opened Camera is read from the camera manager's private camera field to get its
        // preview size and its shadow.
        Field field = scan.getCameraManager().getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scan.getCameraManager());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 frame: the code, drawn upright in the middle, stored turned back into camera order.
        int w = size.width, h = size.height, q = Math.min(w, h) / 2;
        BitMatrix m = qr("TOSEE-333333-CCCCC", q);
        // NV21 holds a w by h luma plane followed by half as many interleaved chroma bytes;
        // filling everything with 128 makes the chroma neutral, and only luma is then drawn.
        byte[] frame = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Frame pixel (x, y) maps to upright column h-1-y and row x, each shifted by its
                // margin to centre the code. For 640 by 480 and q 240, x 200 and y 359 give column
                // 480-1-359-120 = 0 and row 200-200 = 0, the code's top-left module.
                int col = h - 1 - y - (h - q) / 2, row = x - (w - q) / 2; // upright pixel (h wide, w tall)
                boolean dark = col >= 0 && col < q && row >= 0 && row < q && m.get(col, row);
                // Dark modules get luma 0, everything else gets 255.
                frame[x + y * w] = (byte) (dark ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback as if the camera had delivered it.
        shadowOf(camera).invokePreviewCallback(frame);
        // A camera scan first shows a success message, and only then the name dialog.
        confirm(waitForDialog(TextMessageDialog.class), null); // "scan succeeded"
        confirm(waitForDialog(TextInputDialog.class), "Garage");
        assertEquals("Garage", DeviceDbManager.getInstance().getDeviceByCode("TOSEE-333333-CCCCC").devNickName);
    }
}

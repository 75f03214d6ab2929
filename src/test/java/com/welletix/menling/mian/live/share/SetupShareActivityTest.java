/*
 * Checks ShareActivity with a device connection in App.doorBell and an admin session already open.
 * It covers listing shared users, adding one, reading the QR code the screen shows for that user,
 * deleting the user, and closing when the link fails. connect sets pushEventCH to 2 before
 * connecting so the value can be seen in the QR text. close runs pending main-thread work before
 * destroying the activity and the connection.
 */
package com.welletix.menling.mian.live.share;

import static com.welletix.menling.mian.live.setup.SetupDevice.confirmLatestDialog;
import static com.welletix.menling.mian.live.setup.SetupDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellaLio.DoorBell;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welletix.menling.R;
import com.welletix.menling.TestState;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.mian.live.setup.SetupDevice;
import com.welletix.menling.ui.customDialog.QrCodeDialog;
import com.welletix.menling.ui.customDialog.TextMessageDialog;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** ShareActivity as LivePlayerActivity opens it: DEVICE, App.doorBell connected, admin in. */
@RunWith(RobolectricTestRunner.class)
public class SetupShareActivityTest {
    private DoorBell doorBell;
    private ActivityController<ShareActivity> controller;

    @Before
    public void connect() throws Exception {
        TestState.reset();
        Device device = SetupDevice.device("TOSEE-123456-ABCDE", 1);
        // The push channel set here shows up as s=2 in the shared code's text.
        device.pushEventCH = 2;
        doorBell = SetupDevice.connect(device);
        // The admin login happens before the activity is built, so the screen opens with admin
        // rights already in place.
        doorBell.adminLogin("admin-pwd");
        App.doorBell = doorBell;
        controller = Robolectric.buildActivity(ShareActivity.class,
                new Intent(App.context, ShareActivity.class).putExtra("DEVICE", device)).setup();
    }

    @After
    public void close() {
        // Idling first lets callbacks still queued from the test run against a live activity
        // rather than after destroy.
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        doorBell.destroy();
        App.doorBell = null;
    }

    private String row(RecyclerView list, int i) {
        // Reads the user name in list row i; that row must already be laid out as a child of the
        // RecyclerView.
        return ((TextView) list.getChildAt(i).findViewById(R.id.share_user)).getText().toString();
    }

    @Test
    public void addsAUserShownAsQrCodeAndRemovesIt() throws Exception {
        ShareActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.share_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("admin", row(list, 0));
        // The admin's own row has no delete button.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.share_delete).getVisibility());

        activity.findViewById(R.id.share_add).performClick();
        // The new user's name is typed into the input dialog that share_add opens.
        confirmLatestDialog("alice");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("alice", row(list, 1));

        // the form CaptureActivity.handleQrCodeText reads
        QrCodeDialog qr = (QrCodeDialog) ShadowDialog.getLatestDialog();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qr_code)).getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        // The bitmap is read as square: w by w pixels with a row stride of w.
        int[] pixels = new int[w * w];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, w);
        // PURE_BARCODE: without it about 1 code in 150 fails to decode at this size
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, w, pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // c is any six digits, d the device code, n the new user, t the device type 1 and s the
        // push channel 2.
        assertTrue(text, text.matches("c=\\d{6}&d=TOSEE-123456-ABCDE&n=alice&t=1&s=2"));
        qr.findViewById(R.id.alert_confirm).performClick();

        // Only an added user gets a visible delete button.
        View delete = list.getChildAt(1).findViewById(R.id.share_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        confirmLatestDialog(null);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("admin", row(list, 0));
        // Deleting a user must leave the same connection published and still connected.
        assertEquals(doorBell, App.doorBell);
        assertTrue(doorBell.isConnected());
    }

    @Test
    public void deviceErrorClosesItWithRelayFinish() throws Exception {
        ShareActivity activity = controller.get();
        doorBell.playAbnormalCallback(); // the link breaks: DoorBell posts PlayerEvent 13
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TextMessageDialog);
        confirmLatestDialog(null);
        // Confirming the error dialog finishes the screen with relayFinish true in its result.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("relayFinish", false));
    }
}

/*
 * Runs a QR scan screen that decodes a live camera preview and can also decode a QR picture picked
 * from the gallery. onResume builds a CameraManager and opens it once the preview surface exists,
 * tracked by surfaceReady; onPause shuts down the decode handler, beeper, timer and driver. A
 * gallery pick goes through checkStoragePermission, openGallery and onActivityResult.
 * onActivityResult resolves a file path and decodes it on one background thread, then posts the
 * text to ScanResultHandler on the main thread. Camera results go to handleDecodeResult. Gallery
 * text goes to handleQrCodeText, which accepts a JSON form, a query-string form or a short dashed
 * code and then asks for a device nickname that NicknameConfirmListener saves.
 */
package com.welletix.menling.mian.scan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.welletix.menling.R;
import com.welletix.menling.mian.scan.zxing.camera.CameraManager;
import com.welletix.menling.mian.scan.zxing.decode.CaptureActivityHandler;
import com.welletix.menling.mian.scan.zxing.decode.ImageDecoder;
import com.welletix.menling.mian.scan.zxing.utils.BeepManager;
import com.welletix.menling.mian.scan.zxing.utils.InactivityTimer;
import com.welletix.menling.mian.scan.zxing.view.ViewfinderView;
import com.welletix.menling.ui.customDialog.TextInputDialog;
import com.welletix.menling.ui.customDialog.TextMessageDialog;
import com.welletix.menling.util.ConfigUtil;
import com.welletix.menling.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, com.yanzhenjie.permission.PermissionListener {
    private final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Built in initCamera and cleared on every resume and pause, so getHandler returns null
     * whenever the camera is not running.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * If non-null when initCamera builds a handler, it is sent to that handler as a
     * decode_succeeded message; it is cleared either way.
     */
    private Result lastResult;
    /**
     * Mirrors the torch state that toggleFlash last set and decides which icon the button shows.
     */
    private boolean flashOn;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    /**
     * True from surfaceCreated until surfaceDestroyed. It decides whether onResume can open the
     * camera at once or must wait for the surface callback.
     */
    private boolean surfaceReady;
    @BindView(R.id.capture_preview_view)
    SurfaceView mCapturePreviewView;
    @BindView(R.id.capture_viewfinder_view)
    ViewfinderView viewfinderView;
    @BindView(R.id.button_openorcloseClick)
    ImageView mButtonOpenorcloseClick;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.scan_with_local_img)
    TextView mScanWithLocalImg;
    private CameraManager cameraManager;
    private ProgressDialog progressDialog;
    /**
     * One thread, so gallery decodes run one at a time in the order they were picked. onDestroy
     * shuts it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created while the activity is being constructed on the main thread, so gallery results
     * posted from the executor are handled on the main thread.
     */
    private Handler resultHandler = new ScanResultHandler(this);
    private Unbinder unbinder;

    public CaptureActivity() {
    }

    @Override
    public final void onSucceed(int requestCode, List<String> grantPermissions) {
        switch (requestCode) {
            case 200: {
                openGallery();
                break;
            }
        }
    }

    /**
     * Tries an ACTION_PICK image chooser first and, if starting it throws, the GET_CONTENT
     * chooser. If both throw, the error is only logged and nothing opens. Both use request code
     * 666, which onActivityResult matches.
     */
    private void openGallery() {
        try {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            this.startActivityForResult(intent, 666);
        } catch (Exception e1) {
            try {
                Intent intent = new Intent("android.intent.action.GET_CONTENT", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                this.startActivityForResult(intent, 666);
            } catch (Exception e2) {
                Log.e(this.TAG, String.format(Locale.getDefault(), "调用相册失败 ， e1 : %s , e2 : %s", e1, e2));
            }
        }

    }

    @Override
    public final void onFailed(int requestCode, List<String> deniedPermissions) {
        if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(this).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while scanning.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_scan);
        ToastUtil.setFullScreen(true, this);
        // Must come before the listener setup below, because it fills the view fields that the
        // listeners are attached to.
        this.unbinder = ButterKnife.bind(this);
        this.surfaceReady = false;
        this.inactivityTimer = new InactivityTimer(this);
        this.beepManager = new BeepManager(this);
        this.mButtonOpenorcloseClick.setOnClickListener(new FlashToggleClickListener(this));
        this.mScanWithLocalImg.setOnClickListener(new AlbumClickListener(this));
        this.mBack.setOnClickListener(new BackClickListener(this));
        // Reused for every gallery decode. Because it is cancelable, the user can hide it while
        // the background decode keeps running.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(this.getString(R.string.loading));
        this.progressDialog.setCancelable(true);
    }

    /**
     * Needs cameraManager, which exists only after onResume. Each call flips the torch and swaps
     * the icon so the two stay in step with flashOn.
     */
    final void toggleFlash() {
        if (this.flashOn) {
            this.cameraManager.setTorch(false);
            this.mButtonOpenorcloseClick.setImageResource(R.drawable.mzw_camera_close);
            this.flashOn = false;
        } else {
            this.cameraManager.setTorch(true);
            this.mButtonOpenorcloseClick.setImageResource(R.drawable.mzw_camera_open);
            this.flashOn = true;
        }

    }

    final void checkStoragePermission() {
        // On versions newer than KITKAT, the write-storage permission is requested under code 200,
        // and the outcome arrives at onSucceed or onFailed. On KITKAT and older, the gallery opens
        // directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            com.yanzhenjie.permission.AndPermission.with(this).requestCode(200).permission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).rationale(new PermissionRationaleListener(this)).callback(this).start();
        } else {
            this.openGallery();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager is built on each resume because onPause closes the driver. captureHandler
        // is cleared so initCamera builds a fresh one.
        this.cameraManager = new CameraManager(this.getApplication());
        this.viewfinderView.setCameraManager(this.cameraManager);
        this.captureHandler = null;
        SurfaceHolder surfaceHolder = this.mCapturePreviewView.getHolder();
        // If the surface survived the pause, the camera opens now. Otherwise the activity
        // registers for surfaceCreated, which opens the camera when the surface is first created.
        if (this.surfaceReady) {
            this.initCamera(surfaceHolder);
        } else {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(this);
        }

        this.beepManager.start(this.cameraManager);
        this.inactivityTimer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shut down and cleared before the driver closes, so that initCamera builds a new handler
        // after the next resume.
        if (this.captureHandler != null) {
            this.captureHandler.quitSynchronously();
            this.captureHandler = null;
        }

        this.inactivityTimer.onPause();
        this.beepManager.stop();
        this.cameraManager.closeDriver();
        // The callback is removed only when no surface exists, because onResume adds it again in
        // that case. While a surface lives, the callback stays so that surfaceDestroyed can still
        // clear surfaceReady.
        if (!this.surfaceReady) {
            this.mCapturePreviewView.getHolder().removeCallback(this);
        }

    }

    @Override
    protected void onDestroy() {
        // Queued gallery results are dropped and the decode thread is told to stop. A result
        // posted after this point is still ignored, because ScanResultHandler checks isDestroyed.
        this.resultHandler.removeCallbacksAndMessages(null);
        this.inactivityTimer.shutdown();
        // Sets the bound view fields to null, so no view access may follow this call.
        this.unbinder.unbind();
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdownNow();
        }

        super.onDestroy();
    }

    /**
     * Vibrates for 200 ms after each camera decode and each gallery result, whether or not a code
     * was found.
     */
    private void vibrate() {
        ((Vibrator) this.getSystemService("vibrator")).vibrate(200L);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here. initCamera then throws IllegalStateException.
        if (holder == null) {
            Log.e(this.TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }

        // Only the first creation opens the camera. surfaceDestroyed resets the flag for the next
        // surface.
        if (!this.surfaceReady) {
            this.surfaceReady = true;
            this.initCamera(holder);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceReady = false;
    }

    /**
     * Opens the driver on the surface and, if no handler exists, builds a CaptureActivityHandler
     * limited to QR codes with UTF-8 text and the TRY_HARDER hint. A call while the driver is
     * already open is logged and ignored. An IOException or RuntimeException from opening is only
     * printed; captureHandler then stays null and no decoding runs.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        } else if (this.cameraManager.isOpen()) {
            Log.e(this.TAG, "initCamera() while already open -- late SurfaceView callback?");
        } else {
            try {
                this.cameraManager.openDriver(surfaceHolder);
                if (this.captureHandler == null) {
                    Map hints = new HashMap();
                    hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                    hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
                    Collection decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
                    // Only QR_CODE is accepted. The same set goes into the hints and to the
                    // handler.
                    decodeFormats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
                    hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
                    this.captureHandler = new CaptureActivityHandler(this, decodeFormats, hints, "utf-8", this.cameraManager);
                }

                if (this.captureHandler == null) {
                    this.lastResult = null;
                } else {
                    if (this.lastResult != null) {
                        Message message = Message.obtain(this.captureHandler, R.id.decode_succeeded, this.lastResult);
                        this.captureHandler.sendMessage(message);
                    }

                    this.lastResult = null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }

        }
    }

    public final ViewfinderView getViewfinderView() {
        return this.viewfinderView;
    }

    /**
     * Null while the camera is closed or failed to open, so callers must check it.
     */
    public final Handler getHandler() {
        return this.captureHandler;
    }

    public final CameraManager getCameraManager() {
        return this.cameraManager;
    }

    public final void drawViewfinder() {
        this.viewfinderView.clearResultBitmap();
    }

    /**
     * Turns the raw camera result into text with ZXing's ResultParser and vibrates. It then shows
     * a dialog with no cancel button that ignores outside touches; the text goes to its action
     * listener.
     */
    public final void handleDecodeResult(Result rawResult) {
        this.inactivityTimer.onActivity();
        String result = ResultParser.parseResult(rawResult).toString();
        this.vibrate();
        (new TextMessageDialog(this)).setTitleText(this.getString(R.string.sweep_success)).disableTouchOutsideCancel().hideCancelButton().setMessageText(this.getString(R.string.device_isNetwork_config)).setActionListener(new ScanSuccessListener(this, result)).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 is the request code from openGallery.
        if (resultCode == RESULT_OK && requestCode == 666) {
            this.progressDialog.show();
            String path = null;
            if (data != null) {
                Uri uri = data.getData();
                Log.i(this.TAG, "uri : " + uri);
                if (uri != null) {
                    // On versions newer than KITKAT, the URI's own path is tried first and the
                    // content resolver's _data column is the fallback; older versions use the
                    // reverse order. A first choice that names no existing file, or lacks .png and
                    // .jpg, is replaced by the other source's value without checking it.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        path = uri.getPath();
                        if (path != null) {
                            File filePath = new File(path);
                            if (!filePath.exists() || !path.contains(".png") && !path.contains(".jpg")) {
                                path = getRealPathFromUri(this, uri);
                            }
                        } else {
                            path = getRealPathFromUri(this, uri);
                        }
                    } else {
                        path = getRealPathFromUri(this, uri);
                        // getRealPathFromUri returns an empty string on failure, so path can be ""
                        // rather than null. new File("") does not exist, so uri.getPath() is used
                        // instead.
                        if (path != null) {
                            File file = new File(path);
                            if (!file.exists() || !path.contains(".png") && !path.contains(".jpg")) {
                                path = uri.getPath();
                            }
                        } else {
                            path = uri.getPath();
                        }
                    }
                }
            }

            // A null or empty path, or one containing neither .png nor .jpg, ends with the failure
            // toast and no decode.
            if (path != null && (path.contains(".png") || path.contains(".jpg"))) {
                // Collapses doubled slashes, so /storage//pic.png becomes /storage/pic.png.
                final String imagePath = path.replace("//", "/");
                Log.i(this.TAG, "path : " + imagePath);
                // Runs on the executor thread because the retries sleep for seconds at a time.
                this.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        int TRY = 0;
                        int DECODE_TRY = 0;
                        int RETRY = 0;
                        Bitmap bm = null;

                        // Load a copy downsampled to about 400px, up to three attempts.
                        do {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, options);
                            int height = options.outHeight;
                            int width = options.outWidth;
                            int scale = 1;
                            if (height > 400 || width > 400) {
                                int heightRatio = Math.round(height / 400.0F);
                                int widthRatio = Math.round(width / 400.0F);
                                // The scale is the smaller of the two rounded ratios, so the
                                // shorter side stays near 400. For 1200x800, widthRatio is 3 and
                                // heightRatio is 2, giving scale 2, about 600x400. A thin 500x100
                                // image gives ratios 1 and 0, so scale is 0, which BitmapFactory
                                // treats as 1.
                                scale = heightRatio >= widthRatio ? widthRatio : heightRatio;
                            }

                            options.inSampleSize = scale;
                            options.inJustDecodeBounds = false;
                            bm = BitmapFactory.decodeFile(imagePath, options);
                            ++DECODE_TRY;
                        } while (null == bm && DECODE_TRY < 3);

                        ImageDecoder imageDecoder = new ImageDecoder();
                        // A second copy, stretched to exactly 200x200, is tried whenever the first
                        // copy yields nothing.
                        Bitmap bitmap = CaptureActivity.loadScaledBitmap(imagePath);

                        Result rawResult;
                        do {
                            // Each round waits 500 ms, tries the roughly 400px copy and, if that
                            // fails, the 200x200 copy. There are at most three rounds.
                            SystemClock.sleep(500L);
                            rawResult = imageDecoder.decode(bm);
                            if (rawResult == null) {
                                rawResult = imageDecoder.decode(bitmap);
                            }

                            ++TRY;
                        } while (rawResult == null && TRY < 3);

                        // Both bitmaps are recycled before the last-resort loop, which loads its
                        // own copies.
                        if (bm != null) {
                            bm.recycle();
                        }
                        if (bitmap != null) {
                            bitmap.recycle();
                        }

                        Message msg;
                        if (rawResult == null) {
                            // Last resort: decode freshly loaded 200x200 copies.
                            do {
                                Bitmap retryBitmap = CaptureActivity.loadScaledBitmap(imagePath);
                                // In the worst case there are three 500 ms waits and three 1 s
                                // waits, about 4.5 s of sleep before a picture with no code
                                // reports failure.
                                SystemClock.sleep(1000L);
                                rawResult = imageDecoder.decode(retryBitmap);
                                if (retryBitmap != null) {
                                    retryBitmap.recycle();
                                }

                                ++RETRY;
                            } while (null == rawResult && RETRY < 3);
                        }

                        // A null obj tells ScanResultHandler to show the failure toast. Otherwise
                        // obj holds the ResultParser text.
                        if (rawResult == null) {
                            Log.e(CaptureActivity.this.TAG, "scan rawResult is null ");
                            msg = Message.obtain();
                            msg.obj = null;
                            CaptureActivity.this.resultHandler.sendMessage(msg);
                        } else {
                            String result = ResultParser.parseResult(rawResult).toString();
                            Log.i(CaptureActivity.this.TAG, "scan result : " + result);
                            msg = Message.obtain();
                            msg.obj = result;
                            CaptureActivity.this.resultHandler.sendMessage(msg);
                        }

                    }
                });
            } else {
                this.progressDialog.dismiss();
                ToastUtil.show(this.getString(R.string.qrcode_tip_failure), false);
            }
        }

    }

    /**
     * Subsamples by the larger of width/200 and height/200, truncated to an int, then stretches
     * the result to exactly 200x200 regardless of aspect ratio. For 1000x600 the ratios are 5.0
     * and 3.0, so inSampleSize is 5. An image within 200x200 keeps ratios of 0 and inSampleSize 0,
     * which is treated as 1, and is scaled up. Returns null when the file can't be decoded.
     */
    private static Bitmap loadScaledBitmap(String pathName) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        op.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(pathName, op);
        float targetHeight = 0.0F;
        float targetWidth = 0.0F;
        int outWidth = op.outWidth;
        int outHeight = op.outHeight;
        int reqWidth = 200;
        int reqHeight = 200;
        if (outWidth > reqWidth || outHeight > reqHeight) {
            targetWidth = (float) outWidth / (float) reqWidth;
            targetHeight = (float) outHeight / (float) reqHeight;
        }

        op.inJustDecodeBounds = false;
        op.inSampleSize = (int) Math.max(targetWidth, targetHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, op);
        if (bitmap != null) {
            return Bitmap.createScaledBitmap(new WeakReference<>(bitmap).get(), reqWidth, reqHeight, true);
        } else {
            return null;
        }
    }

    /**
     * Accepts only codes that split into exactly three parts on a dash, and the middle part
     * becomes the input hint: X-Y-Z hints Y. Any other code gets the error dialog. The dialog
     * can't be cancelled, so the user must confirm, and confirming passes the code, type and event
     * channel to NicknameConfirmListener.
     */
    private void showNicknameDialog(String devCode, int type, int pushEventCh) {
        String[] split = devCode.split("-");
        if (split.length == 3) {
            String devNickNameHint = split[1];
            TextInputDialog textInputDialog = (new TextInputDialog(this)).setTitleText(this.getString(R.string.dev_setup_nickname)).hideCancelButton().disableTouchOutsideCancel().setHint(devNickNameHint).setConfirmListener(new NicknameConfirmListener(this, devCode, type, pushEventCh));
            textInputDialog.setCancelable(false);
            textInputDialog.show();
        } else {
            this.showErrorDialog();
        }

    }

    /**
     * A notice that can't be cancelled and offers only its action button, which QrErrorListener
     * handles.
     */
    private void showErrorDialog() {
        TextMessageDialog textMessageDialog = (new TextMessageDialog(this)).hideCancelButton().disableTouchOutsideCancel().setTitleText(this.getString(R.string.remind)).setMessageText(this.getString(R.string.qr_error)).setActionListener(new QrErrorListener(this));
        textMessageDialog.setCancelable(false);
        textMessageDialog.show();
    }

    /**
     * Reads the _data column of the first row for the URI and closes the cursor in every case. Any
     * failure, such as a null cursor, a missing column, or an empty cursor that makes getString
     * throw, is logged and yields an empty string rather than null.
     */
    private static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;

        try {
            String[] projection = new String[]{"_data"};
            cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } catch (Exception ex) {
            Log.e("CaptureActivity", ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return "";
    }

    /**
     * Holds the activity weakly so queued results do not keep it alive. The message is dropped
     * once the activity is gone or destroyed.
     */
    private static final class ScanResultHandler extends Handler {
        private final WeakReference<CaptureActivity> activityRef;

        private ScanResultHandler(CaptureActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (this.activityRef.get() != null && !this.activityRef.get().isDestroyed()) {
                CaptureActivity activity = this.activityRef.get();
                // Dismisses the loading dialog shown in onActivityResult and vibrates, whether or
                // not a code was found.
                activity.progressDialog.dismiss();
                activity.vibrate();
                String qrCode = (String) msg.obj;
                Log.i(activity.TAG, "scan result : " + qrCode);
                // A null obj (no code found) and empty text both count as failure.
                if (TextUtils.isEmpty(qrCode)) {
                    ToastUtil.show(activity.getString(R.string.qrcode_tip_failure), false);
                } else {
                    activity.handleQrCodeText(qrCode);
                }

                super.handleMessage(msg);
            }
        }
    }

    /**
     * Tries JSON first. Any exception there, such as text that isn't JSON, a missing did or type,
     * or a failure while processing the id, falls to the catch. The catch tries the query form and
     * then a short dashed code; text matching neither gets the error dialog.
     */
    public final void handleQrCodeText(String qrCode) {
        Log.i(this.TAG, "scan qrCode : " + qrCode);

        int type;
        try {
            // JSON form: {"did": <encrypted device id>, "type": <device type>}
            JSONObject json = new JSONObject(qrCode);
            String did = json.getString("did");
            Log.i(this.TAG, "scan did : " + did);
            int devType = json.getInt("type");
            // The 128-byte buffer becomes a String, and trim then strips the trailing zero bytes
            // along with any spaces.
            byte[] decDidBytes = new byte[128];
            new com.ndt.ppcs_api.a();
            com.ndt.ppcs_api.a.b("YOUR_DID_DECRYPT_KEY".getBytes(), did.getBytes(), decDidBytes, 128);
            String decDid = (new String(decDidBytes)).trim();
            Log.i(this.TAG, "scan json decDid : " + decDid);
            ConfigUtil.putString(decDid, qrCode);
            // The JSON form carries no event channel, so 0 is passed.
            this.showNicknameDialog(decDid, devType, 0);
        } catch (Exception ex) {
            // Type stays 0 when the t= value fails to parse.
            type = 0;
            // Query form: c=<code>&d=<encrypted device id>&n=<name>&t=<type>[&s=<event channel>]
            if (qrCode.contains("&") && qrCode.contains("c=") && qrCode.contains("d=") && qrCode.contains("n=") && qrCode.contains("t=")) {
                // Keys must appear in the order c=, &d=, &n=, &t=. Any other order shows the error
                // dialog.
                if (qrCode.indexOf("c=") + 2 > qrCode.indexOf("&d=") || qrCode.indexOf("&d=") > qrCode.indexOf("&n=") || qrCode.indexOf("&n=") > qrCode.indexOf("&t=")) {
                    this.showErrorDialog();
                    return;
                }
                // For example, c=AB&d=XYZ&n=Cam&t=2&s=5 gives code AB, encrypted id XYZ and name
                // Cam.
                String code = qrCode.substring(qrCode.indexOf("c=") + 2, qrCode.indexOf("&d="));
                String encDidStr = qrCode.substring(qrCode.indexOf("&d=") + 3, qrCode.indexOf("&n="));
                String devNickName = qrCode.substring(qrCode.indexOf("&n=") + 3, qrCode.indexOf("&t="));

                try {
                    // Takes the value after &t= up to the next &, so t=2&s=5 gives 2.
                    String typeStr = qrCode.substring(qrCode.indexOf("&t=") + 3);
                    if (typeStr.contains("&")) {
                        type = Integer.parseInt(typeStr.substring(0, typeStr.indexOf("&")));
                    } else {
                        type = Integer.parseInt(typeStr);
                    }
                } catch (Exception ignored) {
                }

                // Parsed the same way as t=, so a trailing &s=5 gives 5. A value that fails to
                // parse leaves 0.
                int pushEventCh = 0;

                try {
                    String eventChStr = qrCode.substring(qrCode.indexOf("&s=") + 3);
                    if (eventChStr.contains("&")) {
                        pushEventCh = Integer.parseInt(eventChStr.substring(0, eventChStr.indexOf("&")));
                    } else {
                        pushEventCh = Integer.parseInt(eventChStr);
                    }
                } catch (Exception ignored) {
                }

                byte[] decDidBytes = new byte[128];
                new com.ndt.ppcs_api.a();
                com.ndt.ppcs_api.a.b("YOUR_DID_DECRYPT_KEY".getBytes(), encDidStr.getBytes(), decDidBytes, 128);
                String decDid = (new String(decDidBytes)).trim();
                ConfigUtil.putString(decDid, qrCode);
                Log.i(this.TAG, "scan newStr decDid : " + decDid + " , type : " + type + " , code : " + code + " , name : " + devNickName + " , eventCh : " + pushEventCh);
                // The decoded id must still contain exactly two dashes, or showNicknameDialog
                // shows the error dialog.
                this.showNicknameDialog(decDid, type, pushEventCh);
            } else if (qrCode.contains("-") && qrCode.length() < 26) {
                this.showNicknameDialog(qrCode, 1, 0);
            } else {
                this.showErrorDialog();
            }
        }

    }
}

/*
 * Drives a request-and-reply exchange with App.doorBell. Each user action calls a doorBell method,
 * usually with the spinner shown, and the answer arrives later as a PlayerEvent on the main
 * thread, where onPlayerEvent picks the case by event.type. sharingUser and removingUser carry the
 * pending request's details from the call to its reply. EventBus registration is taken in
 * initViews and onStart and dropped in onStop, release and finish, so replies that arrive while
 * the screen is stopped are not handled here.
 */
package com.welletix.menling.mian.live.share;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welletix.menling.R;
import com.welletix.menling.base.BaseActivity;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.event.PlayerEvent;
import com.welletix.menling.mian.live.share.adapter.ShareAdapter;
import com.welletix.menling.ui.customDialog.QrCodeDialog;
import com.welletix.menling.ui.customDialog.TextInputDialog;
import com.welletix.menling.ui.customDialog.TextMessageDialog;
import com.welletix.menling.util.ConfigUtil;
import com.welletix.menling.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users the device on App.doorBell shares with: lists them, adds one (its share code is shown as a
 * QR code for the other phone's scanner) and removes one. LivePlayerActivity and RelaySetUpActivity
 * open it with DEVICE after the admin login; the connection stays theirs, so leaving this screen
 * neither disconnects nor clears App.doorBell.
 */
public class ShareActivity extends BaseActivity {

    /** One authorised user as the device lists it; neither field is null. */
    public static class AuthUser {
        public String name;
        public String id;
    }

    /**
     * Handed to ShareAdapter in initData; changed only inside onPlayerEvent, and each change is
     * followed by notifyDataSetChanged.
     */
    private final List<AuthUser> users = new ArrayList<>();
    private ShareAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * showQrCode reads devCode, devType and pushEventCH from it, so the DEVICE extra has to be
     * present before a share code is requested.
     */
    private Device device;
    /** Name sent with the last getAuthCode, put into the QR code with the code that comes back. */
    private String sharingUser;
    /** Row sent with the last removeAuthUser, taken off the list when the device confirms. */
    private AuthUser removingUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupToolbar(findViewById(R.id.toolbar));
        device = (Device) getIntent().getSerializableExtra("DEVICE");
        RecyclerView recyclerView = findViewById(R.id.share_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The phone logs in with its UUID as user id, so its own row gets no delete button.
        adapter = new ShareAdapter(this, users, ConfigUtil.getString("UUID"));
        // The click reports a list position, and confirmRemove looks the row up in users at that
        // index.
        adapter.setOnItemClickListener(this::confirmRemove);
        recyclerView.setAdapter(adapter);
        // finish, overridden below, also unregisters from EventBus and plays the slide-out
        // animation.
        findViewById(R.id.return_back).setOnClickListener(v -> finish());
        findViewById(R.id.share_add).setOnClickListener(v -> askUserName());
    }

    @Override
    protected void initViews() {
        progressDialog = new ProgressDialog(this);
        // Cancelable, so the back key can close the spinner while a request is still pending; the
        // reply is still handled when it arrives.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // EventBus throws if an object registers twice, which is why onStart checks isRegistered
        // before registering.
        EventBus.getDefault().register(this);
        // Without a doorBell nothing can be asked, so the screen goes straight to the modal device
        // error, which also sets the relayFinish result.
        if (App.doorBell == null) {
            showErrorDialog(getString(R.string.device_state_error), true);
        } else {
            progressDialog.show();
            // The list comes back as a type-4 event, which also closes the spinner.
            App.doorBell.getAuthUsers();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // In step with the callers, which also leave EventBus while they are not in front.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Starts the add flow. The name is kept in sharingUser because the type-3 handler builds the
     * QR text from that field, not from the event.
     */
    private void askUserName() {
        // A blank entry takes the hint as the name.
        new TextInputDialog(this)
                .setTitleText(getString(R.string.share_user_name))
                .setHint(getString(R.string.share_user_hint))
                .setConfirmListener(name -> {
                    // A second add before the first reply overwrites this, so the QR code would
                    // carry the later name.
                    sharingUser = name;
                    progressDialog.show();
                    App.doorBell.getAuthCode(name);
                })
                .show();
    }

    /**
     * position must be a valid index into users. The row object is captured now and later removed
     * by identity, because AuthUser keeps Object's equals.
     */
    private void confirmRemove(int position) {
        final AuthUser user = users.get(position);
        new TextMessageDialog(this)
                .setTitleText(getString(R.string.remind))
                .setMessageText(getString(R.string.share_delete_confirm, user.name))
                .setActionListener(new TextMessageDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        removingUser = user;
                        // Only the name is sent; the reply comes as type 5, and no spinner is
                        // shown while waiting.
                        App.doorBell.removeAuthUser(user.name);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /**
     * The query form CaptureActivity.handleQrCodeText reads, keys in its order:
     * c=code&d=encrypted did&n=user&t=device type&s=push channel. DoorBell later logs in with the
     * c and n parts.
     */
    private void showQrCode(String userName, String authCode) {
        // Output buffer for the call below. Bytes it does not fill stay zero.
        byte[] encDid = new byte[128];
        com.ndt.ppcs_api.a.a("YOUR_DID_DECRYPT_KEY".getBytes(), device.devCode.getBytes(), encDid, 128);
        // trim removes every char up to U+0020, U+0000 included, so the zero padding left in
        // encDid is dropped before the text is built.
        String qrText = "c=" + authCode + "&d=" + new String(encDid).trim() + "&n=" + userName
                + "&t=" + device.devType + "&s=" + device.pushEventCH;
        // Used as the pixel size of both the matrix and the bitmap; if it came out as 400, pixels
        // would hold 400 * 400 = 160000 entries.
        int size = ToastUtil.dp2px(200);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // matrix.get takes column then row, while pixels is row-major, hence y * size
                    // + x; with size 400, x=3 and y=2 land at index 803.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The stride equals size because each run of size entries in pixels is exactly one
            // bitmap row.
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            new QrCodeDialog(this).setQrBitmap(bitmap).show();
        } catch (WriterException e) {
            e.printStackTrace();
            ToastUtil.show(getString(R.string.p2p_operate_fail), false);
        }
    }

    /**
     * MAIN thread mode lets the handler touch views and the adapter directly. Events of any type
     * not listed fall through the switch and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(PlayerEvent event) {
        switch (event.type) {
            case 3: // share code for the new user
                progressDialog.dismiss();
                if (event.code == 0) {
                    showQrCode(sharingUser, event.text);
                    // Asks for the list again as soon as the code arrives; the fresh list is
                    // handled in case 4.
                    App.doorBell.getAuthUsers();
                } else if (event.errorType == 15) {
                    // Not a device error, so no result is set; confirming still closes the screen.
                    showErrorDialog(getString(R.string.set_error_many_prople), false);
                } else {
                    ToastUtil.show(getString(R.string.p2p_operate_fail), false);
                }
                break;
            case 4: // user list: [{"name":..,"id":..},...]
                progressDialog.dismiss();
                // Tested before value, so a reply with errorType 15 gets the dialog even if it
                // also carries a value.
                if (event.errorType == 15) {
                    showErrorDialog(getString(R.string.set_error_many_prople), false);
                } else if (event.value == null) {
                    ToastUtil.show(getString(R.string.p2p_operate_fail), false);
                } else {
                    // Cleared before parsing. On malformed JSON the list keeps only the entries
                    // read before the exception, possibly none, and the adapter is still rebound.
                    users.clear();
                    try {
                        JSONArray list = new JSONArray(event.value);
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            AuthUser user = new AuthUser();
                            // optString returns an empty string instead of throwing when a key is
                            // missing, so a partial entry still becomes a row; for example
                            // {"name":"a"} gives name a and an empty id.
                            user.name = item.optString("name");
                            user.id = item.optString("id");
                            users.add(user);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case 5: // user removed
                if (event.code == 0) {
                    // If nothing was confirmed, removingUser is null and remove finds no match, so
                    // the list is unchanged.
                    users.remove(removingUser);
                    // Rows hold the position they were bound with, so all of them are bound again.
                    adapter.notifyDataSetChanged();
                } else if (event.errorType == 15) {
                    showErrorDialog(getString(R.string.set_error_many_prople), false);
                } else {
                    ToastUtil.show(getString(R.string.p2p_operate_fail), false);
                }
                break;
            // Handled like a missing doorBell: a modal error that sets the relayFinish result and
            // closes the screen on confirm.
            case 13:
                showErrorDialog(getString(R.string.device_state_error), true);
                break;
            case 15:
                // The same dialog as the errorType 15 checks above, here for an event whose type
                // itself is 15.
                showErrorDialog(getString(R.string.set_error_many_prople), false);
                break;
        }
    }

    /**
     * Modal; its confirm closes this screen. A device error also returns relayFinish=true, which
     * closes RelaySetUpActivity as well (LivePlayerActivity does not ask for a result).
     */
    private void showErrorDialog(String msg, final boolean deviceError) {
        // Closes a pending spinner first so it does not stay over the dialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (deviceError) {
            setResult(RESULT_OK, new Intent().putExtra("relayFinish", true));
        }
        TextMessageDialog dialog = new TextMessageDialog(this)
                .hideCancelButton()
                .disableTouchOutsideCancel()
                .setTitleText(getString(R.string.remind))
                .setMessageText(msg)
                .setActionListener(new TextMessageDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // setCancelable(false) stops the back key from dismissing the dialog, so confirm, which
        // finishes the screen, is the way out.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void release() {
        // The isRegistered check makes this a no-op when onStop or finish has already
        // unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void finish() {
        // Unregisters before the activity ends, so replies still on their way are not delivered to
        // a finishing screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.finish();
        // Comes after super.finish so that the given animations are the ones used for this exit.
        overridePendingTransition(R.anim.hold, R.anim.slide_to_right);
    }
}

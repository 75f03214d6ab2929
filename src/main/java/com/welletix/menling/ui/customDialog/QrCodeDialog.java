/*
 * Shows a QR bitmap in a dialog with a confirm button and a cancel icon. The bitmap and listener
 * come from chained setters that must run before the dialog is shown, because onCreate reads the
 * bitmap once. Confirm runs the listener and then dismisses; the cancel icon or a tap outside just
 * dismisses.
 */
package com.welletix.menling.ui.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welletix.menling.R;

public final class QrCodeDialog extends Dialog implements View.OnClickListener {

  /**
   * Read only in onCreate, so setting a new bitmap after the dialog has been created does not
   * change the image.
   */
  private Bitmap qrBitmap;
  private QrConfirmListener confirmListener;

  public QrCodeDialog(Context context) {
    super(context, R.style.customDialog);
  }

  public final QrCodeDialog setQrBitmap(Bitmap bitmap) {
    this.qrBitmap = bitmap;
    return this;
  }

  @Override protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alert_generate_code);
    setCanceledOnTouchOutside(true);

    Button confirmButton = (Button) findViewById(R.id.alert_confirm);
    confirmButton.setOnClickListener(this);
    ImageView cancelButton = (ImageView) findViewById(R.id.alert_cancel);
    cancelButton.setOnClickListener(this);
    ImageView codeView = (ImageView) findViewById(R.id.img_qr_code);
    codeView.setImageBitmap(this.qrBitmap);
  }

  @Override public final void onClick(View v) {
    switch (v.getId()) {
      case R.id.alert_confirm:
        // The listener is optional; confirm dismisses the dialog either way.
        if (confirmListener != null) {
          confirmListener.onConfirm();
        }
        dismiss();
        break;
      case R.id.alert_cancel:
        dismiss();
        break;
    }
  }

  public final QrCodeDialog setConfirmListener(QrConfirmListener listener) {
    this.confirmListener = listener;
    return this;
  }

  public interface QrConfirmListener {
    void onConfirm();
  }
}

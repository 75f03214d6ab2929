/*
 * Shows a title and a message with a confirm button and a cancel icon, and reports which one was
 * pressed through a single ActionListener. Chained setters store options that onCreate applies
 * once, so they must be set before the dialog is first shown. Each button calls its callback, if a
 * listener is set, and then dismisses the dialog.
 */
package com.welletix.menling.ui.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.menling.R;

public final class TextMessageDialog extends Dialog implements View.OnClickListener {

  private String title;
  private String message;
  /**
   * Optional; when it is null, both buttons still dismiss the dialog.
   */
  private ActionListener actionListener;

  private boolean cancelHidden = false;
  private boolean touchOutsideCancel = true;

  public TextMessageDialog(Context context) {
    super(context, R.style.customDialog);
  }

  public final TextMessageDialog setTitleText(String str) {
    this.title = str;
    return this;
  }

  public final TextMessageDialog setMessageText(String str) {
    this.message = str;
    return this;
  }

  public final TextMessageDialog hideCancelButton() {
    this.cancelHidden = true;
    return this;
  }

  public final TextMessageDialog disableTouchOutsideCancel() {
    this.touchOutsideCancel = false;
    return this;
  }

  @Override protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alert_text_msg);
    // When allowed, a tap outside closes the dialog without calling onCancel, which runs only from
    // the cancel icon.
    setCanceledOnTouchOutside(touchOutsideCancel);

    TextView titleView = (TextView) findViewById(R.id.alert_title);
    TextView msgView = (TextView) findViewById(R.id.alert_msg);
    Button confirmButton = (Button) findViewById(R.id.alert_confirm);
    confirmButton.setOnClickListener(this);
    ImageView cancelButton = (ImageView) findViewById(R.id.alert_cancel);
    cancelButton.setOnClickListener(this);

    // Unlike the title, the message is set unconditionally, so a null message replaces the
    // layout's text with empty text.
    msgView.setText(this.message);

    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
    }
    if (cancelHidden) {
      cancelButton.setVisibility(View.GONE);
    }
  }

  @Override public final void onClick(View v) {
    switch (v.getId()) {
      case R.id.alert_confirm:
        if (actionListener != null) {
          actionListener.onConfirm();
        }
        dismiss();
        break;
      case R.id.alert_cancel:
        if (actionListener != null) {
          actionListener.onCancel();
        }
        dismiss();
        break;
    }
  }

  public final TextMessageDialog setActionListener(ActionListener actionListener) {
    this.actionListener = actionListener;
    return this;
  }

  public interface ActionListener {
    void onConfirm();

    void onCancel();
  }
}

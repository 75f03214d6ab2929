/*
 * Asks for one line of text in a dialog and hands the result to a confirm callback. Chained
 * setters only store options in fields, and onCreate applies them once, so they must be called
 * before the dialog is first shown. Confirm passes the trimmed text, or the hint as a default, to
 * ConfirmListener. The cancel icon calls CancelListener. Both then dismiss.
 */
package com.welletix.menling.ui.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.menling.R;

public final class TextInputDialog extends Dialog implements View.OnClickListener {

  private EditText inputField;

  private ConfirmListener confirmListener;
  private CancelListener cancelListener;

  private TextView titleView;
  private Button confirmButton;
  private ImageView cancelButton;

  private TextWatcher textWatcher;

  private String title;
  private String hint;
  /**
   * -1 means no override, so the layout's own input type is kept.
   */
  private int inputType = -1;

  private boolean cancelHidden = false;
  private boolean touchOutsideCancel = true;

  public TextInputDialog(Context context) {
    super(context, R.style.customDialog);
  }

  public final TextInputDialog setTitleText(String str) {
    this.title = str;
    return this;
  }

  public final TextInputDialog setHint(String str) {
    this.hint = str;
    return this;
  }

  /**
   * Combines the text class with the password variation, so the field masks what is typed.
   */
  public final TextInputDialog setPasswordMode() {
    this.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    return this;
  }

  public final TextInputDialog disableTouchOutsideCancel() {
    this.touchOutsideCancel = false;
    return this;
  }

  public final TextInputDialog hideCancelButton() {
    this.cancelHidden = true;
    return this;
  }

  public final TextInputDialog setTextWatcher(TextWatcher textWatcher) {
    this.textWatcher = textWatcher;
    return this;
  }

  /**
   * Null until onCreate has run, because the field is looked up in the inflated layout there.
   */
  public final EditText getInputField() {
    return inputField;
  }

  @Override protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alert_text_input);
    // When false, a tap outside does nothing. When true, it closes the dialog without calling
    // CancelListener, which runs only from the cancel icon.
    setCanceledOnTouchOutside(touchOutsideCancel);
    titleView = (TextView) findViewById(R.id.alert_title);
    inputField = (EditText) findViewById(R.id.alert_input);
    confirmButton = (Button) findViewById(R.id.alert_confirm);
    confirmButton.setOnClickListener(this);
    cancelButton = (ImageView) findViewById(R.id.alert_cancel);
    cancelButton.setOnClickListener(this);

    if (this.inputType != -1) {
      this.inputField.setInputType(this.inputType);
    }
    this.inputField.setHint(hint);

    // A null or empty title leaves the text that the layout gives the title view.
    if (!TextUtils.isEmpty(title)) {
      this.titleView.setText(title);
    }
    if (textWatcher != null) {
      this.inputField.addTextChangedListener(textWatcher);
    }

    // GONE takes the icon out of the layout. The dialog can still close through confirm, or
    // through a tap outside unless disableTouchOutsideCancel was called.
    if (cancelHidden) {
      this.cancelButton.setVisibility(View.GONE);
    }
  }

  @Override public final void onClick(View v) {
    switch (v.getId()) {
      case R.id.alert_confirm:
        if (confirmListener != null) {
          // Input is trimmed, and a blank entry falls back to the trimmed hint if one is set, so
          // the hint works as the default answer.
          String inputString = inputField.getText().toString().trim();
          if (inputString.equals("") && inputField.getHint() != null) {
            inputString = inputField.getHint().toString().trim();
          }
          confirmListener.onConfirm(inputString);
        }
        dismiss();
        break;
      case R.id.alert_cancel:
        // The cancel listener is optional; the dialog is dismissed whether or not one is set.
        if (cancelListener != null) {
          cancelListener.onCancel();
        }
        dismiss();
        break;
    }
  }

  public final TextInputDialog setConfirmListener(ConfirmListener confirmListener) {
    this.confirmListener = confirmListener;
    return this;
  }

  public final TextInputDialog setCancelListener(CancelListener cancelListener) {
    this.cancelListener = cancelListener;
    return this;
  }

  public interface ConfirmListener {
    void onConfirm(String input);
  }

  public interface CancelListener {
    void onCancel();
  }
}

/*
 * An indeterminate progress dialog with the beautifying text. Back and outside touches cannot
 * cancel it, so whoever shows it must dismiss it.
 */
package com.telvivan.selfiebeauty.camera.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.telvivan.selfiebeauty.camera.R;

/**
 * Says that the photo is being beautified.
 */
public class BeautyIndicatorDialog extends ProgressDialog {
  public BeautyIndicatorDialog(Context context) {
    super(context);
    setMessage(context.getString(R.string.beautifying));
    setIndeterminate(true);
    setCancelable(false);
  }
}

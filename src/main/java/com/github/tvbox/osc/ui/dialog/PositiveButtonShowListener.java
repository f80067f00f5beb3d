/*
 * Installs a RangeInputClickListener on the dialog's positive button once the dialog is shown. It
 * waits for onShow because getButton returns the button only after the AlertDialog has been built.
 * Setting the listener on the button itself replaces the default handler, which would dismiss the
 * dialog whatever the input.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import callback.ValueCallback;

public final class PositiveButtonShowListener implements DialogInterface.OnShowListener {

  public final AlertDialog dialog;
  public final EditText input;
  public final int min;
  public final int max;
  public final ValueCallback callback;
  public final Context context;

  public PositiveButtonShowListener(
      int min, int max, ValueCallback callback, Context context, EditText input, AlertDialog dialog) {
    this.dialog = dialog;
    this.input = input;
    this.min = min;
    this.max = max;
    this.callback = callback;
    this.context = context;
  }

  @Override
  public void onShow(DialogInterface dialogInterface) {
    View positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    positiveButton.setOnClickListener(
        new RangeInputClickListener(min, max, callback, context, input, dialog));
  }
}

/*
 * Static helpers for one shared loading dialog and for toasts. The loading dialog is kept in the
 * DialogUtils instance held by ProxyManager.proxyProbe, so showLoading and dismissLoading work on
 * the same field for every caller. showLoading dismisses any earlier dialog before replacing it.
 * The toast helpers skip empty text and a zero resource id.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import builder.AlertDialogBuilder;
import com.github.tvbox.osc.R;
import app.util.AppUtils;
import app.util.ProxyManager;
import app.util.Toast;

public final class DialogUtils {

  public AlertDialog loadingDialog;

  public static void dismissLoading() {
    DialogUtils helper = ProxyManager.proxyProbe;
    // Any exception thrown by dismiss is swallowed, so this can be called whether or not a dialog
    // is showing.
    try {
      if (helper.loadingDialog != null) {
        helper.loadingDialog.dismiss();
      }
    } catch (Exception ignored) {
    }
  }

  public static String errorMessage(int resId, Throwable error) {
    // Example: resource text "Load failed" with message "timeout" gives "Load failed\ntimeout"; a
    // null or empty message gives the resource text alone.
    return TextUtils.isEmpty(error.getMessage()) ? AppUtils.getString2(resId) :
        AppUtils.getString2(resId) + '\n' + error.getMessage();
  }

  public static void showLoading(Context context) {
    dismissLoading();
    DialogUtils helper = ProxyManager.proxyProbe;
    View rootView = LayoutInflater.from(context).inflate(R.layout.ok_progress_bar, null, false);
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    ProgressBar progressBar = (ProgressBar) rootView;
    helper.loadingDialog = new AlertDialogBuilder(context, 0)
        .setView(progressBar)
        .create();
    // The transparent window background leaves only the progress bar visible.
    helper.loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    helper.loadingDialog.show();
  }

  public static void showToast(String message) {
    if (!TextUtils.isEmpty(message)) {
      Toast.show(message);
    }
  }

  public static void showToastResource(int resId) {
    if (resId != 0) showToast(AppUtils.getString2(resId));
  }
}

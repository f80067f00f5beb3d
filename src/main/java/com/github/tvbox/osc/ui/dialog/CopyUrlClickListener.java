/*
 * Copies the control URL from SpeedCore to the system clipboard on click and shows a toast
 * resource; a failure while getting the clipboard or setting the clip is only printed as a stack
 * trace.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import app.speed.SpeedCore;

import com.github.tvbox.osc.App;

public final class CopyUrlClickListener implements View.OnClickListener {
    public CopyUrlClickListener() { }

    @Override
    public void onClick(View view) {
        // The URL is read before the try block, so an exception thrown by SpeedCore.controlUrl is
        // not caught here.
        String baseUrl = SpeedCore.controlUrl();
        try {
            ClipboardManager clipboard = (ClipboardManager) App.instance.getSystemService("clipboard");
            ClipData clipData = ClipData.newPlainText("", baseUrl);
            clipboard.setPrimaryClip(clipData);
            DialogUtils.showToastResource(2131951682);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

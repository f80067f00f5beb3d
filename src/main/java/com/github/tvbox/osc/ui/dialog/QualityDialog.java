package com.github.tvbox.osc.ui.dialog;

import android.app.Dialog;

/**
 * The quality chooser of the video screen: its dialog and the screen (listener) the chosen quality
 * is played on.
 */
public final class QualityDialog {
    public final Dialog dialog;
    public final Object listener;

    public QualityDialog(Dialog dialog, Object listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}

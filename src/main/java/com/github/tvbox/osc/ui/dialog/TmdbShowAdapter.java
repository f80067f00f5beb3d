/*
 * When SourceStatusDialog's dialog is dismissed, this removes the pending CoreFetchRunnable held
 * in lock from the Handler in handlerOrQueue and clears released. It also dismisses any second
 * AlertDialog kept in flushingEvents and drops the reference to it.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

public final class TmdbShowAdapter implements DialogInterface.OnDismissListener {
    public final SourceStatusDialog dialog;

    public TmdbShowAdapter(SourceStatusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dlg) {
        SourceStatusDialog dialog1 = dialog;
        ((Handler) dialog1.handlerOrQueue).removeCallbacks((CoreFetchRunnable) dialog1.lock);
        dialog1.released = false;
        AlertDialog d = (AlertDialog) dialog1.flushingEvents;
        if (d != null) {
            d.dismiss();
            dialog1.flushingEvents = null;
        }
    }
}

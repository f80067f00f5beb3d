package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;
import android.os.Handler;

/**
 * On dismiss, stops the pending refresh, clears released and dismisses any pending dialog.
 */
public final class TmdbShowAdapter implements DialogInterface.OnDismissListener {
    public final SourceStatusDialog dialog;

    public TmdbShowAdapter(SourceStatusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dlg) {
        SourceStatusDialog dialog1 = dialog;
        ((Handler) dialog1.handler).removeCallbacks((RefreshRunnable) dialog1.lock);
        dialog1.released = false;
        f.A_2 d = (f.f_2) dialog1.pending;
        if (d != null) {
            d.dismiss();
            // Cleared so a later dismiss does not dismiss the same dialog again.
            dialog1.pending = null;
        }
    }
}

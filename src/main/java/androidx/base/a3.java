package androidx.base;

import android.view.View;

import com.github.tvbox.osc.ui.dialog.CastListDialog;

/**
 * The cast dialog's buttons. Kind 0: close; kind 1: refresh, a new search.
 */
public final class a3 implements View.OnClickListener {

    private final CastListDialog dialog;
    private final int kind;

    public a3(CastListDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            dialog.dismiss();
        } else {
            dialog.startSearch();
        }
    }
}

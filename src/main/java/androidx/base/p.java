package androidx.base;

import android.view.View;

import com.github.tvbox.osc.ui.dialog.CastListDialog;

/**
 * Kind 9: the cast dialog's search timed out with no device: the empty state, refresh enabled.
 * The search keeps running, so a device answering later still fills the list.
 */
public final class p implements Runnable {

    private final CastListDialog dialog;
    private final int kind;

    public p(CastListDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 9 || dialog.dismissed || !dialog.devices.isEmpty()) return;
        dialog.refreshButton.setEnabled(true);
        dialog.subtitleText.setText("未发现可投屏的设备");
        dialog.loadingView.setVisibility(View.GONE);
        dialog.recyclerView.setVisibility(View.GONE);
        dialog.emptyView.setVisibility(View.VISIBLE);
        dialog.errorView.setVisibility(View.GONE);
    }
}

package app.async;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.dialog.DialogUtils;

/** Forwards a failure message to the callback unless the request is stale. */
public final class ErrorNotifier implements Runnable {
    public final int kind;
    public final VodConfig target;
    public final int arg;
    public final com.google.android.material.datepicker.c notifier;
    public final Throwable error;

    public ErrorNotifier(VodConfig target, int arg, com.google.android.material.datepicker.c notifier,
                  Throwable error, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.notifier = notifier;
        this.error = error;
    }

    @Override
    public final void run() {
        // Kind 0 reports a VOD config that failed to parse, any other kind one that failed to load.
        // Both are skipped when arg is stale.
        switch (kind) {
            case 0 -> { if (!target.isStale(arg)) notifier.x(DialogUtils.errorMessage(R.string.error_epg, error)); }
            default -> { if (!target.isStale(arg)) notifier.x(DialogUtils.errorMessage(R.string.error_live, error)); }
        }
    }
}

package app.async;

/**
 * Notifies the callback unless the request is stale.
 * {@code kind}: 0 calls {@code x("")}, otherwise {@code A()}.
 */
public final class ResultNotifier implements Runnable {
    public final int kind;
    public final VodConfig target;
    public final int arg;
    public final com.google.android.material.datepicker.c notifier;

    public ResultNotifier(VodConfig target, int arg, com.google.android.material.datepicker.c notifier,
                   int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        // Each callback fires only while arg is not stale, so completions of a superseded request
        // are dropped.
        switch (kind) {
            case 0 -> { if (!target.isStale(arg)) notifier.x(""); }
            default -> { if (!target.isStale(arg)) notifier.A(); }
        }
    }
}

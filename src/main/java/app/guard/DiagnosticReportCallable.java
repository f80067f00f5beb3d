package app.guard;

import android.content.Context;

import com.github.tvbox.osc.ui.activity.HomeGuardActivity;

import java.util.concurrent.Callable;

/**
 * Produces the diagnostic report off the calling thread. kind 0 and every other value return the
 * same report.
 */
public final class DiagnosticReportCallable implements Callable {
    public final int kind;
    public final Context appContext;

    public DiagnosticReportCallable(Context context, int kind) {
        this.kind = kind;
        this.appContext = context;
    }

    @Override
    public Object call() {
        Context context = this.appContext;
        switch (this.kind) {
            case 0:
                return HomeGuardHelper.buildDiagnosticReport(context);
            default:
                int pendingAction = HomeGuardActivity.pendingAction;
                return HomeGuardHelper.buildDiagnosticReport(context);
        }
    }
}

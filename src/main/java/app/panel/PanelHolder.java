package app.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

/**
 * Holds a panel view that is shown in its own dialog (see SwitchRunnable kind 5).
 */
public final class PanelHolder {

    public final Panel panel;

    public PanelHolder(Context context) {
        panel = new Panel(context);
    }

    public static final class Panel extends FrameLayout implements DialogInterface.OnDismissListener {

        /** The DialogUtils whose dialog shows the panel, null while it is not shown. */
        public Object dialog;
        /** The posted task that shows the panel (a SwitchRunnable of kind 5 on the holder). */
        public Runnable showTask;

        Panel(Context context) {
            super(context);
        }

        @Override
        public void onDismiss(DialogInterface d) {
            dialog = null;
        }
    }
}

package app.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import app.ui.actions.SwitchRunnable;

/**
 * Holds a panel view that is shown in its own dialog (see SwitchRunnable kind 5).
 */
public final class PanelHolder {

    public final Panel panel;

    public PanelHolder(Context context) {
        panel = new Panel(context, this);
    }

    public static final class Panel extends FrameLayout implements DialogInterface.OnDismissListener {

        /** The DialogUtils whose dialog shows the panel, null while it is not shown. */
        public Object dialog;
        public final Runnable showTask;

        Panel(Context context, PanelHolder holder) {
            super(context);
            showTask = new SwitchRunnable(5, holder);
        }

        @Override
        public void onDismiss(DialogInterface d) {
            dialog = null;
        }
    }
}

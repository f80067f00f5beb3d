package app.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.github.tvbox.osc.ui.dialog.DialogUtils;

/**
 * Holds a panel view that is shown in its own dialog (see SwitchRunnable kind 5).
 */
public final class PanelHolder {

    public final Panel panel;

    public PanelHolder(Context context) {
        panel = new Panel(context);
    }

    public static final class Panel extends FrameLayout implements DialogInterface.OnDismissListener {

        /** The dialog showing the panel, null while it is not shown. */
        public DialogUtils dialog;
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

/*
 * Show listener for the port dialog that takes over its positive button. The handler can only be
 * swapped after the dialog is shown, when getButton returns the created button; from then on,
 * PortConfirmClickListener decides whether the dialog is dismissed.
 */
package app.ui.actions;

import android.content.DialogInterface;
import android.widget.EditText;

import com.github.tvbox.osc.ui.activity.HomeGuardActivity;
import androidx.appcompat.app.AlertDialog;

public final class PortDialogShowListener implements DialogInterface.OnShowListener {
    public final HomeGuardActivity activity;
    public final AlertDialog dialog;
    public final EditText portInput;
    public final boolean fromSettings;

    public PortDialogShowListener(EditText portInput, HomeGuardActivity activity, AlertDialog dialog, boolean fromSettings) {
        this.activity = activity;
        this.dialog = dialog;
        this.portInput = portInput;
        this.fromSettings = fromSettings;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Replace the positive button's handler so invalid input keeps the dialog open.
        final HomeGuardActivity activity = this.activity;
        final AlertDialog dialog = this.dialog;
        final EditText portInput = this.portInput;
        final boolean fromSettings = this.fromSettings;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PortConfirmClickListener(portInput, activity, dialog, fromSettings));
    }
}

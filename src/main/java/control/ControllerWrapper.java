package control;

import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * Moves D-pad focus from a dialog's content to one of its buttons.
 */
public final class ControllerWrapper {
    private ControllerWrapper() {
    }

    /** Focuses the dialog's button `which` (DialogInterface.BUTTON_*); false if it has none. */
    public static boolean navigate(AlertDialog dialog, int which) {
        Button button = dialog.getButton(which);
        return button != null && button.getVisibility() == Button.VISIBLE && button.requestFocus();
    }
}

/*
 * Positive-button handler for the port dialog: it checks the typed port, saves it and starts a
 * background connection session. The dialog closes only on valid input. A new session is created,
 * reset and handed to GuardTask on a background thread only when the activity has none running.
 */
package app.ui.actions;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.HomeGuardActivity;
import androidx.appcompat.app.AlertDialog;
import app.guard.HomeGuardSetup;

public final class PortConfirmClickListener implements View.OnClickListener {
    public final HomeGuardActivity activity;
    public final EditText portInput;
    public final AlertDialog dialog;
    public final boolean fromSettings;

    public PortConfirmClickListener(EditText portInput, HomeGuardActivity activity, AlertDialog dialog, boolean fromSettings) {
        this.activity = activity;
        this.portInput = portInput;
        this.dialog = dialog;
        this.fromSettings = fromSettings;
    }

    @Override
    public final void onClick(View view) {
        final EditText portInput = this.portInput;
        final HomeGuardActivity activity = this.activity;
        final AlertDialog dialog = this.dialog;
        // Empty or non-numeric text leaves port at 0, which the range check rejects. For example,
        // "5555" passes, while "70000" or an empty field sets an error and keeps the dialog open.
        int port = 0;
        try {
            port = Integer.parseInt(portInput.getText().toString().trim());
        } catch (NumberFormatException ignored) {
        }
        if (port < 1 || port > 65535) {
            portInput.setError(activity.getString(R.string.home_guard_invalid_port));
            return;
        }
        dialog.dismiss();
        // The port is saved even when a session is already running, so the new value is stored
        // either way.
        activity.getSharedPreferences("home_guard_setup", Context.MODE_PRIVATE)
                .edit()
                .putInt("port", port)
                .apply();
        // Start a new session only when none is running.
        if (activity.activeSession == null) {
            final HomeGuardSetup session = new HomeGuardSetup(activity);
            // The session is stored on the activity and the log is cleared before the UI refresh,
            // so the status dialog opens showing only this session's messages.
            activity.activeSession = session;
            activity.sessionClosed = false;
            activity.logBuilder.setLength(0);
            final boolean fromSettings = this.fromSettings;
            activity.appendLog(activity.getString(
                    fromSettings ? R.string.home_guard_connect_saved : R.string.home_guard_port_starting));
            activity.updateUiState();
            activity.showStatusDialog();
            // The connection runs off the main thread with the same session object that is stored
            // on the activity.
            App.runOnBackground(new GuardTask(activity, session, port, fromSettings));
        }
    }
}

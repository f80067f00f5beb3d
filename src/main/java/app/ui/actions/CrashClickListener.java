/*
 * Handles both buttons of the crash screen, choosing its action by the kind number fixed at
 * construction. Kind 0 shows the crash details in a dialog whose button copies them to the
 * clipboard. Any other kind asks CrashCatcher for the configuration carried in the activity's
 * intent and restarts with it. Both paths read from the same CrashActivity intent.
 */
package app.ui.actions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.CrashActivity;

import java.util.Objects;

public final class CrashClickListener implements View.OnClickListener {
    public final int type;
    public final CrashActivity activity;

    public CrashClickListener(CrashActivity crashActivity, int type) {
        this.type = type;
        this.activity = crashActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        CrashActivity crashActivity = this.activity;
        switch (this.type) {
            case 0: {
                int flag = CrashActivity.UNUSED_FLAG;
                AlertDialog.Builder builder = new AlertDialog.Builder(crashActivity);
                builder.setTitle(R.string.acts_error_detail_title);
                // The details string is built once and captured by the copy button's lambda, so
                // the clipboard gets exactly the text the dialog shows.
                String details = CrashCatcher.instance.details(crashActivity, crashActivity.getIntent());
                builder.setMessage(details);
                // The copy button puts the details on the clipboard.
                builder.setPositiveButton(R.string.errcor_info_copy_button, (dialog, which) ->
                        ((ClipboardManager) crashActivity.getSystemService(Context.CLIPBOARD_SERVICE))
                                .setPrimaryClip(ClipData.newPlainText("error", details))).show();
                return;
            }
            default: {
                int flag = CrashActivity.UNUSED_FLAG;
                // If CrashCatcher finds no configuration in the intent, the requireNonNull below
                // throws a NullPointerException before restart is called.
                a2.a_2 config = CrashCatcher.instance.config(crashActivity.getIntent());
                Objects.requireNonNull(config);
                CrashCatcher.instance.restart(crashActivity, config);
                return;
            }
        }
    }
}

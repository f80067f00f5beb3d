/*
 * Sends a click to one of several screens, chosen by the kind code given at construction, and
 * casts target to the class that code names. A kind paired with a target of another class throws
 * ClassCastException when the click happens. Each case does its one action and returns. Any code
 * not handled does nothing.
 */
package app.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.activity.TmdbPersonActivity;
import com.github.tvbox.osc.ui.activity.TmdbSearchActivity;
import com.github.tvbox.osc.ui.dialog.ChooserDialogFragment;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.github.tvbox.osc.ui.dialog.TextEditDialog;
import com.google.android.material.textfield.TextInputEditText;

import app.dialogs.ControllerWrapper;

/**
 * One click listener for several screens; kind selects the target's type:
 * 10 ControllerWrapper (neutral button: copy the message), 12 TextEditDialog (confirm),
 * 13 ChooserDialogFragment (close),
 * 16 HomeActivity (retry loading), 18 TmdbPersonActivity (expand/collapse the biography),
 * 19 TmdbSearchActivity (search again).
 */
public final class ConfigClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ConfigClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 10: {
                // The dialog field is cast to AlertDialog so that its standard message view can be
                // found. If a dialog has no view with android.R.id.message, the click does
                // nothing.
                AlertDialog dialog = (AlertDialog) ((ControllerWrapper) target).dialog;
                TextView message = dialog.findViewById(android.R.id.message);
                if (message == null) return;
                // Copies the message's current text under the clip label "text", then shows a
                // toast.
                ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", message.getText()));
                DialogUtils.showToast("已复制");
                return;
            }
            case 12: {
                TextEditDialog dialog = (TextEditDialog) target;
                // The text is trimmed before it is handed on, so "  abc " arrives as "abc". The
                // dialog is dismissed even when no presenter is set.
                String text = ((TextInputEditText) dialog.binding.secondary).getText().toString().trim();
                if (dialog.presenter != null) dialog.presenter.onTextConfirmed(text);
                dialog.dismiss();
                return;
            }
            case 13: {
                ChooserDialogFragment dialog = (ChooserDialogFragment) target;
                // The callback is optional. The dialog closes either way.
                if (dialog.callback != null) dialog.callback.onCleared();
                dialog.dismiss();
                return;
            }
            case 16:
                ((HomeActivity) target).retryHome();
                return;
            case 18: {
                TmdbPersonActivity activity = (TmdbPersonActivity) target;
                // The flag is flipped first and the new value is then passed to setBioExpanded, so
                // the field and the view stay in step. A second click reverses the change.
                activity.bioExpanded = !activity.bioExpanded;
                activity.setBioExpanded(activity.bioExpanded);
                return;
            }
            case 19:
                ((TmdbSearchActivity) target).showLoading();
                return;
            default:
                // Kind 4 (ControlsAnimator's expand/collapse buttons) belongs to a class that is
                // not in the build yet.
                return;
        }
    }
}

package app.dialogs;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.ui.dialog.DialogButtonsOnShowListener;

import app.util.ScaleManager;
import app.util.ScaledFrameLayout;
import dialogs.AlertDialogBuilder;

import java.lang.ref.WeakReference;

/**
 * Holder of a settings dialog's parts. A slider panel keeps its slider (and dialog); the display
 * area panel calls refresh() after each stored change; the message dialog (title, text and a link)
 * is built and shown by its constructor, with a neutral button that copies the text.
 */
public final class ControllerWrapper {
    public final Object dialog;
    public final View slider;

    public ControllerWrapper(Object dialog, View slider) {
        this.dialog = dialog;
        this.slider = slider;
    }

    /** Shows titleRes with the message and, when given, the url under it. */
    public ControllerWrapper(Activity activity, int titleRes, String message, String url) {
        String text = url == null || url.isEmpty() ? message : message + "\n\n" + url;
        AlertDialog alertDialog = new AlertDialogBuilder(activity, 0)
                .setTitle(titleRes)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(android.R.string.copy, null)
                .create();
        this.dialog = alertDialog;
        this.slider = null;
        // The neutral button is wired on show, so a click copies instead of closing the dialog.
        alertDialog.setOnShowListener(new DialogButtonsOnShowListener(0, this));
        alertDialog.show();
    }

    /** Lays every live scaled container out again with the stored display area. */
    public void refresh() {
        for (WeakReference<ScaledFrameLayout> ref : ScaleManager.containers) {
            ScaledFrameLayout container = ref.get();
            if (container != null) ScaleManager.fitChildToContainer(container);
        }
    }
}

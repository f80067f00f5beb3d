package app.dialogs;

import android.app.Activity;
import android.support.v4.media.session.p;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.ui.adapter.DispatchRunnable;
import com.github.tvbox.osc.ui.dialog.DialogButtonsOnShowListener;

import app.util.ScaleManager;
import app.util.ScaledFrameLayout;
import dialogs.AlertDialogBuilder;

import java.lang.ref.WeakReference;

/**
 * Holder of a settings dialog's parts. A slider panel keeps its slider (and dialog); the display
 * area panel calls refresh() after each stored change; the message dialog (title, text and a link)
 * is built and shown by its constructor, with a neutral button that copies the text and the text
 * scrolled to its end (DispatchRunnable kind 9).
 */
public final class ControllerWrapper {
    public final Object dialog;
    public final View slider;
    public final Object content;

    public ControllerWrapper(Object dialog, View slider) {
        this.dialog = dialog;
        this.slider = slider;
        this.content = null;
    }

    /**
     * Shows titleRes over the message and, when given, the url under it, in a scrolling text
     * (content: root over the scroll view m_3 and the text n) that starts scrolled to its end.
     */
    public ControllerWrapper(Activity activity, int titleRes, String message, String url) {
        String text = url == null || url.isEmpty() ? message : message + "\n\n" + url;
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        TextView textView = new TextView(activity);
        // The dialog's own message view is dropped when no message is set, so this text is the
        // one found under android.R.id.message (the copy button reads it).
        textView.setId(android.R.id.message);
        textView.setTextIsSelectable(true);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        textView.setText(text);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(textView);
        LinearLayout root = new LinearLayout(activity);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.content = new p(root, scrollView, textView, 24);
        AlertDialog alertDialog = new AlertDialogBuilder(activity, 0)
                .setTitle(titleRes)
                .setView(root)
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(android.R.string.copy, null)
                .create();
        this.dialog = alertDialog;
        this.slider = null;
        // The neutral button is wired on show, so a click copies instead of closing the dialog.
        alertDialog.setOnShowListener(new DialogButtonsOnShowListener(0, this));
        alertDialog.show();
        scrollView.post(new DispatchRunnable(9, this));
    }

    /** Lays every live scaled container out again with the stored display area. */
    public void refresh() {
        for (WeakReference<ScaledFrameLayout> ref : ScaleManager.containers) {
            ScaledFrameLayout container = ref.get();
            if (container != null) ScaleManager.fitChildToContainer(container);
        }
    }
}

/*
 * Routes a long press to one of several screens by an integer kind, and each case casts the stored
 * target to the type that case expects. Kinds 0 and 1 put a list adapter into delete mode, and
 * kind 2 starts a status refresh behind a progress dialog. Kinds 3 and 4 reset play speed, kind 5
 * opens the system caption settings, and kind 6 toggles list editing. Any other kind forwards the
 * press to a class long-click callback. Every case except 5 consumes the event.
 */
package com.github.tvbox.osc.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import alert.AlertBuilder;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.activity.CastActivity;
import com.github.tvbox.osc.ui.activity.HistoryActivity;
import com.github.tvbox.osc.ui.activity.KeepActivity;
import com.github.tvbox.osc.ui.activity.SettingCustomActivity;
import com.github.tvbox.osc.ui.activity.SettingPlayerActivity;
import com.github.tvbox.osc.ui.custom.CustomUpDownView;
import com.github.tvbox.osc.ui.dialog.CoreFetchRunnable;
import com.github.tvbox.osc.ui.dialog.SourceStatusDialog;
import app.ui.binding.ProgressItemBinding;
import fragment.EditableListFragment;
import home.EditController;
import home.TypeClickListener;
import home.VodCallback;
import listener.ConfirmClickListener;
import material.AlertDialogBuilder;
import lifecycle.AppPrefs;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int kind;
    /**
     * Its runtime type must match kind, because a mismatch throws ClassCastException when the long
     * press arrives.
     */
    public final Object target;

    public LongClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View view) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                // The target is a list adapter whose listener is the history screen, so the cast
                // chain reaches that screen's adapter.
                HistoryActivity historyActivity = (HistoryActivity) (HistoryCallback) ((ProxyLogger) obj).listener;
                historyActivity.adapter.setDeleteMode(true);
                return true;
            case 1:
                ProxyLogger adapter = ((KeepActivity) (KeepListener) ((ProxyLogger) obj).listener).adapter;
                adapter.deleteMode = true;
                // Notifying the full range makes every item rebind under the new deleteMode value,
                // and an empty list gives a range of zero items.
                adapter.notifyItemRangeChanged(0, adapter.items.size());
                return true;
            case 2:
                SourceStatusDialog dialog = (SourceStatusDialog) obj;
                // The released flag makes the refresh and dialog start only once, so later long
                // presses just return true.
                if (!dialog.released) {
                    dialog.released = true;
                    dialog.refreshStatus();

                    Context context = (Context) dialog.contextOrThread;
                    LinearLayout container = new LinearLayout(context);
                    container.setOrientation(LinearLayout.HORIZONTAL);
                    // The padding here and the 48 by 48 spinner size are raw pixels, not
                    // density-scaled values.
                    container.setPadding(24, 12, 24, 12);

                    ProgressBar spinner = new ProgressBar(context);
                    container.addView(spinner, new LinearLayout.LayoutParams(48, 48));

                    TextView hint = new TextView(context);
                    hint.setText(2131952378);
                    hint.setGravity(android.view.Gravity.CENTER_VERTICAL);
                    // A width of -1 is MATCH_PARENT, so the hint takes the width the spinner
                    // leaves.
                    container.addView(hint, new LinearLayout.LayoutParams(-1, 48));

                    AlertDialogBuilder statusBuilder = new AlertDialogBuilder(context, 0);
                    statusBuilder.setTitle(2131952382);
                    AlertBuilder dialogBuilder = statusBuilder.setView(container);
                    // The progress dialog cannot be cancelled by the user; it is kept in
                    // dialog.flushingEvents.
                    dialogBuilder.params.cancelable = false; // setCancelable(false)
                    // Storing the shown dialog on the target keeps a handle to it after this
                    // method returns.
                    dialog.flushingEvents = dialogBuilder.show();

                    // The runnable is started only after the dialog is shown and stored, so the
                    // stored handle already exists when it runs.
                    App.execute(new CoreFetchRunnable(dialog, 3));
                }
                return true;
            case 3:
                CastActivity castActivity = (CastActivity) obj;
                ((CustomUpDownView) ((ProgressItemBinding) castActivity.binding.controls).upDownView1).setText(castActivity.player.resetSpeed());
                return true;
            case 4:
                SettingCustomActivity settingCustomActivity = (SettingCustomActivity) obj;
                com.bumptech.glide.d_2.M(1.0f, "play_speed");
                // The label is read back through getPlaySpeedText after the preceding call, so it
                // reflects the stored value at that point.
                settingCustomActivity.binding.row19Text.setText(SettingCustomActivity.getPlaySpeedText());
                return true;
            case 5:
                SettingPlayerActivity playerActivity = (SettingPlayerActivity) obj;
                if (AppPrefs.isCaptionEnabled()) {
                    playerActivity.startActivity(new Intent("android.settings.CAPTIONING_SETTINGS"));
                }
                // When captions are off this returns false and leaves the long press unconsumed,
                // and the preference is read once for each use.
                return AppPrefs.isCaptionEnabled();
            case 6:
                EditableListFragment fragment = ((EditController) obj).fragment;
                EditController controller = fragment.editController;
                // While editing is on, a long press asks for confirmation instead of toggling, and
                // only the positive button carries a ConfirmClickListener.
                if (controller.editing) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(fragment.getHostContext(), 0);
                    builder.setTitle(2131951724);
                    builder.setMessage(2131951722);
                    builder.setNegativeButton(2131951726, null).setPositiveButton(2131951728, new ConfirmClickListener(7, fragment)).show();
                } else {
                    // The flag is set before the rows adapter call, so rows bound from then on
                    // read editing as true.
                    controller.editing = true;
                    androidx.leanback.widget.a_2 arrayObjectAdapter = fragment.rowsAdapter;
                    arrayObjectAdapter.e(0, arrayObjectAdapter.c.size());
                }
                return true;
            default:
                ((VodCallback) ((TypeClickListener) obj).listener).onClassLongClick();
                return true;
        }
    }

    /**
     * The type argument is not stored, so only the listener is kept, and kind is fixed at 7 so
     * that the default branch handles it.
     */
    public LongClickHandler(TypeClickListener listener, com.github.tvbox.osc.bean.Class type) {
        this.kind = 7;
        this.target = listener;
    }
}

/*
 * Turns a click in the playback settings list into the next dialog. An option row builds an
 * OptionSelectedCallback and shows either a single-choice list of fixed values or a number dialog.
 * A picked value reaches that callback, which stores it, runs onDone and reopens the settings
 * list. The user-agent and custom rows open their own editors, and the reset row clears the
 * overrides, runs onDone and reopens the list.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatEditText;

import app.misc.ComponentHolder;
import dialogs.AlertDialogBuilder;
import settings.CursorUtil;
import app.playback2.PlaybackConfig;
import app.playback2.PlaybackOption;
import app.playback2.PlaybackSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles a click in the playback settings list for the settings at index. Positions below
 * items.size() pick an option. The next position opens the user agent, then comes the custom entry
 * (the mpv.conf editor) when showCustomEntry is set. Any later position resets.
 */
public final class OptionPickerListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final Runnable onDone;
    public final PlaybackConfig settings;
    /**
     * When false, position items.size() + 1 falls through to reset. Example with 10 options: 10 is
     * the user agent, and 11 is either the custom entry or reset.
     */
    public final boolean showCustomEntry;
    /**
     * The option rows in display order. Positions from size() onward are the extra rows.
     */
    public final List items;
    public final int index;

    public OptionPickerListener(ArrayList items, Context context, int index, PlaybackConfig settings, Runnable onDone, boolean showCustomEntry) {
        this.items = items;
        this.context = context;
        this.index = index;
        this.settings = settings;
        this.onDone = onDone;
        this.showCustomEntry = showCustomEntry;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        List options = this.items;
        int size = options.size();
        Context context = this.context;
        int index = this.index;
        PlaybackConfig settings = this.settings;
        Runnable onDone = this.onDone;
        // Example with 10 options: a click at 3 edits items.get(3), and a click at 10 goes to the
        // user-agent branch.
        if (i < size) {
            PlaybackOption option = (PlaybackOption) options.get(i);
            OptionSelectedCallback callback = new OptionSelectedCallback(index, option, onDone, context);
            // Options with a fixed set of choices get a list; the others take a number.
            int[] values;
            // Type 4 always gets the values 0 and 1, whatever its ordinal. Other types get a list
            // only for the ordinals named below.
            if (option.type != 4) {
                int ordinal = option.ordinal();
                if (ordinal == 4) {
                    values = new int[]{60, 30};
                } else if (ordinal == 5 || ordinal == 6) {
                    values = new int[]{0, 1};
                } else if (ordinal == 7) {
                    values = new int[]{0, 1, 2, 3, 4};
                } else if (ordinal == 32) {
                    values = new int[]{0, 1, 2};
                } else if (ordinal == 40) {
                    values = new int[]{2, 4, 6, 8, 16};
                } else if (ordinal == 43) {
                    values = new int[]{0, 1, 2};
                } else if (ordinal == 48) {
                    values = new int[]{0, 1, 2, 3};
                } else if (ordinal == 50) {
                    values = new int[]{0, 1, 2};
                } else if (ordinal == 37 || ordinal == 38) {
                    values = new int[]{0, 1};
                } else {
                    // null sends the option to the number dialog in the else branch.
                    values = null;
                }
            } else {
                values = new int[]{0, 1};
            }
            if (values != null) {
                String[] labels = new String[values.length];
                // checked stays 0 when the stored value matches no entry, so the first row is
                // preselected. For ordinal 40 with a stored 8, the loop sets checked to 3.
                int checked = 0;
                for (int j = 0; j < values.length; j++) {
                    labels[j] = CursorUtil.optionLabel(context, option, values[j]);
                    if (values[j] == settings.values[option.ordinal()]) {
                        checked = j;
                    }
                }
                // The negative button goes to ConfirmClickListener mode 2 with the same context,
                // index and onDone.
                AlertDialogBuilder builder = new AlertDialogBuilder(context, 2132018040);
                builder.setTitle(option.resId);
                MapTypeToken listener = new MapTypeToken(callback, values, 1);
                builder.setSingleChoiceItems(labels, checked, listener);
                builder.setNegativeButton(2131951726, new ConfirmClickListener(context, index, onDone, 2)).show();
            } else {
                // VIDEO_HEIGHT gets its own hint string; every other numeric option shares one.
                String hint = context.getString(option == PlaybackOption.VIDEO_HEIGHT ? 2131952167 : 2131952146);
                int current = settings.values[option.ordinal()];
                // The current stored value, the option's min and max, and the callback are passed
                // to the number dialog.
                CursorUtil.showNumberDialog(context, option.resId, hint, current, option.min, option.max, callback);
            }
        } else if (i == options.size()) {
            // Entries after the option list: the user agent, the optional custom entry (mpv.conf), then reset.
            CursorUtil.showUserAgentDialog(context, index, settings.userAgent, onDone);
        } else if (this.showCustomEntry && i == options.size() + 1) {
            // ComponentHolder mode 21 builds the editor. Its tertiary is shown as a Dialog, and
            // the edit field inside secondary takes focus. onDone is not run on this path.
            ComponentHolder holder = new ComponentHolder(context, 21);
            ((Dialog) holder.tertiary).show();
            ((AppCompatEditText) ((ComponentHolder) holder.secondary).tertiary).requestFocus();
        } else {
            // The list is reopened for the same index after onDone has run.
            PlaybackSettings.resetUserOverrides(index);
            onDone.run();
            CursorUtil.showSettingsDialog(context, index, onDone);
        }
    }
}

/*
 * One click listener serves three dialogs, and mode decides how owner and data are cast. Mode 0
 * jumps the episode grid to a typed episode number. Mode 1 dismisses the dialog and passes the
 * chosen speed to a ValueCallback. Any other mode opens the carrier picker on SourceStatusDialog.
 * If the constructor arguments do not match the mode, the casts throw ClassCastException.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.leanback.widget.VerticalGridView;

import app.action.DeferredAction;
import callback.ValueCallback;

import java.util.List;

public final class DialogChoiceClickListener implements DialogInterface.OnClickListener {

    /**
     * 0 means MatchCacheEntry plus EditText; 1 means ValueCallback plus int[]; anything else means
     * SourceStatusDialog plus a List of String.
     */
    public final int mode;
    public final Object owner;
    public final Object data;

    public DialogChoiceClickListener(Object owner, Object data, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        switch (mode) {
            case 0: {
                MatchCacheEntry target = (MatchCacheEntry)owner;
                EditText input = (EditText)data;
                // Trimming lets input such as " 3 " parse.
                String text = input.getText().toString().trim();

                if (TextUtils.isEmpty(text)) {
                    DialogUtils.showToast("请输入集数");
                } else {
                    try {
                        int episodeNumber = Integer.parseInt(text);

                        // Input is 1-based: with 10 episodes, 1 to 10 are accepted, while 0 or 11
                        // show the range toast.
                        if (episodeNumber < 1 || episodeNumber > target.episodes.size()) {
                            String total = String.valueOf(target.episodes.size());
                            DialogUtils.showToast("集数超出范围 (1-" + total + ")");
                        } else {
                            // Converts to a zero-based grid index, so typing 3 selects index 2;
                            // the deferred action runs 150 ms later, after the scroll.
                            int idx = episodeNumber - 1;
                            ((VerticalGridView)target.binding.episodeGrid).setSelectedPosition(idx);
                            ((VerticalGridView)target.binding.episodeGrid).postDelayed(new DeferredAction(target, idx, 3), 150L);
                        }
                    } catch (NumberFormatException e) {
                        // parseInt fails on non-digits such as "abc" and on numbers beyond int
                        // range.
                        DialogUtils.showToast("请输入有效的数字");
                    }
                }
                return;
            }
            case 1: {
                // The dialog is dismissed before the callback runs.
                dlg.dismiss();
                int[] speeds = (int[])data;
                // which indexes the array directly, so the dialog's items must follow the array's
                // order.
                Integer selectedSpeed = speeds[which];
                ((ValueCallback)owner).onValue(selectedSpeed);
                return;
            }
            default: {
                SourceStatusDialog target = (SourceStatusDialog)owner;
                List options = (List)data;
                // Option strings are read by click index, in the same order as the list shown.
                String selectedMode = (String)options.get(which);
                target.showCarrierPicker(selectedMode);
                return;
            }
        }
    } // onClick
}

/*
 * Handles keys for three dialog fragments, chosen by mode: an EpisodeDialog, an
 * EpisodeSelectDialog and a TmdbEpisodeDialog. Every branch returns false for keys it does not
 * consume, so normal dialog key handling continues. Only the EpisodeDialog's left/right flag
 * switching consumes keys.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;

import app.util.StartupProbe;

public final class PickerKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;
    public final androidx.fragment.app.DialogFragment target;

    public PickerKeyListener(androidx.fragment.app.DialogFragment target, int i) {
        this.mode = i;
        this.target = target;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0:
                EpisodeDialog episodeDialog = (EpisodeDialog) this.target;
                // 左右键在多个线路间切换，300ms 内的重复按键忽略
                if (episodeDialog.flags.size() > 1 && episodeDialog.binding != null && episodeDialog.binding.flagList.hasFocus() && (i == 21 || i == 22)) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        episodeDialog.clearPendingScroll();
                        int direction = (i == 22) ? 1 : -1;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // Presses within 300 ms of the last accepted one are swallowed and do not
                        // move the selection.
                        if (elapsedRealtime - episodeDialog.startTime < 300) {
                            return true;
                        }
                        episodeDialog.startTime = elapsedRealtime;
                        // Adding the size before the modulo keeps the index non-negative: with 3
                        // flags at index 0, left gives (0 - 1 + 3) % 3 = 2.
                        episodeDialog.selectFlag((episodeDialog.selectedFlagIndex + direction + episodeDialog.flags.size()) % episodeDialog.flags.size());
                    }
                    return true;
                }
                if (StartupProbe.isMenuKeyUp(keyEvent)) {
                    episodeDialog.dismiss();
                } else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    episodeDialog.clearPendingScroll();
                }
                return false;
            case 1:
                EpisodeSelectDialog episodeSelectDialog = (EpisodeSelectDialog) this.target;
                // Acts only when the activity's autoAspectFix is set, the menu key is released,
                // and B returns 1 for the fullscreen_menu_key name with 1 as its second argument.
                if (episodeSelectDialog.activity.autoAspectFix && StartupProbe.isMenuKeyUp(keyEvent) && com.bumptech.glide.d_2.B("fullscreen_menu_key", 1) == 1) {
                    episodeSelectDialog.handleMenuKey();
                }
                return false;
            default:
                if (StartupProbe.isMenuKeyUp(keyEvent)) {
                    ((TmdbEpisodeDialog) this.target).dismiss();
                }
                return false;
        }
    }
}

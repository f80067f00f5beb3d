/*
 * On a select-key down event, mode 0 calls resetValues on the PlayerSettingsDialog and any other
 * mode dismisses its AlertDialog; both then return true. Other keys, and the select key's up
 * event, return false and are left to the view.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.KeyEvent;
import android.view.View;

import app.util.StartupProbe;

/**
 * 对话框按键监听器。
 * 处理 OK 键事件，用于重置或关闭弹窗。
 */
public final class ResetOrDismissKeyListener implements View.OnKeyListener {
    /**
     * Only 0 is told apart; every other value takes the dismiss branch.
     */
    public final int mode;
    public final PlayerSettingsDialog dialog;

    public ResetOrDismissKeyListener(PlayerSettingsDialog dialog, int i) {
        this.mode = i;
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0: {
                PlayerSettingsDialog dialogInput = this.dialog;
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || !StartupProbe.isSelectKey(keyEvent)) {
                    return false;
                }
                dialogInput.resetValues();
                return true;
            }
            default: {
                PlayerSettingsDialog dialogInput = this.dialog;
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || !StartupProbe.isSelectKey(keyEvent)) {
                    return false;
                }
                dialogInput.dialog.dismiss();
                return true;
            }
        }
    }
}

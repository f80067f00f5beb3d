/*
 * Reacts to the select key on a view whose holder is a p, with the action chosen by mode. Mode 0
 * calls the holder's E on key down. Mode 1 dismisses the AlertDialog held in its n on key down. A
 * handled key returns true so the view consumes it, and every other key returns false.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.util.StartupProbe;

/**
 * 对话框按键监听器。
 * 处理 OK 键事件。
 */
public final class PanelKeyListener implements View.OnKeyListener {
    public final int mode;
    public final Object holder;

    public PanelKeyListener(int i, Object holder) {
        this.mode = i;
        this.holder = holder;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0: {
                android.support.v4.media.session.p panel = (android.support.v4.media.session.p) this.holder;
                if (keyEvent.getAction() == 0 && StartupProbe.isSelectKey(keyEvent)) {
                    panel.E();
                    return true;
                }
                return false;
            }
            case 1: {
                android.support.v4.media.session.p panel2 = (android.support.v4.media.session.p) this.holder;
                if (keyEvent.getAction() == 0 && StartupProbe.isSelectKey(keyEvent)) {
                    ((AlertDialog) panel2.n).dismiss();
                    return true;
                }
                return false;
            }
            default: {
                android.support.v4.media.session.p panel3 = (android.support.v4.media.session.p) this.holder;
                // There is no action check here, so the dismissal fires on the select key's up
                // event as well as its down event.
                if (StartupProbe.isSelectKey(keyEvent)) {
                    ((AlertDialog) panel3.n).dismiss();
                    return true;
                }
                return false;
            }
        }
    }
}

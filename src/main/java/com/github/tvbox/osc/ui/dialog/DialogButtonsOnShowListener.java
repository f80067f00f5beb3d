/*
 * Attaches button click listeners when the dialog is shown, because AlertDialog buttons exist only
 * after show. Mode 0 gives the neutral button (-3) of a ControllerWrapper's dialog a
 * ConfigClickListener with code 10. Any other mode gives the positive (-1) and neutral buttons of
 * a ComponentHolder's dialog an EditorClickListener each, with codes 0 and 1.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.ControllerWrapper;
import app.misc.ComponentHolder;
import app.settings.ConfigClickListener;

public final class DialogButtonsOnShowListener implements DialogInterface.OnShowListener {
    /**
     * Selects the branch in onShow, so target must match it: a ControllerWrapper for 0 and a
     * ComponentHolder otherwise, or the cast throws.
     */
    public final int mode;
    public final Object target;

    public DialogButtonsOnShowListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                Object controllerWrapper = this.target;
                ((AlertDialog) ((ControllerWrapper) controllerWrapper).dialog).getButton(-3).setOnClickListener(
                        new ConfigClickListener(10, (ControllerWrapper) controllerWrapper));
                return;
            default:
                Object componentHolder = this.target;
                AlertDialog alertDialog = (AlertDialog) ((ComponentHolder) componentHolder).tertiary;
                alertDialog.getButton(-1).setOnClickListener(new EditorClickListener((ComponentHolder) componentHolder, 0));
                alertDialog.getButton(-3).setOnClickListener(new EditorClickListener((ComponentHolder) componentHolder, 1));
                return;
        }
    }
}

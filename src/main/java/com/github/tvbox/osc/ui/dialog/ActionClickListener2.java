/*
 * Click listener whose mode picks the action. Mode 0 calls E() on the held controller. Any other
 * mode casts the controller's n field to an AlertDialog and dismisses it, so n must hold an
 * AlertDialog for those modes.
 */
package com.github.tvbox.osc.ui.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int mode;
    public final android.support.v4.media.session.p controller;

    public ActionClickListener2(android.support.v4.media.session.p controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                controller.E();
                return;
            default:
                ((AlertDialog) controller.n).dismiss();
                return;
        }
    }
}

package com.github.tvbox.osc.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sheet.OverlayDialog;
import sheet.OverlayFragment;
import views.RootBinding;

/**
 * Base for bottom-sheet dialogs. Subclasses supply the binding and may override the setup hooks.
 */
public abstract class BaseDialogFragment extends OverlayFragment {
    public abstract RootBinding inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup);

    @Override
    public final View D(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return inflateBinding(layoutInflater, viewGroup).getRoot();
    }

    @Override
    public final void M() {
        // setupRecycler always runs before bindListeners.
        setupRecycler();
        bindListeners();
    }

    @Override
    public Dialog X(Bundle bundle) {
        OverlayDialog dialog = (OverlayDialog) super.X(bundle);
        // 16 is SOFT_INPUT_ADJUST_RESIZE, so the window resizes when the keyboard opens.
        dialog.getWindow().setSoftInputMode(16);
        // Mode 0 expands the sheet and applies the transparent-background color on show.
        dialog.setOnShowListener(new DialogShowListener(this, dialog, 0));
        return dialog;
    }

    public void bindListeners() {
    }

    public boolean isTransparentBackground() {
        return false;
    }

    public void setupRecycler() {
    }
}

/*
 * Base for bottom-sheet dialogs. A subclass supplies a view binding, and its root becomes the
 * content view. Once that view exists, setupRecycler runs and then bindListeners. The dialog built
 * here resizes for the soft keyboard, and on show a DialogShowListener in mode 0 opens the sheet
 * expanded.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseDialogFragment extends BottomSheetDialogFragment {
    /**
     * Must inflate the layout and return its binding. onCreateView keeps only getRoot, so a
     * subclass that needs its views later must store the binding itself.
     */
    public abstract ViewBinding inflateBinding(LayoutInflater layoutInflater, ViewGroup viewGroup);

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflateBinding(layoutInflater, viewGroup).getRoot();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Both hooks run after onCreateView, so a subclass can read the binding field it set in
        // inflateBinding.
        setupRecycler();
        bindListeners();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(bundle);
        // The window resizes when the keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The dialog itself is passed as the listener's target because mode 0 needs it to find the
        // sheet container.
        dialog.setOnShowListener(new DialogShowListener(this, dialog, 0));
        return dialog;
    }

    public void bindListeners() {
    }

    /**
     * Read by DialogShowListener when the sheet is shown. Returning true makes it recolour the
     * sheet container.
     */
    public boolean isTransparentBackground() {
        return false;
    }

    public void setupRecycler() {
    }
}

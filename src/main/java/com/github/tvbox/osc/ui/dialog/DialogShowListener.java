/*
 * Sets up a dialog at the moment it is shown, with mode choosing the owner's type. Mode 0 serves a
 * BaseDialogFragment: it finds the sheet container, may recolour it, and opens the sheet fully
 * expanded. Every other mode treats owner as a SourceStatusDialog. It wires the alert's positive
 * button, a switch, seven material buttons and two text fields, giving each
 * SourceStatusClickListener its own mode. The wiring happens on show because an AlertDialog
 * creates its buttons only then.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.adapter.LongClickHandler;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

import app.ui.actions.SettingRefreshTask;
import app.ui.binding.SettingsFormBinding;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    /**
     * The object that set up the dialog; the mode decides which type it is cast to.
     */
    public final Object owner;
    public final int mode;
    public final Object target;

    public DialogShowListener(Object obj, Object obj2, int i) {
        this.mode = i;
        this.owner = obj;
        this.target = obj2;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // In mode 0, target is the BottomSheetDialog. Otherwise it is the SettingRefreshTask passed to the
        // switch listener.
        Object obj = this.target;
        Object obj2 = this.owner;
        // Used only as the loop counter in the default branch.
        int i = 0;
        switch (this.mode) {
            case 0:
                BaseDialogFragment baseDialogFragment = (BaseDialogFragment) obj2;
                // The sheet must contain a FrameLayout with this id, because
                // BottomSheetBehavior.from needs the view that carries the behaviour.
                View findViewById = (FrameLayout) ((BottomSheetDialog) obj).findViewById(2131427604);
                if (baseDialogFragment.isTransparentBackground()) {
                    // The colour is resolved through the application instance, not the dialog's
                    // context.
                    findViewById.setBackgroundColor(ContextCompat.getColor(App.instance, 2131100760));
                }
                // Open the sheet fully expanded.
                BottomSheetBehavior behavior = BottomSheetBehavior.from(findViewById);
                // State 3 is BottomSheetBehavior.STATE_EXPANDED. setSkipCollapsed(true) makes a
                // drag down from expanded hide the sheet instead of stopping at the collapsed
                // height.
                behavior.setState(3);
                behavior.setSkipCollapsed(true);
                return;
            default:
                // The owner's dialogOrListeners must hold the AlertDialog, and bindingOrEvent the
                // SettingsFormBinding. Button -1 is the positive button. Setting its click
                // listener replaces the default behaviour of dismissing on click, so the dialog
                // stays open unless mode 3 closes it.
                SourceStatusDialog sourceStatusDialog = (SourceStatusDialog) obj2;
                ((AlertDialog) sourceStatusDialog.dialogOrListeners).getButton(-1).setOnClickListener(new SourceStatusClickListener(sourceStatusDialog, 3));
                // The switch listener is the only one here that receives target, the
                // SettingRefreshTask.
                SettingsFormBinding binding = (SettingsFormBinding) sourceStatusDialog.bindingOrEvent;
                ((SwitchMaterial) binding.switchView).setOnCheckedChangeListener(new SpeedSwitchListener(sourceStatusDialog, (SettingRefreshTask) obj));
                SourceStatusClickListener buttonFocusListener = new SourceStatusClickListener(sourceStatusDialog, 4);
                MaterialButton materialButton = (MaterialButton) binding.footerText;
                materialButton.setOnClickListener(buttonFocusListener);
                // Unlike the other buttons, the primary button's listener holds no reference to
                // the dialog.
                CopyUrlClickListener primaryClickListener = new CopyUrlClickListener();
                MaterialButton materialButton2 = (MaterialButton) binding.primaryText;
                materialButton2.setOnClickListener(primaryClickListener);
                SourceStatusClickListener buttonFocusListener2 = new SourceStatusClickListener(sourceStatusDialog, 5);
                MaterialButton materialButton3 = (MaterialButton) binding.secondaryText;
                materialButton3.setOnClickListener(buttonFocusListener2);
                // The secondary button also reacts to a long click, through LongClickHandler mode
                // 2.
                materialButton3.setOnLongClickListener(new LongClickHandler(2, sourceStatusDialog));
                SourceStatusClickListener buttonFocusListener3 = new SourceStatusClickListener(sourceStatusDialog, 6);
                ((MaterialButton) binding.extraLayout).setOnClickListener(buttonFocusListener3);
                // SourceStatusClickListener modes 0, 1 and 2 go to the last three buttons. Modes 3 to 6
                // are used above.
                SourceStatusClickListener buttonFocusListener4 = new SourceStatusClickListener(sourceStatusDialog, 0);
                ((MaterialButton) binding.inputField).setOnClickListener(buttonFocusListener4);
                SourceStatusClickListener buttonFocusListener5 = new SourceStatusClickListener(sourceStatusDialog, 1);
                ((MaterialButton) binding.leftList).setOnClickListener(buttonFocusListener5);
                SourceStatusClickListener buttonFocusListener6 = new SourceStatusClickListener(sourceStatusDialog, 2);
                ((MaterialButton) binding.rightList).setOnClickListener(buttonFocusListener6);
                // Each of the two text fields gets its own DpadFocusKeyListener; the loop bound 2
                // matches the array length.
                View[] views = {(TextInputEditText) binding.formLayout, (TextInputEditText) binding.iconImage};
                while (i < 2) {
                    views[i].setOnKeyListener(new DpadFocusKeyListener());
                    i++;
                }
                return;
        }
    }
}

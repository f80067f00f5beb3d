package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.ui.adapter.LongClickHandler;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

import app.ui.binding.SettingsFormBinding;
import compat.CompatDialog;
import res.Colors;
import sheet.OverlayDialog;
import tasks.RefreshTask;

/**
 * Two modes. Mode 0 styles a BaseDialogFragment's bottom sheet. Any other mode wires the buttons
 * of a SourceStatusDialog. owner and target hold different types in each mode.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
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
        // In mode 0, target is the OverlayDialog. Otherwise it is the RefreshTask passed to the
        // switch listener.
        Object obj = this.target;
        Object obj2 = this.owner;
        // Used only as the counter over the two text fields in the default branch.
        int i = 0;
        switch (this.mode) {
            case 0:
                BaseDialogFragment baseDialogFragment = (BaseDialogFragment) obj2;
                View findViewById = (FrameLayout) ((OverlayDialog) obj).findViewById(2131427604);
                // Only fragments that return true from isTransparentBackground get this background
                // color.
                if (baseDialogFragment.isTransparentBackground()) {
                    findViewById.setBackgroundColor(Colors.get(App.instance, 2131100760));
                }
                // Open the sheet fully expanded.
                BottomSheetBehavior behavior = BottomSheetBehavior.from(findViewById);
                behavior.setState(3);
                behavior.J = true;
                return;
            default:
                // Dialog buttons exist only once the dialog is shown, so the positive button (-1)
                // is wired here.
                SourceStatusDialog sourceStatusDialog = (SourceStatusDialog) obj2;
                ((CompatDialog) sourceStatusDialog.listeners).getButton(-1).setOnClickListener(new ButtonFocusListener(sourceStatusDialog, 3));
                SettingsFormBinding binding = (SettingsFormBinding) sourceStatusDialog.binding;
                ((SwitchMaterial) binding.switchView).setOnCheckedChangeListener(new SwitchChangeListener(sourceStatusDialog, (RefreshTask) obj));
                ButtonFocusListener buttonFocusListener = new ButtonFocusListener(sourceStatusDialog, 4);
                MaterialButton materialButton = (MaterialButton) binding.footerText;
                materialButton.setOnClickListener(buttonFocusListener);
                PrimaryClickListener primaryClickListener = new PrimaryClickListener();
                MaterialButton materialButton2 = (MaterialButton) binding.primaryText;
                materialButton2.setOnClickListener(primaryClickListener);
                ButtonFocusListener buttonFocusListener2 = new ButtonFocusListener(sourceStatusDialog, 5);
                MaterialButton materialButton3 = (MaterialButton) binding.secondaryText;
                materialButton3.setOnClickListener(buttonFocusListener2);
                // The secondary button also carries a long-click action.
                materialButton3.setOnLongClickListener(new LongClickHandler(2, sourceStatusDialog));
                ButtonFocusListener buttonFocusListener3 = new ButtonFocusListener(sourceStatusDialog, 6);
                ((MaterialButton) binding.extraLayout).setOnClickListener(buttonFocusListener3);
                // ButtonFocusListener modes 0, 1 and 2 go to the last three buttons. Modes 3 to 6
                // are used above.
                ButtonFocusListener buttonFocusListener4 = new ButtonFocusListener(sourceStatusDialog, 0);
                ((MaterialButton) binding.inputField).setOnClickListener(buttonFocusListener4);
                ButtonFocusListener buttonFocusListener5 = new ButtonFocusListener(sourceStatusDialog, 1);
                ((MaterialButton) binding.leftList).setOnClickListener(buttonFocusListener5);
                ButtonFocusListener buttonFocusListener6 = new ButtonFocusListener(sourceStatusDialog, 2);
                ((MaterialButton) binding.rightList).setOnClickListener(buttonFocusListener6);
                // Both text fields get the same key listener. The loop bound 2 must match this
                // array's length.
                View[] views = {(TextInputEditText) binding.formLayout, (TextInputEditText) binding.iconImage};
                while (i < 2) {
                    views[i].setOnKeyListener(new EditKeyListener());
                    i++;
                }
                return;
        }
    }
}

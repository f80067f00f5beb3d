package actions;

import android.content.DialogInterface;

import app.support.SettingsController;

/**
 * Positive button of a confirmation dialog: applies the setting the dialog asked about.
 * Kind 1 applies menu entry 6 of the playback settings panel.
 */
public final class ConfirmActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ConfirmActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 1) {
            ((SettingsController) target).onSettingChanged(6);
        }
    }
}

package app.picker;

import android.app.Dialog;

/**
 * Keeps the open file picker's dialog, so a caller can dismiss it once a file is chosen.
 */
public final class FilePickerHolder {
    public Dialog dialog;

    public FilePickerHolder(Dialog dialog) {
        this.dialog = dialog;
    }
}

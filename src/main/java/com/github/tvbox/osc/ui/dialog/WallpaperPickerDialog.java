/*
 * A BaseDialog with only a constructor, plus a Listener interface for local, online and
 * restore-default wallpaper choices.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;

public class WallpaperPickerDialog extends BaseDialog {

    public WallpaperPickerDialog(Context context) {
        super(context);
    }

    public interface Listener {
        void onPickLocal();

        void onPickOnline();

        void onRestoreDefault();
    }
}

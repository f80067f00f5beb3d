package com.github.tvbox.osc.ui.dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import com.github.tvbox.osc.R;

/**
 * Base of the app's plain dialogs: a titleless dialog over a dimmed screen.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
    }
}

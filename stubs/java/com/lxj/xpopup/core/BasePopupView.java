// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView (not served): a view shown full screen
// over the current window in its own dialog; t() shows, d() dismisses (e(task) then runs task), n()
// tells if shown; o() and p() are the onCreate and onDismiss hooks under their short names.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo c = new PopupInfo();
    public Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x66000000);
        setOnClickListener(v -> {
            if (c.b == null || c.b) d();
        });
    }

    /** show */
    public BasePopupView t() {
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(this, new ViewGroup.LayoutParams(-1, -1));
            dialog.setCancelable(c.a == null || c.a);
            dialog.setOnDismissListener(di -> dialog = null);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(-1, -1);
            }
        }
        dialog.show();
        return this;
    }

    /** dismiss */
    public void d() {
        if (dialog != null) dialog.dismiss();
    }

    /** onCreate, under its short name: runs once the content is in place */
    public void o() {
    }

    /** onDismiss, under its short name: runs once the popup is gone */
    public void p() {
    }

    /** dismissWith: dismisses, then runs the task after the popup is gone */
    public void e(Runnable task) {
        d();
        if (task != null) new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
    }

    /** isShow */
    public boolean n() {
        return dialog != null && dialog.isShowing();
    }
}

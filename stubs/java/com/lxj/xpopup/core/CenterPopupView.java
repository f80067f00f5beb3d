// Stand-in for XPopup's com.lxj.xpopup.core.CenterPopupView (not served): a popup whose content
// (getImplLayoutId) is inflated centred on first show, then onCreate runs; onDismiss follows a close.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class CenterPopupView extends BasePopupView {
    public View popupImplView;

    public CenterPopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onDismiss() {
    }

    @Override
    public BasePopupView t() {
        if (popupImplView == null) {
            popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            addView(popupImplView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            onCreate();
            o();
        }
        super.t();
        dialog.setOnDismissListener(di -> {
            dialog = null;
            onDismiss();
            p();
        });
        return this;
    }

    public void dismiss() {
        d();
    }
}

// Stand-in for XPopup's com.lxj.xpopup.core.BottomPopupView (not served): a popup whose content
// (getImplLayoutId) is inflated full width at the bottom on first show, capped at getMaxHeight
// (0: no cap), then o() (onCreate) runs. Dragging down to close is not offered.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class BottomPopupView extends BasePopupView {
    public View popupImplView;

    public BottomPopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    public View getPopupImplView() {
        return popupImplView;
    }

    /** the activity the popup's context wraps, or null */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public BasePopupView t() {
        if (popupImplView == null) {
            popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            addView(popupImplView, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
            o();
        }
        return super.t();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int max = getMaxHeight();
        if (popupImplView != null && max > 0 && popupImplView.getMeasuredHeight() > max) {
            popupImplView.measure(MeasureSpec.makeMeasureSpec(popupImplView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY));
        }
    }

    public void dismiss() {
        d();
    }
}

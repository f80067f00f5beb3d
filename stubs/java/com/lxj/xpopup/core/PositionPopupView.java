// Stand-in for XPopup's com.lxj.xpopup.core.PositionPopupView (not served): a popup whose content
// (getImplLayoutId, getPopupWidth wide; 0 wraps) is inflated at the top on first show, then o()
// (onCreate) runs. Dragging is not offered; getDragOrientation only names the direction.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.DragOrientation;

public class PositionPopupView extends BasePopupView {
    public View popupImplView;

    public PositionPopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected DragOrientation getDragOrientation() {
        return DragOrientation.DragToLeft;
    }

    @Override
    public BasePopupView t() {
        if (popupImplView == null) {
            popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            int width = getPopupWidth() > 0 ? getPopupWidth() : FrameLayout.LayoutParams.WRAP_CONTENT;
            addView(popupImplView, new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            o();
        }
        return super.t();
    }
}

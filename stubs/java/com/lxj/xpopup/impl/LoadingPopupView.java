// Stand-in for XPopup's com.lxj.xpopup.impl.LoadingPopupView (not served): a spinner and a title
// in a rounded box at the centre of the popup.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

/**
 * A centred box with a spinner and the title, white or dark grey by the dark flag, built in code
 * over the dimmed full-screen popup.
 */
public class LoadingPopupView extends BasePopupView {
    public final TextView titleView;

    public LoadingPopupView(Context context, CharSequence title, boolean dark) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(dark ? 0xFF333333 : Color.WHITE);
        bg.setCornerRadius(10 * density);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(dark ? Color.WHITE : 0xFF333333);
        box.addView(titleView);
        addView(box, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
    }

    @Override
    public LoadingPopupView t() {
        super.t();
        return this;
    }
}

/*
 * A FrameLayout whose foreground switches between nothing and a transparent rectangle outlined by
 * an opaque white stroke two density-independent pixels wide.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

/**
 * 可在前景绘制白色边框的 FrameLayout。
 */
public final class HighlightFrameLayout extends FrameLayout {
    public static final int DEFAULT_FLAG = 0;

    public HighlightFrameLayout(Context context) {
        super(context);
    }

    /** 显示或隐藏 2dp 白色边框 */
    public void setBorderVisible(boolean visible) {
        GradientDrawable bg = null;
        if (visible) {
            Context ctx = getContext();
            bg = new GradientDrawable();
            bg.setColor(0x00000000);
            // Converts 2dp to pixels. For example, density 3.0 gives a 6px stroke.
            int borderWidth = Math.round(2 * ctx.getResources().getDisplayMetrics().density);
            bg.setStroke(borderWidth, 0xFFFFFFFF);
        }
        // A null foreground removes any border set earlier.
        setForeground(bg);
    }
}

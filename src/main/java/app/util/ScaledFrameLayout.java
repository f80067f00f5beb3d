/*
 * A FrameLayout that reapplies ScaleManager's size and position rules to its first child each time
 * its own size changes.
 */
package app.util;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 尺寸变化时按缩放设置重新布局第一个子 View 的 FrameLayout。
 */
public final class ScaledFrameLayout extends FrameLayout {

    public ScaledFrameLayout(Context context) { super(context); }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ScaleManager.fitChildToContainer(this);
    }
}

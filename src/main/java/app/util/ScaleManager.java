/*
 * Sizes the first child of a ScaledFrameLayout to a percentage of the container and places it
 * using offset settings from AppPrefs. It also toggles the white border on every registered
 * container. Containers are held through weak references, so the list does not keep views alive,
 * and setEnabled prunes entries whose view has been collected.
 */
package app.util;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import app.ui.actions.SwitchRunnable;
import lifecycle.AppPrefs;

/**
 * 按设置缩放并定位容器内的子 View，并统一切换已登记容器中的边框显示。
 */
public abstract class ScaleManager {

    public static boolean enabled;

    public static final ArrayList<WeakReference<ScaledFrameLayout>> containers = new ArrayList<>();

    /**
     * 全局开关：关闭后所有已登记容器内的边框不再显示。已回收的容器会被移除。
     */
    public static void setEnabled(boolean enabled) {
        ScaleManager.enabled = enabled;
        Iterator<WeakReference<ScaledFrameLayout>> it = containers.iterator();
        while (it.hasNext()) {
            ScaledFrameLayout container = it.next().get();
            if (container == null) { it.remove(); continue; }
            // Only containers whose first child is a HighlightFrameLayout are affected. Other
            // containers are left untouched but stay registered.
            if (container.getChildCount() > 0 && container.getChildAt(0) instanceof HighlightFrameLayout) {
                HighlightFrameLayout child = (HighlightFrameLayout) container.getChildAt(0);
                child.setBorderVisible(enabled);
            }
        }
    }

    /**
     * 调整指定容器内子 View 的放置方式和 LayoutParams。
     * 在容器 onSizeChanged 中调用；容器尚无尺寸时改为投递到容器上执行。
     */
    public static void fitChildToContainer(ScaledFrameLayout container) {
        int cw = container.getWidth();
        int ch = container.getHeight();
        // Before layout the size is still zero. Instead of producing zero-sized params, the work
        // is posted to the container as a SwitchRunnable to run later.
        if (cw == 0 || ch == 0) {
            container.post(new SwitchRunnable(16, container));
            return;
        }
        if (container.getChildCount() == 0) return;

        View child = container.getChildAt(0);
        int k = AppPrefs.getScalePercent(); // 百分比
        // For example, a 1000x600 container at 80 percent gives a 800x480 child.
        int scaledW = cw * k / 100;
        int scaledH = ch * k / 100;

        // 留出可移动余量（最多到容器边缘）
        int rawMarginH = (cw - scaledW) / 2;
        // Above 100 percent the raw margin is negative. Clamping it to 0 disables offset movement
        // on that axis.
        int maxMarginH = Math.max(rawMarginH, 0);
        int rawMarginV = (ch - scaledH) / 2;
        int maxMarginV = Math.max(rawMarginV, 0);

        // 按偏移档位（每档为余量的十分之一）在居中位置上平移
        int marginLeft = maxMarginH * AppPrefs.getOffsetX() / 10
                       + (cw - scaledW) / 2;
        // For example, width 1000 at 80 percent gives a margin of 100. Offset 5 adds 100*5/10 =
        // 50, so the left margin is 150. Above 100 percent the result is the negative centering
        // margin, whatever the offset.
        int marginTop  = maxMarginV * AppPrefs.getOffsetY() / 10
                       + (ch - scaledH) / 2;

        // Assumes the child sits in FrameLayout params, which holds for a direct child of this
        // FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        lp.width = scaledW;
        lp.height = scaledH;
        lp.leftMargin = marginLeft;
        lp.topMargin = marginTop;
        // NO_GRAVITY makes the margins measure from the top-left corner instead of being combined
        // with gravity placement.
        lp.gravity = Gravity.NO_GRAVITY;
        child.setLayoutParams(lp);
    }
}

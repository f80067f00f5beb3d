/*
 * Holds two fixed lists of packed ARGB color ints, one bright and one dark, built once when the
 * class loads. An index picks a matching pair across the two lists, and each list has nineteen
 * entries, so any index valid in one list is valid in the other.
 */
package app.util;

import java.util.ArrayList;

/**
 * 两组颜色列表：亮色系与对应的暗色系，下标一一对应。
 */
public abstract class ColorPalette {

    /**
     * 亮色系颜色列表
     */
    public static final ArrayList<Integer> brightColors = new ArrayList<Integer>() {{
        // The double-brace initializer fills the list at class load. The order of entries matters
        // because each position pairs with the same position in darkColors.
        add(0xFFF44336);
        add(0xFFE91E63);
        add(0xFF9C27B0);
        add(0xFF673AB7);
        add(0xFF3F51B5);
        add(0xFF2196F3);
        add(0xFF03A9F4);
        add(0xFF00BCD4);
        add(0xFF009688);
        add(0xFF4CAF50);
        add(0xFF8BC34A);
        add(0xFFCDDC39);
        add(0xFFFFEB3B);
        add(0xFFFFC107);
        add(0xFFFF9800);
        add(0xFFFF5722);
        add(0xFF795548);
        add(0xFF9E9E9E);
        add(0xFF607D8B);
    }};

    /**
     * 暗色系颜色列表
     */
    public static final ArrayList<Integer> darkColors = new ArrayList<Integer>() {{
        // Keep this list the same length and order as brightColors, since entries are paired by
        // index.
        add(0xFFD32F2F);  // 红
        add(0xFFC2185B);  // 粉
        add(0xFF7B1FA2);  // 紫
        add(0xFF512DA8);  // 深紫
        add(0xFF303F9F);  // 靛蓝
        add(0xFF1976D2);  // 蓝
        add(0xFF0288D1);  // 浅蓝
        add(0xFF0097A7);  // 青
        add(0xFF00796B);  // 深绿
        add(0xFF388E3C);  // 绿
        add(0xFF689F38);  // 草绿
        add(0xFFAFB42B);  // 黄绿
        add(0xFFFBC02D);  // 黄
        add(0xFFFFA000);  // 橙黄
        add(0xFFF57C00);  // 橙
        add(0xFFE64A19);  // 深橙
        add(0xFF5D4037);  // 棕
        add(0xFF616161);  // 灰
        add(0xFF455A64);  // 灰蓝
    }};
}

/*
 * Reads danmaku display settings from Hawk, clamps each to a fixed range, and migrates an old
 * boolean into the type mask.
 */
package com.github.tvbox.osc.util;

import com.orhanobut.hawk.Hawk;

public final class DanmakuStyleHelper {

    /**
     * Keeps lines in 1..12; 0 gives 1 and 20 gives 12.
     */
    public static int clampScrollLines(int lines) {
        if (lines < 1) return 1;
        if (lines > 12) return 12;
        return lines;
    }

    public static int getMaxScrollLines() {
        return clampScrollLines(Hawk.get(
                HawkConfig.DANMAKU_MAX_SCROLL_LINES,
                3
        ));
    }

    public static float getDanmakuAlpha() {
        Float alpha = Hawk.get(HawkConfig.DANMAKU_ALPHA, 1.0f);
        // A null stored value falls back to 1.0 before clamping to 0.30..1.00.
        if (alpha == null) alpha = 1.0f;
        if (alpha < 0.30f) alpha = 0.30f;
        if (alpha > 1.00f) alpha = 1.00f;
        return alpha;
    }

    public static int getTextSizeSp() {
        int sp = Hawk.get(HawkConfig.DANMAKU_TEXT_SIZE_SP, 15);
        if (sp < 8) sp = 8;
        if (sp > 40) sp = 40;
        return sp;
    }

    public static int getTypeMask() {
        Integer mask = Hawk.get(HawkConfig.DANMAKU_TYPE_MASK, null);
        // Only the low four bits are kept, so a stored 0x1F reads as 0xF.
        if (mask != null) return mask & 0xF;

        // 从旧的布尔开关迁移到掩码
        Boolean onlyScrollRL = Hawk.get("danmaku_only_scroll_rl", null);
        // A missing or true old switch gives 3, false gives 15; storing the mask makes later reads
        // skip this migration.
        int init = onlyScrollRL == null ? 3
                : (onlyScrollRL ? 3 : 15);
        Hawk.put(HawkConfig.DANMAKU_TYPE_MASK, init);
        try { Hawk.delete("danmaku_only_scroll_rl"); } catch (Throwable ignored) {}
        return init;
    }
}

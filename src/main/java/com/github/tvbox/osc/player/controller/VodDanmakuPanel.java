/*
 * Holds danmaku toggle state and redraws the controller's danmaku icon and optional label from it.
 * With an empty sourceUrl both are dimmed and show "off". Otherwise on/off comes from the global
 * Hawk flag XOR the per-title invert. Nothing redraws automatically, so updateDanmakuIcon must be
 * called after sourceUrl, invert or the global flag changes. The constructor stores its last
 * parameter in speedProvider.
 */
package com.github.tvbox.osc.player.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.player.danmaku.TvDanmakuHelper;
import com.orhanobut.hawk.Hawk;

final class VodDanmakuPanel {

    public interface Host {
    }

    public interface SpeedSupplier {
    }

    public final Context context;
    public final ControllerHolder host;
    public final ControllerHolder speedProvider;

    public final AppCompatImageView danmakuIcon;
    @Nullable
    public final TextView danmakuLabel;
    public final TvDanmakuHelper danmakuHelper;
    /** 弹幕相关文本，为空时图标置灰。 */
    public String sourceUrl = "";
    /** 本片临时切换，与全局开关取异或。 */
    public boolean invert = false;

    public VodDanmakuPanel(@NonNull Context context, @NonNull ControllerHolder host,
                    @NonNull AppCompatImageView danmakuIcon,
                    @Nullable TextView danmakuLabel,
                    @Nullable TvDanmakuHelper danmakuHelper,
                    @NonNull ControllerHolder listener) {
        this.context = context;
        this.host = host;
        this.danmakuIcon = danmakuIcon;
        this.danmakuLabel = danmakuLabel;
        this.danmakuHelper = danmakuHelper;
        this.speedProvider = listener;
    }

    /**
     * Null gives an empty string. Line breaks become spaces. Text over 160 chars is cut to 157
     * plus "...", so a 200-char value becomes exactly 160.
     */
    public static String maskUrl(String value) {
        if (value == null) return "";
        String text = value.replace('\n', ' ').replace('\r', ' ');
        return text.length() <= 160 ? text : text.substring(0, 157) + "...";
    }

    public final boolean hasDanmakuText() {
        return !TextUtils.isEmpty(sourceUrl);
    }

    public final boolean isDanmakuEnabled() {
        // For example, global on with invert on gives disabled, and global off with invert on
        // gives enabled.
        return invert ^ Hawk.get("danmaku_global_enabled", Boolean.FALSE);
    }

    public final void updateDanmakuIcon() {
        boolean hasText = hasDanmakuText();
        // Icon alpha is changed only while it is visible; the label's alpha is always updated.
        if (danmakuIcon.getVisibility() == View.VISIBLE) {
            danmakuIcon.setAlpha(hasText ? 1.0f : 0.45f);
        }
        if (danmakuLabel != null) {
            danmakuLabel.setAlpha(hasText ? 1.0f : 0.45f);
        }
        // Without text the icon shows "off" whatever the enabled state.
        if (!hasText) {
            danmakuIcon.setImageResource(R.drawable.ic_control_danmu_off);
            if (danmakuLabel != null) {
                danmakuLabel.setTextColor(context.getResources().getColor(R.color.white_60));
            }
        } else {
            boolean enabled = isDanmakuEnabled();
            danmakuIcon.setImageResource(enabled ? R.drawable.ic_control_danmu_on : R.drawable.ic_control_danmu_off);
            if (danmakuLabel != null) {
                danmakuLabel.setTextColor(enabled
                        ? context.getResources().getColor(R.color.white)
                        : context.getResources().getColor(R.color.white_60));
            }
        }
    }
}

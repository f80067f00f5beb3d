/*
 * Renders the in-memory player JSON config as top-bar label text. refreshLabels reads each key
 * with a default, so missing keys still produce text, and it must be called again after the config
 * object changes. The decoder label is shown only when "pl" is 1.
 */
package com.github.tvbox.osc.player.controller;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.tvbox.osc.util.PlayerHelper;

import org.json.JSONObject;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * 顶部栏播放配置标签：把内存中的 JSON 配置渲染为各标签文本。
 */
final class VodPlayerCfgController {

    public interface Host {
    }

    public final VodController$5 host;
    public final ControlWrapper controlWrapper;
    public final JSONObject playerConfig;

    public final TextView playerLabel;
    public final TextView scaleLabel;
    public final TextView decoderLabel;
    public final TextView speedLabel;
    public final TextView startLabel;
    public final TextView endLabel;

    public VodPlayerCfgController(@Nullable VodController$5 host,
                           @NonNull ControlWrapper cw,
                           @NonNull JSONObject cfg,
                           @NonNull TextView playerLabel,
                           @NonNull TextView scaleLabel,
                           @NonNull TextView decoderLabel,
                           @NonNull TextView speedLabel,
                           @NonNull TextView startLabel,
                           @NonNull TextView endLabel) {
        this.host = host;
        this.controlWrapper = cw;
        this.playerConfig = cfg;
        this.playerLabel = playerLabel;
        this.scaleLabel = scaleLabel;
        this.decoderLabel = decoderLabel;
        this.speedLabel = speedLabel;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
    }

    // ============ 标签刷新 ============

    public final void refreshLabels() {
        JSONObject cfg = playerConfig;
        // Missing keys fall back to player 2 and scale 0.
        int pl = cfg.optInt("pl", 2);
        playerLabel.setText(PlayerHelper.getPlayerName(pl));
        int sc = cfg.optInt("sc", 0);
        scaleLabel.setText(PlayerHelper.getScaleName(sc));
        String ijk = cfg.optString("ijk", "硬解码");
        // An empty value or the literal text "null" falls back to the default decoder label.
        if (ijk.isEmpty() || "null".equals(ijk)) ijk = "硬解码";
        decoderLabel.setText(ijk);
        decoderLabel.setVisibility(pl == 1 ? View.VISIBLE : View.GONE);
        double sp = cfg.optDouble("sp", 1.0);
        // The speed is printed as a raw double, so 1.5 gives "x1.5" and the default gives "x1.0".
        speedLabel.setText("x" + sp);
        int st = cfg.optInt("st", 0);
        int et = cfg.optInt("et", 0);
        // "st" and "et" are stored in seconds and converted to milliseconds for stringForTime, for
        // example 90 becomes 90000.
        startLabel.setText("片头 " + PlayerUtils.stringForTime(st * 1000));
        endLabel.setText("片尾 " + PlayerUtils.stringForTime(et * 1000));
    }
}

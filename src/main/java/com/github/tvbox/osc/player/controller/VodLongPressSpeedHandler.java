/*
 * Commits the speed chosen during a long press when the press ends. It hides the speed panel,
 * writes the speed into the shared JSON config as "sp", notifies the owner, then applies it to the
 * player and, if present, the danmaku helper. speedUpActive makes a second call a no-op, and
 * playbackSpeed starts at 1.
 */
package com.github.tvbox.osc.player.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.tvbox.osc.player.danmaku.TvDanmakuHelper;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.doikki.videoplayer.controller.ControlWrapper;

final class VodLongPressSpeedHandler {

    public interface Host {
    }

    public final ControllerHolder owner;
    public final ControlWrapper controlWrapper;
    public final JSONObject config;
    public final LinearLayout speedPanel;
    public final TextView speedLabel;
    public final TvDanmakuHelper danmakuHelper;
    public float playbackSpeed = 1f;
    public boolean speedUpActive;

    public VodLongPressSpeedHandler(@NonNull ControllerHolder owner,
                             @NonNull ControlWrapper controlWrapper,
                             @NonNull JSONObject config,
                             @NonNull LinearLayout speedPanel,
                             @NonNull TextView speedLabel,
                             @Nullable TvDanmakuHelper danmakuHelper) {
        this.owner = owner;
        this.controlWrapper = controlWrapper;
        this.config = config;
        this.speedPanel = speedPanel;
        this.speedLabel = speedLabel;
        this.danmakuHelper = danmakuHelper;
    }

    public final void endLongPress() {
        // Guard plus immediate reset: only the first call after a long press commits anything.
        if (!speedUpActive) return;
        speedUpActive = false;
        speedPanel.setVisibility(View.GONE);
        try {
            // JSONObject.put rejects NaN or infinite doubles with JSONException. The remaining
            // steps are then skipped, leaving the player at its current speed.
            config.put("sp", (double) playbackSpeed);
            owner.notifyConfigChanged();
            controlWrapper.setSpeed(playbackSpeed);
            if (danmakuHelper != null) danmakuHelper.applySpeed(playbackSpeed);
        } catch (JSONException e) {
        }
    }
}

/*
 * One listener class serves every settings button: the kind given at construction picks the
 * branch, and each branch changes the owner's state or the JSON player config held by the owner or
 * its VodPlayerCfgController, then refreshes what depends on it.
 */
package com.github.tvbox.osc.player.controller;

import android.view.View;

import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the overlay's setting buttons. Kind 0 scale, 1 lock, 2 decoder, 3 intro/outro reset,
 * 4 intro step, 5 outro step, 6 danmaku switch, 7 play/pause.
 */
final class VodClickListener implements View.OnClickListener {
    public final VodController owner;
    /**
     * Values outside 0..7 fall to default, so the click does nothing.
     */
    public final int kind;

    public VodClickListener(VodController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        VodController owner = this.owner;
        switch (kind) {
            case 0: {
                // Without a player config the click is dropped and the auto-hide timer is not
                // restarted.
                if (owner.playerConfig == null) return;
                // The timer restarts before the scale changes; with sc 5 the next type is (5 + 1)
                // % 6 = 0.
                owner.autoDismissScheduler.restartTimer();
                // Steps through DKPlayer's six screen scale types.
                owner.setScaleType((owner.playerConfig.optInt("sc", 0) + 1) % 6);
                break;
            }
            case 1:
                // ControllerHolder.isLocked reports this flag to the auto-dismiss scheduler, so
                // the flag is flipped first and then setLocked and the icon follow it.
                owner.locked = !owner.locked;
                owner.setLocked(owner.locked);
                owner.lockIcon.setSelected(owner.locked);
                if (owner.locked) owner.hideControls();
                break;
            case 2: {
                VodPlayerCfgController controller = owner.playerCfgController;
                if (controller == null) return;
                JSONObject config = controller.playerConfig;
                try {
                    // A missing ijk entry counts as 硬解码, so the first click gives 软解码; any other
                    // value turns into 硬解码.
                    String ijk = config.optString("ijk", "硬解码");
                    config.put("ijk", "硬解码".equals(ijk) ? "软解码" : "硬解码");
                    controller.refreshLabels();
                    controller.host.onConfigChanged();
                    if (owner.controlListener != null) owner.controlListener.onReloadRequested(false);
                } catch (JSONException e) {
                }
                break;
            }
            case 3: {
                VodPlayerCfgController controller = owner.playerCfgController;
                if (controller == null) return;
                try {
                    // Zero in both st and et clears the intro and outro points; labels and host
                    // are then refreshed as for the decoder.
                    controller.playerConfig.put("st", 0);
                    controller.playerConfig.put("et", 0);
                    controller.refreshLabels();
                    controller.host.onConfigChanged();
                } catch (JSONException e) {
                }
                break;
            }
            case 4:
                owner.stepPlayTimeForward("st");
                break;
            case 5:
                owner.stepPlayTimeForward("et");
                break;
            case 6:
                // The icon flips the global switch; toggleDanmaku then applies it.
                Hawk.put("danmaku_global_enabled", !Hawk.get("danmaku_global_enabled", Boolean.FALSE));
                owner.toggleDanmaku();
                break;
            case 7:
                // controlWrapper stays null until setMediaPlayer has run.
                if (owner.controlWrapper != null) owner.controlWrapper.togglePlay();
                break;
            default:
                break;
        }
    }
}

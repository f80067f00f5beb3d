/*
 * Turns a press on one of the overlay's buttons into an action, chosen by kind. Kinds 0, 1, 4, 11
 * and 15 act directly on the overlay, its activity or its control wrapper and return at once.
 * Every other kind goes through the second switch to a method of the overlay's control listener.
 */
package androidx.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.github.tvbox.osc.player.controller.VodController;

/**
 * Clicks on the older player overlay (VodController). Kind 0 speed step, 1 next player, 2 subtitle,
 * 3 audio track, 4 landscape/portrait, 5 episodes, 6 back, 7 replay, 8 refresh, 9 and 13 next
 * episode, 10 and 12 previous episode, 11 play/pause, 14 settings, 15 fullscreen, 16 cast, 17 PiP.
 * The screen's actions go through the overlay's listener (VodControllerBridge).
 */
public final class wf implements View.OnClickListener {
    public final VodController owner;
    public final int kind;

    public wf(VodController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        VodController owner = this.owner;
        // The listener is read once, up front. A null listener only blocks the second switch, so
        // the kinds handled directly still work without one.
        VodController.VodControlListener listener = owner.controlListener;
        switch (kind) {
            case 0:
                owner.setSpeed("");
                return;
            case 1:
                owner.switchPlayerCore();
                return;
            case 4: {
                Activity activity = owner.activity;
                if (activity == null) return;
                // This tests the requested orientation, not the actual one. Any request other than
                // portrait, such as unspecified, counts as landscape, so the first press then asks
                // for portrait.
                boolean portrait = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The label names the orientation the next press would choose. After switching to
                // landscape it shows "竖屏", because the next press will return to portrait.
                owner.landscapePortraitText.setText(portrait ? "竖屏" : "横屏");
                return;
            }
            case 11:
                // With no control wrapper the press does nothing.
                if (owner.controlWrapper != null) owner.controlWrapper.togglePlay();
                return;
            case 15:
                if (owner.controlWrapper != null && owner.activity != null) owner.controlWrapper.toggleFullScreen(owner.activity);
                return;
            default:
                break;
        }
        // When there is no listener, kinds left after the first switch are dropped silently.
        if (listener == null) return;
        switch (kind) {
            case 2:
                listener.onPreviousRequested();
                break;
            case 3:
                listener.onNextRequested();
                break;
            case 5:
                listener.onSettingsRequested();
                break;
            case 6:
                listener.onBackRequested();
                break;
            case 7:
                listener.onReloadRequested(true);
                break;
            case 8:
                listener.onRetryRequested();
                break;
            case 9:
            // Kinds 9 and 13 both make this same call with false.
            case 13:
                listener.onPlaybackEnded(false);
                break;
            case 10:
            case 12:
                listener.onRefreshRequested();
                break;
            case 14:
                listener.onFullscreenToggled();
                break;
            case 16:
                listener.onCastRequested();
                break;
            case 17:
                listener.onPlayerSwitchRequested();
                break;
            // Kinds already handled above never get here, and any unknown kind ends without an
            // effect.
            default:
                break;
        }
    }
}

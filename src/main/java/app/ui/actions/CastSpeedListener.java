/*
 * Serves the speed up/down control on the cast screen and, in another mode, only keeps the
 * controls visible. In mode 0 a down press lowers speed by 0.25, and any other mode restarts the
 * hide timer. For up presses, mode 1 restarts the timer, and any other mode raises speed by 0.25.
 */
package app.ui.actions;

import android.widget.TextView;

import com.github.tvbox.osc.ui.activity.CastActivity;
import com.github.tvbox.osc.ui.custom.CustomUpDownView;

import controls.OnDownListener;
import controls.OnUpListener;
import app.ui.binding.ProgressItemBinding;
import app.playback2.PlayerController;

public final class CastSpeedListener implements OnUpListener, OnDownListener {
    public final int mode;
    public final CastActivity activity;

    public CastSpeedListener(CastActivity castActivity, int mode) {
        this.mode = mode;
        this.activity = castActivity;
    }

    @Override
    public void onDown() {
        switch (mode) {
            case 0: {
                CastActivity castActivity = this.activity;
                TextView speedView = (CustomUpDownView) ((ProgressItemBinding) castActivity.binding.settingsPanel).upDownView1;
                PlayerController player = castActivity.player;
                // Lower bound is 0.2, so from 0.5 the steps go 0.25 and then 0.2, never 0. The
                // label shows setSpeed's return value.
                speedView.setText(player.setSpeed(Math.max(player.getSpeed() - 0.25f, 0.2f)));
                return;
            }
            default:
                this.activity.restartHideTimer();
                return;
        }
    }

    @Override
    public void onUp() {
        switch (mode) {
            case 1:
                this.activity.restartHideTimer();
                return;
            default: {
                CastActivity castActivity = this.activity;
                TextView speedView = (CustomUpDownView) ((ProgressItemBinding) castActivity.binding.settingsPanel).upDownView1;
                PlayerController player = castActivity.player;
                // Capped at 5.0: from 4.9 one press gives 5.0, not 5.15.
                speedView.setText(player.setSpeed(Math.min(player.getSpeed() + 0.25f, 5.0f)));
                return;
            }
        }
    }
}

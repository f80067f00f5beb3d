package listeners;

import android.content.DialogInterface;

import com.github.tvbox.osc.ui.activity.SettingPlayerActivity;

import app.playback2.PlaybackOption;
import app.playback2.PlaybackSettings;

/**
 * Confirm button of a player-settings dialog; type 6: turns audio passthrough on once the user
 * confirms it.
 */
public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final SettingPlayerActivity activity;

    public ButtonClickListener(int type, SettingPlayerActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type != 6) return;
        PlaybackSettings.setOption(1, PlaybackOption.PASSTHROUGH, 1);
        activity.binding.row11Text.setText(activity.onOffText(true));
    }
}

/*
 * Saves a user agent typed into a dialog for the given playback type and then reopens that type's
 * settings dialog. The input is trimmed and must pass isPrintableAscii. If it fails, a toast is
 * shown and the user-agent dialog reopens with the rejected text for correction. On success, the
 * value is passed under playbackKey(type, "user_agent") and TRUE under that key plus "_user". Then
 * the callback runs, and the settings dialog opens.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;

import com.github.tvbox.osc.R;
import app.playback2.PlaybackSettings;
import settings.CursorUtil;

public final class UserAgentClickListener implements DialogInterface.OnClickListener {

    public final android.widget.EditText input;
    public final android.content.Context context;
    public final int type;
    public final Runnable callback;

    public UserAgentClickListener(android.widget.EditText input, android.content.Context context, int type, Runnable callback) {
        this.input = input;
        this.context = context;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String userAgent = input.getText().toString().trim();
        if (!PlaybackSettings.isPrintableAscii(userAgent)) {
            DialogUtils.showToastResource(R.string.playback_user_agent_invalid);
            CursorUtil.showUserAgentDialog(context, type, userAgent, callback);
            return;
        }
        if (!PlaybackSettings.isPrintableAscii(userAgent)) {
            throw new IllegalArgumentException("user_agent");
        }
        com.bumptech.glide.d_2.M(userAgent, PlaybackSettings.playbackKey(type, "user_agent"));
        String userKey = PlaybackSettings.playbackKey(type, "user_agent") + "_user";
        com.bumptech.glide.d_2.M(Boolean.TRUE, userKey);
        callback.run();
        CursorUtil.showSettingsDialog(context, type, callback);
    }
}

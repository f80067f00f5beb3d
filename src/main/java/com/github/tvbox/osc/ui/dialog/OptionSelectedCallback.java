/*
 * Receives the value picked for one playback option. It stores the value with
 * PlaybackSettings.setOption under the settings index, runs onDone, and reopens the settings list
 * for that index.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;

import callback.ValueCallback;
import settings.CursorUtil;
import app.playback2.PlaybackOption;
import app.playback2.PlaybackSettings;

public final class OptionSelectedCallback implements ValueCallback {
    public final Context context;
    public final Runnable onDone;
    public final int index;
    public final PlaybackOption item;

    public OptionSelectedCallback(int index, PlaybackOption option, Runnable onDone, Context context) {
        this.index = index;
        this.item = option;
        this.onDone = onDone;
        this.context = context;
    }

    @Override
    public final void onValue(Object obj) {
        // The value must be an Integer. Any other type fails the cast, and null fails the
        // unboxing.
        int intValue = ((Integer) obj).intValue();
        int i = this.index;
        PlaybackSettings.setOption(i, this.item, intValue);
        Runnable onDone = this.onDone;
        // onDone runs before the list reopens. The same onDone is passed on, so later choices
        // trigger it again.
        onDone.run();
        CursorUtil.showSettingsDialog(this.context, i, onDone);
    }
}

package app.player;

import lifecycle.AppPrefs;

import tv.danmaku.ijk.media.player.ui.IjkVideoView;

/**
 * Applies the saved subtitle style (text size, bottom padding) to the mpv player view.
 */
public final class SubtitleHelper {
    private SubtitleHelper() {
    }

    public static void applySubtitleStyle(IjkVideoView view) {
        view.setSubtitleStyle(AppPrefs.getSubtitleTextSize(), AppPrefs.getSubtitleBottomPadding());
    }
}

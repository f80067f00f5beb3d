package com.github.tvbox.osc.ui.adapter;

/**
 * Which section of the playback settings panel a player type uses: exo's rows (render, downmix,
 * loudness) or mpv's rows (performance, read-ahead, HDR, passthrough), and the type id the options
 * are stored under.
 */
public final class RangeParser {
    private RangeParser() {
    }

    public static boolean isActive(int playerType) {
        return FileNames.isExo(FileNames.getPlayerType(playerType));
    }

    public static boolean isInactive(int playerType) {
        return FileNames.isMpv(FileNames.getPlayerType(playerType));
    }

    public static int toIndex(int playerType) {
        return FileNames.idOf(playerType);
    }
}

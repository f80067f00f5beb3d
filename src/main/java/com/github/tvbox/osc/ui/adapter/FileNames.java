package com.github.tvbox.osc.ui.adapter;

/**
 * Player kinds by number: 1 mpv, 2 exo (the value of the "player" setting).
 */
public final class FileNames {

    public static final int MPV = 1;
    public static final int EXO = 2;

    private FileNames() {
    }

    public static int getPlayerType(int player) {
        return player == MPV ? MPV : EXO;
    }

    public static boolean isExo(int type) {
        return type == EXO;
    }

    public static boolean isMpv(int type) {
        return type == MPV;
    }

    /** The kind stored under a setting id (the ids are the kinds' numbers). */
    public static int playerOf(int id) {
        return getPlayerType(id);
    }

    /** The setting id of a kind. */
    public static int idOf(int type) {
        return getPlayerType(type);
    }

    /** The kind the "player" setting names. */
    public static int toPlayerType(int player) {
        return getPlayerType(player);
    }
}

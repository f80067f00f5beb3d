package com.github.tvbox.osc.ui.adapter;

import java.util.List;

/**
 * Player kinds by number: 1 mpv, 2 exo. The "player" setting stores a player's id, which is also
 * its position in the player_types labels (0 System, 1 MPV, 2 Exo); an mpv or exo player's id is
 * its type, and any other id (System) plays on exo.
 */
public final class FileNames {

    public static final int MPV = 1;
    public static final int EXO = 2;

    private FileNames() {
    }

    public static int getPlayerType(int player) {
        return player == MPV ? MPV : EXO;
    }

    public static int toPlayerType(int player) {
        return getPlayerType(player);
    }

    public static int playerOf(int id) {
        return getPlayerType(id);
    }

    /** The id a player type is stored under ("player", playback settings, a track's player). */
    public static int idOf(int type) {
        return getPlayerType(type);
    }

    public static int fromPlayerType(int type) {
        return idOf(type);
    }

    public static int getPlayer(int type) {
        return idOf(type);
    }

    /** Players of one group (exo 1, mpv 2) share the decode settings. */
    public static int groupOf(int type) {
        return isExo(getPlayerType(type)) ? 1 : 2;
    }

    public static boolean isExo(int type) {
        return type == EXO;
    }

    public static boolean isMpv(int type) {
        return type == MPV;
    }

    public static boolean isExoPlayer(int type) {
        return isExo(type);
    }

    // mpv 内核由 ijk 视图承载
    public static boolean isIjkPlayer(int type) {
        return isMpv(type);
    }

    /** Whether the stored player plays on exo (the settings show exo's rows then, mpv's otherwise). */
    public static boolean isMpvOrExo(int player) {
        return isExo(getPlayerType(player));
    }

    /** A chooser lists its options in id order, so an id is its position; an unset one picks the first. */
    public static int indexOf(int id) {
        return Math.max(id, 0);
    }

    /** The n-th item from the end, 1 being the last. */
    public static <T> T getFromEnd(int n, List<T> list) {
        return list.get(list.size() - n);
    }

    /** One step of a field-by-field hash: (hash + the string's hash) * multiplier. */
    public static int combineHash(int hash, int multiplier, String value) {
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }
}

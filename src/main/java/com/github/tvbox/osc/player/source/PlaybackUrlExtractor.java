package com.github.tvbox.osc.player.source;

/**
 * 播放地址的整理结果。
 */
public class PlaybackUrlExtractor {

    /** The address to play, a hint for the user when it cannot be played, and whether it can. */
    public static class Resolved {
        public final String url;
        public final String hint;
        public final boolean playable;

        public Resolved(String url, String hint, boolean playable) {
            this.url = url;
            this.hint = hint;
            this.playable = playable;
        }

        /** A playable address. */
        public static Resolved of(String url) {
            return new Resolved(url, "", true);
        }
    }
}

/*
 * Holds one resolved value per PlaybackOption, a per-option source label and a user agent, and
 * enforces cross-option rules in applyConstraints so that dependent values agree. PlaybackSettings
 * fills the values in layers and calls applyConstraints last. Equality and hashing cover the
 * values and the user agent but not sources, so two configs whose values came from different
 * layers still compare equal.
 */
package app.playback2;

import com.github.tvbox.osc.ui.adapter.FileNames;

import java.util.Arrays;

/** Resolved playback settings for one engine and source. */
public final class PlaybackConfig {
    /** Indexed by {@link PlaybackOption#ordinal()}. */
    public final int[] values = new int[PlaybackOption.values().length];
    /** Source name of an override, or null for user/default value. */
    public final String[] sources = new String[PlaybackOption.values().length];
    public String userAgent = "";

    public int get(PlaybackOption option) {
        return values[option.ordinal()];
    }

    /**
     * Rules run in order, so later ones see earlier results: on the exo side MIN_BUFFER is raised
     * first, then READ_AHEAD is raised to that new MIN_BUFFER. With the built defaults of 10, 5,
     * 40 and 60 for start buffer, rebuffer, minimum buffer and read-ahead, MIN_BUFFER stays 40 and
     * READ_AHEAD stays 60.
     */
    public void applyConstraints(int playerType) {
        if (get(PlaybackOption.DECODE_POLICY) == 0) values[PlaybackOption.DECODE_MODE.ordinal()] = 1;
        if (FileNames.isExo(FileNames.getPlayerType(playerType))) {
            values[PlaybackOption.MIN_BUFFER.ordinal()] = Math.max(get(PlaybackOption.MIN_BUFFER),
                    Math.max(get(PlaybackOption.START_BUFFER), get(PlaybackOption.REBUFFER)));
            values[PlaybackOption.READ_AHEAD.ordinal()] = Math.max(get(PlaybackOption.READ_AHEAD),
                    get(PlaybackOption.MIN_BUFFER));
            if (get(PlaybackOption.TUNNEL) != 0) values[PlaybackOption.RENDER.ordinal()] = 0;
            values[PlaybackOption.KEYFRAME_TOLERANCE.ordinal()] = Math.max(get(PlaybackOption.KEYFRAME_TOLERANCE),
                    get(PlaybackOption.LATE_TOLERANCE));
        } else {
            values[PlaybackOption.HYSTERESIS.ordinal()] = Math.min(get(PlaybackOption.HYSTERESIS),
                    get(PlaybackOption.READ_AHEAD));
            if (get(PlaybackOption.HDR) == 2) values[PlaybackOption.DIRECT_OUTPUT.ordinal()] = 0;
            if (get(PlaybackOption.CACHE_ENABLED) == 0) values[PlaybackOption.CACHE_PAUSE.ordinal()] = 0;
            // Checked after the line above, so turning CACHE_ENABLED off also zeroes both buffer
            // values through CACHE_PAUSE.
            if (get(PlaybackOption.CACHE_PAUSE) == 0) {
                values[PlaybackOption.START_BUFFER.ordinal()] = 0;
                values[PlaybackOption.REBUFFER.ordinal()] = 0;
            }
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof PlaybackConfig) {
            PlaybackConfig other = (PlaybackConfig) object;
            return Arrays.equals(values, other.values) && userAgent.equals(other.userAgent);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values) * 31 + userAgent.hashCode();
    }

    public int getValue(PlaybackOption option) {
        return get(option);
    }
}

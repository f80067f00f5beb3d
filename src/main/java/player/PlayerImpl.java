/*
 * Forwards every Player call to the wrapped player and links itself into the given EpisodeLoader.
 */
package player;

import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;

import loader.EpisodeLoader;

/** A player whose analytics go through an EpisodeLoader. */
public final class PlayerImpl extends ForwardingPlayer {
    public final EpisodeLoader episodeLoader;

    public PlayerImpl(Player player, EpisodeLoader episodeLoader) {
        super(player);
        this.episodeLoader = episodeLoader;
        // Overwrites the loader's player, so the last wrapper built on a loader is the one it
        // sees.
        episodeLoader.player = this;
    }

    public Timeline currentTimeline() {
        return getCurrentTimeline();
    }
}

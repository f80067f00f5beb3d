package player;

import loader.EpisodeLoader;

/** Hands a new media period queue to the analytics collector's queue tracker. */
public final class QueueUpdater {
    public final EpisodeLoader episodeLoader;

    public QueueUpdater(EpisodeLoader episodeLoader) {
        this.episodeLoader = episodeLoader;
    }
}

package events;

/**
 * Posted on the EventBus when playback of a TMDB title ends for good; the TMDB page showing that
 * media key closes itself.
 */
public final class PlaybackExitEvent {
    /** "tv/&lt;id&gt;" or "movie/&lt;id&gt;" of the title that was playing. */
    public final String mediaKey;

    public PlaybackExitEvent(String mediaKey) {
        this.mediaKey = mediaKey;
    }
}

package video;

/** Hands a video renderer's events to the player's listener on its thread. */
public final class VideoEventRelay {
    public final Object listener;

    public VideoEventRelay(Object listener) {
        this.listener = listener;
    }
}

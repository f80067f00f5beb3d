package app.video;

/** A time-shift step of the video screen: the screen it acts on and the step waiting to run. */
public final class PlaybackContext {
    /** The VideoActivity. */
    public final Object owner;
    /** The posted step, cleared when it runs. */
    public Runnable pendingAction;

    public PlaybackContext(Object owner) {
        this.owner = owner;
    }
}

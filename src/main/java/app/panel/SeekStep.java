package app.panel;

/**
 * One step of a remote-key seek: the offset in the player's position units and the screen seeking.
 */
public final class SeekStep {

    public final Object activity;
    public final int offset;

    public SeekStep(Object activity, int offset) {
        this.activity = activity;
        this.offset = offset;
    }
}

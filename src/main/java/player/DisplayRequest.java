package player;

/** Whether the screen must stay on while the player shows video. */
public final class DisplayRequest {
    public final boolean keepScreenOn;

    public DisplayRequest(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }
}

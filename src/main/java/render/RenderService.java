package render;

/** The video renderer's events, handed to the listener on the player's thread. */
public final class RenderService {
    public final RenderListener dispatcher;

    public RenderService(RenderListener dispatcher) {
        this.dispatcher = dispatcher;
    }
}

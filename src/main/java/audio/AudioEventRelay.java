package audio;

/** Hands an audio renderer's events to the player's listener on its thread. */
public final class AudioEventRelay {
    public final Object listener;

    public AudioEventRelay(Object listener) {
        this.listener = listener;
    }
}

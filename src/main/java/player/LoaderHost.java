package player;

/** Forwards a media source's events to the player's event listener. */
public final class LoaderHost {

    /** The player's media sources and their event listener. */
    public static final class Sources {
        public final Object listener;

        public Sources(Object listener) {
            this.listener = listener;
        }
    }

    public final Sources player;

    public LoaderHost(Sources player) {
        this.player = player;
    }
}

package media.event;

/**
 * An event of a DRM session handed to each of its listeners; kind says which (3: keys loaded).
 */
public final class EventInfo {
    public final int kind;

    public EventInfo(int kind) {
        this.kind = kind;
    }
}

package remote;

/** A route reported under a numeric id; the entry is null when the route went away. */
public final class RemoteItem {
    private final int id;
    private final RemoteEntry entry;

    public RemoteItem(int id, RemoteEntry entry) {
        this.id = id;
        this.entry = entry;
    }

    public int id() {
        return id;
    }

    public RemoteEntry entry() {
        return entry;
    }
}

package remote;

/** A remote route a controller knows: its id and name. */
public final class RemoteEntry {
    public final String id;
    public final String name;

    public RemoteEntry(String id, String name) {
        this.id = id;
        this.name = name;
    }
}

package remote;

/** The routes a controller has been told of. */
public final class RemoteRegistry {
    public final EntryStore entries = new EntryStore();
}

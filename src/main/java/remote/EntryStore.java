package remote;

import java.util.LinkedHashMap;
import java.util.Map;

/** The routes by id, in the order they were first reported. */
public final class EntryStore {
    public final Map<Integer, RemoteEntry> map = new LinkedHashMap<>();
}

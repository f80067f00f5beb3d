package remote;

import java.util.ArrayList;
import java.util.List;

/** Keeps the known routes and publishes them to its listener when they changed. */
public final class RemoteController {

    public interface Listener {
        void onRoutesChanged(List<RemoteEntry> routes);
    }

    public final RemoteRegistry registry = new RemoteRegistry();
    public boolean dirty;
    public Listener listener;

    public void refresh() {
        if (!dirty) {
            return;
        }
        dirty = false;
        if (listener != null) {
            listener.onRoutesChanged(new ArrayList<>(registry.entries.map.values()));
        }
    }
}

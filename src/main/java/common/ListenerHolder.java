package common;

import java.util.HashSet;
import java.util.Set;

/**
 * A listener in a listener set: the event flags it was sent since the last "events finished"
 * call, whether such a call is pending, and whether it was removed (then it gets nothing more).
 */
public final class ListenerHolder {
    public final Object listener;
    public final Set<Integer> flags = new HashSet<>();
    public boolean pending;
    public boolean released;

    public ListenerHolder(Object listener) {
        this.listener = listener;
    }
}

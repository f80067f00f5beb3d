package app.player;

import androidx.media3.common.util.ListenerSet;

import java.util.function.Consumer;

/**
 * A player event sent to listeners: the event code and, for analytics events, its event time.
 * Listeners that take ListenerAction values receive it.
 */
public final class ListenerAction implements ListenerSet.Event<Object> {

    public final Object eventTime;
    public final int code;

    public ListenerAction(Object eventTime, int code) {
        this.eventTime = eventTime;
        this.code = code;
    }

    public ListenerAction(int code) {
        this(null, code);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Object listener) {
        if (listener instanceof Consumer) ((Consumer<ListenerAction>) listener).accept(this);
    }
}

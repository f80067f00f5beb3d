package util;

import androidx.media3.common.FlagSet;
import androidx.media3.common.util.ListenerSet;

/**
 * Run for each listener once the events of one iteration are sent, with their flags.
 */
public interface FinishedEvent extends ListenerSet.IterationFinishedEvent<Object> {

    void bindRequest(Object listener, FlagSet flags);

    @Override
    default void invoke(Object listener, FlagSet flags) {
        bindRequest(listener, flags);
    }
}

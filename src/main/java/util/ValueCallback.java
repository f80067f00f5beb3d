package util;

import androidx.annotation.Nullable;
import androidx.media3.common.util.ListenerSet;

/**
 * A media3 listener event: invoke is run once for each listener.
 */
public interface ValueCallback extends ListenerSet.Event<Object> {

    @Override
    void invoke(@Nullable Object listener);
}

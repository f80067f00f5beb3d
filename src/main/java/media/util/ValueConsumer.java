package media.util;

import androidx.media3.common.util.Consumer;

/**
 * A media3 Consumer of any value (an event handed to each listener of a DRM session).
 */
public interface ValueConsumer extends Consumer<Object> {

    @Override
    void accept(Object value);
}

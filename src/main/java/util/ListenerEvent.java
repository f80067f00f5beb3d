package util;

import androidx.media3.common.util.Consumer;

/**
 * A media3 Consumer told of each value (a listener to notify, or parsed cues).
 */
public interface ListenerEvent extends Consumer<Object> {

    void onChunkReceived(Object value);

    @Override
    default void accept(Object value) {
        onChunkReceived(value);
    }
}

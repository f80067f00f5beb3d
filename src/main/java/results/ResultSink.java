package results;

import java.io.Serializable;

/** Receives a result code with its data, like a ResultReceiver. */
public interface ResultSink {
    void send(int resultCode, Serializable data);
}

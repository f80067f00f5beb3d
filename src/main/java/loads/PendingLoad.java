package loads;

import java.io.IOException;

/** A load that waits for initialisation: start runs it, or its callback hears why it could not. */
public final class PendingLoad {

    public interface Callback {
        void onError(IOException error);
    }

    public final Callback callback;
    private final Runnable load;

    public PendingLoad(Runnable load, Callback callback) {
        this.load = load;
        this.callback = callback;
    }

    public void start() {
        load.run();
    }
}

package listeners;

import android.os.Handler;

/** A Handler and the messages obtained from it. */
public final class HandlerHolder {
    public final Handler handler;

    public HandlerHolder(Handler handler) {
        this.handler = handler;
    }

    public HandlerMessage obtainMessage(int what) {
        return new HandlerMessage(handler.obtainMessage(what));
    }

    /** Runs the task on the handler's thread. */
    public boolean post(Runnable task) {
        return handler.post(task);
    }
}

package listeners;

import android.os.Handler;
import android.os.Looper;

/** Creates the handler a listener set posts its iteration-finished message to. */
public interface HandlerFactory {
    HandlerHolder createHandler(Looper looper, Handler.Callback callback);
}

package startup;

import android.os.Handler;
import android.os.Looper;

/** Handlers whose messages skip the display sync barrier (API 28 and above). */
public final class AsyncHandlers {

    public static Handler create(Looper looper) {
        return Handler.createAsync(looper);
    }
}

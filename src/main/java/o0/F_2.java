package o0;

import android.os.Handler;

/**
 * A player component's handler under its shrunk name (media3's system handler wrapper): a is the
 * handler, whose looper is the thread the component runs on.
 */
public final class F_2 {
    public final Handler a;

    public F_2(Handler a) {
        this.a = a;
    }
}

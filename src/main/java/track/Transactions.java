package track;

import android.view.SurfaceControl;

/** A new, empty surface transaction. */
public final class Transactions {

    public static SurfaceControl.Transaction create() {
        return new SurfaceControl.Transaction();
    }
}

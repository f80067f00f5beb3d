package app.dispatch;

import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

/** Applies a transaction together with the next draw of the window (API 33). */
public final class SurfaceControls {

    public static void applyOnDraw(AttachedSurfaceControl control, SurfaceControl.Transaction transaction) {
        control.applyTransactionOnDraw(transaction);
    }
}

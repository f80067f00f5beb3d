/*
 * A dialog builder whose options sit on a public params object until create() copies them onto the
 * builder.
 */
package alert;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * AppCompat's AlertDialog.Builder whose params can be set directly; create() applies them.
 */
public class AlertBuilder extends AlertDialog.Builder {

    public final Params params = new Params();

    public static final class Params {
        public boolean cancelable = true;
    }

    public AlertBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public AlertDialog create() {
        // Applied just before building, so it replaces any earlier setCancelable call on this
        // builder.
        setCancelable(params.cancelable);
        return super.create();
    }
}

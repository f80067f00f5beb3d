package material;

import android.content.Context;
import android.view.View;

import alert.AlertBuilder;

/**
 * The alert dialog builder of the list screens: setView keeps the AlertBuilder type so its params
 * can be set before show().
 */
public class AlertDialogBuilder extends AlertBuilder {

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public AlertBuilder setView(View view) {
        super.setView(view);
        return this;
    }
}

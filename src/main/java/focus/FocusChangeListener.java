package focus;

import android.view.View;

import com.github.tvbox.osc.ui.activity.TmdbPersonActivity;

/**
 * The person page's biography (kind 4) collapses again when focus leaves it; a click expands it.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final TmdbPersonActivity activity;

    public FocusChangeListener(int kind, TmdbPersonActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && activity.bioExpanded) {
            activity.bioExpanded = false;
            activity.setBioExpanded(false);
        }
    }
}

package app.ui.actions;

import com.github.tvbox.osc.ui.activity.VodActivity;

/**
 * Kind 4: gives the focus back to the view VodActivity kept for it, then forgets that view.
 */
public final class ResetRunnable implements Runnable {
    public final int kind;
    public final VodActivity activity;

    public ResetRunnable(int kind, VodActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.pendingView != null) activity.pendingView.requestFocus();
        activity.pendingView = null;
    }
}

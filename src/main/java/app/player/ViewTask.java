/*
 * Runs one deferred CustomExoView action: 0 applies the video layout, and any other value updates
 * the surface size.
 */
package app.player;

import com.github.tvbox.osc.player.exo.CustomExoView;

public final class ViewTask implements Runnable {
    public final int action;
    public final CustomExoView view;

    public ViewTask(CustomExoView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                int mode = CustomExoView.DEFAULT_VALUE;
                view.applyVideoLayout();
                break;
            }

            // Every non-zero action lands here, not just 1.
            default: {
                int mode = CustomExoView.DEFAULT_VALUE;
                view.updateSurfaceSize();
            }
        }
    }
}

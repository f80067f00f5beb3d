/*
 * Applies one call to an IjkVideoView selected by mode, where mode 0 stops the view and any other
 * mode releases it, so either call can be posted as a task.
 */
package app.playback2;

import tv.danmaku.ijk.media.player.ui.IjkVideoView;

public final class IjkVideoTask implements Runnable {
    public final int mode;
    public final IjkVideoView view;

    public IjkVideoTask(IjkVideoView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
            {
                view.stop();
                
                return;
            }

            default:
            {
                view.release();
                
                return;
            }
        }
    }
}

/*
 * Delivers one DRM key event, loaded, restored or removed, to a DrmSessionEventListener for a
 * dispatcher's window and media period. The index chooses the callback: 0 loaded, 1 restored, any
 * other value removed.
 */
package app.dispatch;

import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

public final class IndexedDispatchTask implements Runnable {
    public final int index;
    /**
     * Source of the window index and media period id passed with each event.
     */
    public final DrmSessionEventListener.EventDispatcher state;
    public final DrmSessionEventListener host;

    /**
     * The index field selects the branch and is separate from state.windowIndex, which is read when the
     * task runs.
     */
    public IndexedDispatchTask(DrmSessionEventListener.EventDispatcher includeSeekBinding, DrmSessionEventListener includeSideBarBinding, int i) {
        this.index = i;
        this.state = includeSeekBinding;
        this.host = includeSideBarBinding;
    }

    @Override
    public final void run() {
        // Both values are read from the dispatcher each time the task runs, so a dispatcher
        // changed between posting and running reports its current values.
        switch (this.index) {
            case 0:
                {
                    DrmSessionEventListener.EventDispatcher state = this.state;
                    int i = state.windowIndex;
                    MediaPeriodId identifier = state.mediaPeriodId;
                    host.onDrmKeysLoaded(i, identifier);
                    return;
                }
            case 1:
                {
                    DrmSessionEventListener.EventDispatcher state = this.state;
                    int i = state.windowIndex;
                    MediaPeriodId identifier = state.mediaPeriodId;
                    host.onDrmKeysRestored(i, identifier);
                    return;
                }
            default:
                {
                    DrmSessionEventListener.EventDispatcher state = this.state;
                    int i = state.windowIndex;
                    MediaPeriodId identifier = state.mediaPeriodId;
                    host.onDrmKeysRemoved(i, identifier);
                    return;
                }
        }
    }
}

/*
 * Listener for danmaku lookups that forwards each reply to the main thread, together with the
 * context captured at construction. Kind 0 holds three strings and an index. Kind 1 holds a
 * DanmakuAnime, a list, an index and the DanmakuLoadTask to continue with. Both callbacks only
 * pack their fields into a runnable and post it, so no UI work happens on the calling thread.
 */
package app.ui.actions;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.ResultCallback;
import com.github.tvbox.osc.bean.DanmakuAnime;
import com.github.tvbox.osc.ui.activity.VideoActivity;

import common.CallbackRunnable;

import java.util.ArrayList;

public final class DanmakuCallback implements ResultCallback {
    /**
     * Set by whichever constructor ran (0 for the string form, 1 for the DanmakuAnime form);
     * payload, list and callback are stored untyped and cast back according to this value.
     */
    public final int kind;
    public final VideoActivity activity;
    public final long videoId;
    public final int index;
    public final Object payload;
    public final Object list;
    public final Object callback;

    public DanmakuCallback(VideoActivity activity, long videoId, int index, String payload, String list, String callback) {
        this.kind = 0;
        this.activity = activity;
        this.videoId = videoId;
        this.index = index;
        this.payload = payload;
        this.list = list;
        this.callback = callback;
    }

    public DanmakuCallback(VideoActivity activity, long videoId, DanmakuAnime payload, ArrayList list, int index, DanmakuLoadTask callback) {
        this.kind = 1;
        this.activity = activity;
        this.videoId = videoId;
        this.payload = payload;
        this.list = list;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void onMessage(String message) {
        switch (kind) {
            case 0: {
                final long videoId = this.videoId;
                // Kind 0 sends only the video id and the message to the main thread; its other
                // stored fields are read only in onResults.
                App.runOnMainThread(new CallbackRunnable(this, videoId, message, 4));
                break;
            }
            default: {
                final ArrayList fieldList = (ArrayList) list;
                final DanmakuLoadTask callback = (DanmakuLoadTask) this.callback;
                final int index = this.index;
                // Kind 1 sends its list, index and DanmakuLoadTask along with the message, so the
                // retry task on the main thread has the same context as the original request.
                App.runOnMainThread(new DanmakuRetryTask(this, videoId, index, fieldList, callback, message));
                break;
            }
        }
    }

    @Override
    public final void onResults(ArrayList list) {
        switch (kind) {
            case 0: {
                final int index = this.index;
                final String payload = (String) this.payload;
                final long videoId = this.videoId;
                final String listValue = (String) this.list;
                final String callbackValue = (String) this.callback;
                // The received results are posted together with every stored value; the two
                // DanmakuSearchCallback constructors match the two kinds.
                App.runOnMainThread(new DanmakuSearchCallback(this, videoId, list, index, payload, listValue, callbackValue));
                break;
            }
            default: {
                final ArrayList fieldList = (ArrayList) this.list;
                final DanmakuLoadTask callback = (DanmakuLoadTask) this.callback;
                final DanmakuAnime payload = (DanmakuAnime) this.payload;
                final int index = this.index;
                App.runOnMainThread(new DanmakuSearchCallback(this, videoId, payload, list, fieldList, index, callback));
                break;
            }
        }
    }
}

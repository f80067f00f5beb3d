// Stand-in for master.flame.danmaku.ui.widget.DanmakuView (DanmakuFlameMaster, not served here):
// a plain View that the layouts naming it inflate to. It keeps the play state the player asks
// about (prepared, position, paused) and the comments it was prepared with; it draws none.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private boolean prepared;
    private boolean paused = true;
    private long position;
    private IDanmakus danmakus;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private DrawHandler.Callback callback;
    private BaseDanmakuParser parser;
    private DanmakuContext config;

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Reads the parser's comments with the context's settings; the callback hears prepared() on
     * the main thread, as DFM's does after its draw thread.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.parser = parser;
        this.config = config;
        danmakus = parser.setConfig(config).getDanmakus();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.parser != parser) return;
            prepared = true;
            if (callback != null) callback.prepared();
        });
    }

    /** The comments of the last prepare, null before it or after release. */
    public IDanmakus getDanmakus() {
        return danmakus;
    }

    public void start() {
        start(0L);
    }

    public void seekTo(Long ms) {
        position = ms;
    }

    public void pause() {
        paused = true;
    }

    /** Drops the parser, config and comments; the view must be prepared again. */
    public void release() {
        prepared = false;
        paused = true;
        parser = null;
        config = null;
        danmakus = null;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Starts drawing from position (ms). */
    public void start(long position) {
        this.position = position;
        paused = false;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        paused = false;
    }
}

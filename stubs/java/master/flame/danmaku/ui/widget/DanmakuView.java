// Stand-in for master.flame.danmaku.ui.widget.DanmakuView (DanmakuFlameMaster, not served here):
// a plain View that the layouts naming it inflate to. It keeps the play state the player asks
// about (prepared, position, paused) and the comments it was prepared with; it draws none.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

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

    /** Reads the parser's comments with the context's settings; the view is then prepared. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        danmakus = parser.setConfig(config).getDanmakus();
        prepared = true;
    }

    /** The comments of the last prepare, null before it or after release. */
    public IDanmakus getDanmakus() {
        return danmakus;
    }

    /** Drops the comments; the view is unprepared until the next prepare. */
    public void release() {
        danmakus = null;
        prepared = false;
        paused = true;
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

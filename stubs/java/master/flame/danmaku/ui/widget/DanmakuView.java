// Stand-in for master.flame.danmaku.ui.widget.DanmakuView (DanmakuFlameMaster, not served here):
// a plain View that the layouts naming it inflate to. It keeps the play state the player asks
// about (prepared, position, paused) and draws no comments.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DanmakuView extends View {
    private boolean prepared;
    private boolean paused = true;
    private long position;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

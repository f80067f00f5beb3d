// Stand-in for DanmakuFlameMaster's DanmakuView under the app's renamed package (not served here):
// the stand-in view draws nothing, so no danmaku is ever on screen.
package app.danmaku;

import android.content.Context;
import android.util.AttributeSet;

import app.danmaku.controller.DanmakuDisplay;
import app.danmaku.model.DanmakuCollection;
import app.danmaku.store.DanmakuList;

public class DanmakuView extends master.flame.danmaku.ui.widget.DanmakuView implements DanmakuDisplay {
    public OnDanmakuClickListener onDanmakuClickListener;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnDanmakuClickListener getOnDanmakuClickListener() {
        return onDanmakuClickListener;
    }

    /** The danmakus on screen now: none, as nothing is drawn. */
    public DanmakuCollection getCurrentVisibleDanmakus() {
        return new DanmakuList(0);
    }
}

// Stand-in for DanmakuFlameMaster's IDanmakuView under the app's renamed package (not served here):
// the danmaku layer as its touch helper sees it.
package app.danmaku.controller;

public interface DanmakuDisplay {
    /** Told when a shown danmaku (or the layer) is tapped. */
    interface OnDanmakuClickListener {
    }
}

// Stand-in for DanmakuFlameMaster's BaseDanmaku under the app's renamed package (not served here):
// a shown danmaku's bounds on the layer.
package app.danmaku.model;

public abstract class Danmaku {
    public abstract float getLeft();

    public abstract float getTop();

    public abstract float getRight();

    public abstract float getBottom();
}

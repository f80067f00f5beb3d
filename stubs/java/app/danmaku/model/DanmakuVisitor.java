// Stand-in for DanmakuFlameMaster's IDanmakus.Consumer under the app's renamed package (not served
// here): visits each danmaku of a collection.
package app.danmaku.model;

public abstract class DanmakuVisitor {
    public abstract int visit(Danmaku danmaku);
}

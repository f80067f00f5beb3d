// Stand-in for DanmakuFlameMaster's IDanmakus under the app's renamed package (not served here).
package app.danmaku.model;

public interface DanmakuCollection {
}

// Stand-in for master.flame.danmaku.danmaku.model.DanmakuTimer (DanmakuFlameMaster, not served
// here): the play clock the comments are shown by.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}

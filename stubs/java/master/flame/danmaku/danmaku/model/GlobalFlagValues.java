// Stand-in for master.flame.danmaku.danmaku.model.GlobalFlagValues (DanmakuFlameMaster, not
// served here): the context's shared flags a comment points at; the renderer's counters are not
// rebuilt.
package master.flame.danmaku.danmaku.model;

public class GlobalFlagValues {
}

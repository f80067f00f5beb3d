// Stand-in for DanmakuFlameMaster's Danmakus under the app's renamed package (not served here):
// a list of danmakus, visited in order.
package app.danmaku.store;

import java.util.ArrayList;

import app.danmaku.model.Danmaku;
import app.danmaku.model.DanmakuCollection;
import app.danmaku.model.DanmakuVisitor;

public class DanmakuList implements DanmakuCollection {
    public final ArrayList<Danmaku> items = new ArrayList<>();

    /** sortType: DanmakuFlameMaster's order kind; the list keeps the order danmakus are added in. */
    public DanmakuList(int sortType) {
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void add(Danmaku danmaku) {
        items.add(danmaku);
    }

    public void visitAll(DanmakuVisitor visitor) {
        for (Danmaku danmaku : new ArrayList<>(items)) {
            visitor.visit(danmaku);
        }
    }
}

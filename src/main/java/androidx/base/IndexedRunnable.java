package androidx.base;

import android.text.TextUtils;

import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.player.detail.VodDetailInfoBinder;
import com.github.tvbox.osc.player.flow.PlayFlowController;

/**
 * Work of the older play screen. Kind 0: the same-URL retry PlayFlowController schedules; it plays
 * the URL again only when no newer retry cycle or line took over meanwhile. Kind 2: looks up on a
 * worker whether the shown video is a favourite and hands the answer to the detail binder.
 */
public final class IndexedRunnable implements Runnable {

    private PlayFlowController flow;
    private VodDetailInfoBinder binder;
    private int cycle;
    private String flag;
    private String sourceName;
    private final int kind;

    public IndexedRunnable(PlayFlowController flow, int cycle, String flag, String sourceName, int kind) {
        this.flow = flow;
        this.cycle = cycle;
        this.flag = flag;
        this.sourceName = sourceName;
        this.kind = kind;
    }

    public IndexedRunnable(VodDetailInfoBinder binder, String siteKey, String vodId, int seq, int kind) {
        this.binder = binder;
        this.sourceName = siteKey;
        this.flag = vodId;
        this.cycle = seq;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            boolean fav = Keep.find(sourceName + "@@@" + flag) != null;
            binder.mainHandler.post(() -> binder.updateFavorite(cycle, fav));
            return;
        }
        PlayFlowController.Host host = flow.host;
        if (!host.isActive() || flow.retryIndex != cycle || !TextUtils.equals(flow.playFlag, flag)) {
            host.logDebug("startFlow stage=retrySameUrl stale source=" + sourceName + " cycle=" + cycle);
            return;
        }
        host.logDebug("startFlow stage=retrySameUrl run source=" + sourceName + " cycle=" + cycle);
        host.playUrl(flow.currentUrl, null, null);
    }
}

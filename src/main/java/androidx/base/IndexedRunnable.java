package androidx.base;

import android.text.TextUtils;

import com.github.tvbox.osc.player.flow.PlayFlowController;

/**
 * Delayed work of the older play flow. Kind 0: the same-URL retry PlayFlowController schedules; it
 * plays the URL again only when no newer retry cycle or line took over meanwhile.
 */
public final class IndexedRunnable implements Runnable {

    private final PlayFlowController flow;
    private final int cycle;
    private final String flag;
    private final String sourceName;
    private final int kind;

    public IndexedRunnable(PlayFlowController flow, int cycle, String flag, String sourceName, int kind) {
        this.flow = flow;
        this.cycle = cycle;
        this.flag = flag;
        this.sourceName = sourceName;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 0) return;
        PlayFlowController.Host host = flow.host;
        if (!host.isActive() || flow.retryIndex != cycle || !TextUtils.equals(flow.playFlag, flag)) {
            host.logDebug("startFlow stage=retrySameUrl stale source=" + sourceName + " cycle=" + cycle);
            return;
        }
        host.logDebug("startFlow stage=retrySameUrl run source=" + sourceName + " cycle=" + cycle);
        host.playUrl(flow.currentUrl, null, null);
    }
}

package androidx.base;

import com.github.tvbox.osc.player.danmaku.TvDanmakuHelper;

/**
 * Danmaku prefetch while danmaku are switched off: fetches the source's bytes on the helper's
 * worker and keeps them as the helper's cached copy, which the next load of the same URL uses.
 * A newer prefetch, a destroy or a new load generation makes the result stale.
 */
public final class ze implements Runnable {
    public final TvDanmakuHelper helper;
    public final String url;
    public final int prefetchGeneration;
    public final int loadGeneration;

    public ze(TvDanmakuHelper helper, String url, int prefetchGeneration, int loadGeneration) {
        this.helper = helper;
        this.url = url;
        this.prefetchGeneration = prefetchGeneration;
        this.loadGeneration = loadGeneration;
    }

    private boolean stale() {
        return helper.destroyed || helper.cancelCount.get() != prefetchGeneration
                || !url.equals(helper.cachedUrl);
    }

    @Override
    public void run() {
        if (stale()) return;
        byte[] bytes = helper.fetchBytes(loadGeneration, url);
        if (stale()) return;
        helper.cachedBytes = bytes;
        TvDanmakuHelper.logFetch("prefetch done gen=" + prefetchGeneration + " bytes=" + (bytes == null ? 0 : bytes.length)
                + " url=" + TvDanmakuHelper.truncateUrl(url));
    }
}

package app.verify;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Site;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.async.AppHolder;
import app.live.ResultCallback;
import app.live.SearchResultTask;
import app.live.SiteViewModel;
import app.util.PausableThreadPool;

/**
 * Searches every searchable site for the source check. Each run gets a new generation; results
 * and the completion of an older run are dropped when they reach the main thread.
 */
public final class VerifyState {
    public final int threads;
    /** Current search generation; bumped by every new run and by release. */
    public volatile int generation;
    /** The pool of the running search (a PausableThreadPool), or null. */
    public Object pool;

    public VerifyState(int threads, byte flags) {
        this.threads = threads;
    }

    public synchronized void tmdbSourceVerify(SiteViewModel viewModel, String keyword, ResultCallback callback,
                                              Runnable onComplete, boolean useBackgroundPriority) {
        release();
        int token = ++generation;
        List<Site> sites = new ArrayList<>();
        for (Object o : AppHolder.shared.getSites()) {
            Site site = (Site) o;
            if (site.isSearchable()) sites.add(site);
        }
        if (sites.isEmpty()) {
            if (onComplete != null) App.runOnMainThread(onComplete);
            return;
        }
        PausableThreadPool executor = new PausableThreadPool(threads);
        pool = executor;
        AtomicInteger pending = new AtomicInteger(sites.size());
        for (Site site : sites) {
            executor.execute(new SearchResultTask(this, viewModel, site, keyword, callback, token, pending,
                    onComplete, useBackgroundPriority));
        }
    }

    /** Stops the running search; its late results are ignored. */
    public synchronized void release() {
        generation++;
        if (pool != null) ((PausableThreadPool) pool).shutdownNow();
        pool = null;
    }
}

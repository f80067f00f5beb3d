/*
 * Runs one keyword search across every searchable site in parallel and exposes incremental
 * progress. The constructor filters the sites and submits one DispatchTask per site to a fixed
 * pool. Each task is handed this aggregator, its site and its index. getProgress then reads the
 * counters and the per-index results map to build a snapshot.
 */
package app.server;

import app.async.AppHolder;
import app.async.DispatchTask;
import app.async.VodConfig;

import com.github.tvbox.osc.bean.Site;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class SearchAggregator {
    public final int sitesTotal;
    public final ExecutorService executor;
    /**
     * Starts at the number of submitted sites; getProgress reports finished once this reads zero.
     */
    public final AtomicInteger remaining;
    /**
     * Keyed by site index, so getProgress can return items in site order regardless of completion
     * order.
     */
    public final ConcurrentHashMap results = new ConcurrentHashMap();
    public final AtomicInteger doneCount = new AtomicInteger(0);
    public final long startTime = System.currentTimeMillis();

    public SearchAggregator(String keyword) {
        ArrayList<Site> list = new ArrayList<>();
        List sites = AppHolder.shared.sites;
        for (Site s : (List<Site>) AppHolder.shared.getSites()) {
            if (s.isSearchable()) list.add(s);
        }
        this.sitesTotal = list.size();
        this.remaining = new AtomicInteger(list.size());
        // Pool size is clamped to 1..12: 30 sites gives 12 threads, 3 sites gives 3, and 0 sites
        // still gives 1. In the zero-site case remaining starts at 0, so progress reports finished
        // at once.
        int poolSize = Math.max(1, Math.min(12, list.size()));
        this.executor = Executors.newFixedThreadPool(poolSize);
        for (int i = 0; i < list.size(); i++) {
            Site s = list.get(i);
            int idx = i;
            this.executor.execute(new DispatchTask(this, s, keyword, idx));
        }
    }

    public LinkedHashMap getProgress() {
        LinkedHashMap body = new LinkedHashMap();
        body.put("sitesTotal", sitesTotal);
        body.put("done", doneCount.get());
        body.put("finished", remaining.get() == 0);
        ArrayList<Map<String, Object>> items = new ArrayList<>();
        // Indices without results yet are skipped, so items grows as sites finish.
        for (int i = 0; i < sitesTotal; i++) {
            List<Map<String, Object>> siteItems = (List<Map<String, Object>>) results.get(i);
            if (siteItems != null) items.addAll(siteItems);
        }
        body.put("items", items);
        return body;
    }
}

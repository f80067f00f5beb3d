/*
 * Runs one keyword search on every searchable site from AppHolder.shared, one task per site, and
 * collects each site's rows or its error as that task ends. The constructor queues all tasks and
 * then shuts the pool down, so the threads end after the last site. Each search adds its rows or
 * error under the items lock, and snapshot copies both lists under the same lock while other
 * searches keep running. pending counts down to zero as sites finish, and updatedAt holds the time
 * of the latest finish.
 */
package app.server;

import app.async.AppHolder;
import app.live.SiteViewModel;

import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Vod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 调试页的一次搜源：在当前配置的可搜索站点上并发搜索关键词，各站结果随到随存，
 * snapshot 给出已到的结果和仍在搜索的站点数。
 */
public final class NetworkState {
    public final String keyword;
    public final ExecutorService executor;
    /**
     * Starts at the number of searchable sites. Each search decrements it once in finally, so it
     * reaches zero only after every site has finished, whether the site returned rows or threw.
     */
    public final AtomicInteger pending = new AtomicInteger();
    public volatile long updatedAt = System.currentTimeMillis();
    private final int siteCount;
    private final ArrayList<Object> items = new ArrayList<>();
    private final ArrayList<Object> errors = new ArrayList<>();

    public NetworkState(String keyword) {
        this.keyword = keyword;
        ArrayList<Site> sites = new ArrayList<>();
        for (Site site : (List<Site>) AppHolder.shared.getSites()) {
            if (site.isSearchable()) sites.add(site);
        }
        siteCount = sites.size();
        pending.set(siteCount);
        // The pool size is clamped to 1..8. With 3 sites the pool has 3 threads, and with 20 sites
        // it has 8. With no sites it still has 1 thread, because newFixedThreadPool rejects a size
        // of zero.
        executor = Executors.newFixedThreadPool(Math.max(1, Math.min(8, siteCount)));
        for (Site site : sites) executor.execute(() -> search(site));
        // shutdown lets the queued searches run but takes no new ones.
        executor.shutdown();
    }

    private void search(Site site) {
        try {
            // Rows are built outside the lock and added in one step, so a snapshot sees either all
            // of a site's rows or none of them.
            ArrayList<Object> rows = new ArrayList<>();
            for (Vod vod : SiteViewModel.search(site, keyword, false).getList()) {
                LinkedHashMap<String, Object> row = TmdbDebugServer.vodToMap(vod);
                row.put("siteKey", site.getKey());
                row.put("siteName", site.getName());
                rows.add(row);
            }
            synchronized (items) {
                items.addAll(rows);
            }
        } catch (Throwable e) {
            // Errors use the items lock too, so snapshot copies both lists at one consistent
            // moment.
            synchronized (items) {
                errors.add(site.getKey() + ": " + (e.getMessage() == null ? e.toString() : e.getMessage()));
            }
        } finally {
            updatedAt = System.currentTimeMillis();
            pending.decrementAndGet();
        }
    }

    public LinkedHashMap<String, Object> snapshot() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("keyword", keyword);
        map.put("sites", siteCount);
        map.put("pending", pending.get());
        synchronized (items) {
            map.put("count", items.size());
            // These are copies, so the caller can read or serialize them while searches keep
            // appending.
            map.put("items", new ArrayList<>(items));
            map.put("errors", new ArrayList<>(errors));
        }
        return map;
    }
}

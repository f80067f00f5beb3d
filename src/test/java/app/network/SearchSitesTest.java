package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.util.SearchExecutorFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import collection.LegacyMetadataKey;

/**
 * Search across sites as CollectActivity runs it: one round's SearchExecutorFactory pool asks each
 * searchable CMS site of the stand-in config for the keyword (the request SiteViewModel.search
 * sends: wd, quick), each on its own "search-" thread; every site answers only matching titles.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSitesTest {

    @Test
    public void searchTwoSites() throws Exception {
        try (StandInServer server = new StandInServer()) {
            JsonArray sites = JsonParser.parseString(HttpClientManager.fetchString(server.base + "/config.json")).getAsJsonObject().getAsJsonArray("sites");
            List<Site> searchable = new ArrayList<>();
            // Stops as soon as two sites are kept or the config runs out; the assertion below then
            // fails if fewer than two were found.
            for (int i = 0; i < sites.size() && searchable.size() < 2; i++) {
                Site site = Site.objectFrom(sites.get(i));
                if (site.isSearchable() && site.getType() != 3) searchable.add(site);
            }
            assertEquals(2, searchable.size());
            ExecutorService executor = SearchExecutorFactory.createSearchExecutor();
            List<Future<Result>> answers = new ArrayList<>();
            List<String> threads = new ArrayList<>();
            for (Site site : searchable) {
                answers.add(executor.submit(() -> {
                    // The list is shared by the pool's threads, so adds are serialized on it to
                    // keep concurrent tasks from racing.
                    synchronized (threads) { threads.add(Thread.currentThread().getName()); }
                    LegacyMetadataKey params = new LegacyMetadataKey();
                    params.put("wd", "星际");
                    params.put("quick", "false");
                    return Result.fromType(site.getType(), HttpClientManager.getCallWithParams(site.getApi(), site.getHeaders(), params).execute().body().string());
                }));
            }
            for (int i = 0; i < answers.size(); i++) {
                // get() blocks until that site's task ends and rethrows a task failure wrapped in
                // an ExecutionException, which fails the test.
                List<Vod> list = answers.get(i).get().getList();
                assertTrue(searchable.get(i).getKey(), !list.isEmpty());
                for (Vod vod : list) assertTrue(vod.getVodName(), vod.getVodName().contains("星际"));
            }
            executor.shutdown();
            // Every future has been waited on by now, so each task has added its name before this
            // check reads the list.
            for (String name : threads) assertTrue(name, name.startsWith("search-"));
        }
    }
}

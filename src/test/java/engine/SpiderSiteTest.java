/*
 * Tests type 3 sites through the spider that the shared SourceResolver.manager builds from a jar
 * address. The manager is static state shared by all three tests, so each one ends with resetSync,
 * which the first test shows empties the loader's spiders. The first test fetches the config
 * itself and then calls the spider's home, category, detail, search and play methods against the
 * StandInServer. The other two check how the manager handles a jar download that fails, then
 * answers, and a jar whose md5 does not match.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.github.ralmelia.crawler.Spider;
import com.github.ralmelia.utils.d_2;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Vod;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.HttpClientManager;
import app.network.StandInServer;
import sync.SourceResolver;

/**
 * A type 3 site's calls through its spider: the jar is fetched from the config's spider address,
 * the spider of api csp_Cms is built with the site's ext, and its home, category,
 * detail, search and play answers come from the stand-in server's CMS API.
 */
@RunWith(RobolectricTestRunner.class)
public class SpiderSiteTest {

    @Test
    public void spiderSiteCalls() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The config is fetched raw so the test can read its spider address and take the site
            // at index 3 (the fourth site).
            JsonObject config = JsonParser.parseString(HttpClientManager.fetchString(server.base + "/config.json")).getAsJsonObject();
            String jar = config.get("spider").getAsString();
            Site site = Site.objectFrom(config.getAsJsonArray("sites").get(3));
            site.setJar(jar);
            Spider spider = site.recent().spider();
            // After the spider is built, the file that d_2.f gives for the jar address must have
            // content.
            assertTrue(d_2.f(jar).length() > 0);
            assertEquals("com.github.catvod.spider.Cms", spider.getClass().getName());
            SourceManager manager = SourceResolver.manager;
            // The manager returns the same spider for the key "csp_Cms", the same api, an empty
            // ext and the same jar.
            assertEquals(spider, manager.getSpider("csp_Cms", "csp_Cms", "", jar));

            Result home = Result.fromJson(spider.homeContent(true));
            assertEquals(3, home.getTypes().size());
            // Filters are keyed by type id. Type "1" must have them.
            assertTrue(home.getFilters().containsKey("1"));

            HashMap<String, String> filter = new HashMap<>();
            filter.put("area", "韩国");
            // Category "2", page "1", filtered to area "韩国", returns a single video.
            List<Vod> page = Result.fromJson(spider.categoryContent("2", "1", true, filter)).getList();
            assertEquals(1, page.size());
            assertEquals("海边小镇", page.get(0).getVodName());

            Vod vod = Result.fromJson(spider.detailContent(List.of("201"))).getList().get(0);
            assertEquals("直连$$$page", vod.getVodPlayFrom());
            assertTrue(vod.getVodPlayUrl().contains(server.base + "/media/201/3.wav"));

            assertEquals(2, Result.fromJson(spider.searchContent("星际", false)).getList().size());

            Result play = Result.fromJson(spider.playerContent("page", server.base + "/page/201/1", List.of("page")));
            // A play link from the page source is answered with parse set to 1.
            assertEquals(1, play.getParse().intValue());

            manager.resetSync();
            // resetSync empties the spiders the loader holds, so no spider carries over to another
            // test.
            assertTrue(manager.loader.spiders.isEmpty());
        }
    }

    @Test
    public void jarFetchedAgainAfterFailedDownload() throws Exception {
        // Binding port 0 gets a free port. The socket is closed at once, so nothing listens there
        // until the HttpServer below.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String jar = "http://127.0.0.1:" + port + "/spider.jar";
        SourceManager manager = SourceResolver.manager;
        // Nothing listens yet: the download fails (the spider class still resolves on the class path).
        manager.getSpider("one", "csp_Cms", "", jar);
        // The failed download leaves no file for the jar address.
        assertFalse(d_2.f(jar).exists());
        byte[] bytes;
        try (StandInServer server = new StandInServer()) {
            bytes = HttpClientManager.getCall(server.base + "/spider.jar").execute().body().bytes();
        }
        // The JDK HttpServer serves those bytes on the same port and path, so the same jar address
        // now answers.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host.createContext("/spider.jar", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        host.start();
        try {
            // A second site on the same jar fetches it again now that the server answers.
            Spider second = manager.getSpider("two", "csp_Cms", "", jar);
            assertEquals("com.github.catvod.spider.Cms", second.getClass().getName());
            // The assertion message names the case being checked: the failed first download must
            // not stop a later site from fetching the jar.
            assertTrue("jar not fetched again", d_2.f(jar).length() > 0);
        } finally {
            host.stop(0);
            // The finally block stops the host and resets the manager even when an assertion
            // fails.
            manager.resetSync();
        }
    }

    @Test
    public void jarWithOtherMd5IsNotKept() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // The ";md5;" suffix carries a checksum that the served jar does not match.
            String jar = server.base + "/spider.jar;md5;0123456789abcdef0123456789abcdef";
            Spider spider = SourceResolver.manager.getSpider("stale", "csp_Cms", "", jar);
            // The spider is still built, since its class resolves on the class path, but the
            // mismatched jar must not be kept as a file.
            assertEquals("com.github.catvod.spider.Cms", spider.getClass().getName());
            assertFalse("a jar that fails its md5 is kept", d_2.f(jar).exists());
        } finally {
            SourceResolver.manager.resetSync();
        }
    }
}

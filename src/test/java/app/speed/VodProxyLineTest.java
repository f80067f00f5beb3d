package app.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Vod;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.HttpClientManager;
import app.network.StandInServer;
import app.util.ProxyManager;

/**
 * A speed-line site's detail as SiteViewModel hands it on: its lines are probed (LatencyProbe on
 * ProbeManager's pool) and sorted fastest first, and with a working proxy the first line of the
 * site's ext hosts gets a [Proxy] copy.
 */
@RunWith(RobolectricTestRunner.class)
public class VodProxyLineTest {

    private static List<String> names(Vod vod) {
        List<String> names = new ArrayList<>();
        for (Flag flag : vod.getVodFlags()) names.add(flag.getFlag());
        return names;
    }

    @Test
    public void linesSortedBySpeedAndProxyLineAdded() throws Exception {
        try (StandInServer server = new StandInServer()) {
            sortAndTag(server);
        } finally {
            // The proxy setting is process-wide: later tests run without it.
            com.bumptech.glide.d_2.M("", "proxy");
            ProxyManager.setProxyUrl("");
        }
    }

    private static void sortAndTag(StandInServer server) throws Exception {
        // The shipped speed config's site: its probe hosts name the server under another
        // spelling of its loopback address (the helper skips 127.0.0.1 and localhost); 直连 is the slow one.
        Site site = Site.objectFrom(JsonParser.parseString(HttpClientManager.fetchString(server.base + "/speed.json"))
                .getAsJsonObject().getAsJsonArray("sites").get(0));
        Result result = Result.fromType(1, HttpClientManager.fetchString(server.base + "/api/json?ac=detail&ids=101"));
        result.getList().get(0).setVodFlags();
        assertEquals(List.of("直连", "page"), names(result.getList().get(0)));

        Vod sorted = VodProxyHelper.sortFlagsBySpeed(result, site).getList().get(0);
        assertEquals(List.of("page", "直连"), names(sorted));
        assertEquals("page$$$直连", sorted.getVodPlayFrom());
        assertTrue(sorted.getVodPlayUrl().split("\\$\\$\\$")[0].contains("/page/101/"));

        com.bumptech.glide.d_2.M(server.base, "proxy");
        ProxyManager.setProxyUrl(server.base);
        ProxyManager.checkProxyConnectivity(ProxyManager.generation, server.base);
        assertTrue(ProxyManager.shouldUseProxy());
        Vod proxied = VodProxyHelper.sortFlagsBySpeed(result, site).getList().get(0);
        List<String> lines = names(proxied);
        assertEquals(3, lines.size());
        assertEquals("page", lines.get(0));
        assertTrue(lines.toString(), lines.contains("[Proxy]直连") && lines.contains("直连"));
        String[] from = proxied.getVodPlayFrom().split("\\$\\$\\$");
        String[] urls = proxied.getVodPlayUrl().split("\\$\\$\\$");
        assertEquals(urls[List.of(from).indexOf("直连")], urls[List.of(from).indexOf("[Proxy]直连")]);
        // The caller's result is left as it was.
        assertEquals(List.of("直连", "page"), names(result.getList().get(0)));
    }
}

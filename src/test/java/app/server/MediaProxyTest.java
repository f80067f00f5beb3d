package app.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.ralmelia.crawler.Spider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.network.StandInServer;
import app.source.SourceResolver;

/**
 * The app's server as a local proxy for the players: /media_proxy streams a remote file, /proxy
 * hands the request to the site's spider and, for mpv, points a DASH manifest's media at
 * /media_proxy (two SegmentBase streams become an mpv EDL playlist); the stand-in spider's proxy
 * streams the link it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaProxyTest {

    /** A site whose spider answers local proxy requests with a DASH manifest. */
    static final class DashSpider extends Spider {
        final String media;

        DashSpider(String media) {
            this.media = media;
        }

        @Override
        public Object[] proxyLocal(Map<String, String> params) {
            String mpd = "<MPD><Period><AdaptationSet><Representation><BaseURL>" + media + "?v</BaseURL><SegmentBase/>"
                    + "</Representation><Representation><BaseURL>" + media + "?a</BaseURL><SegmentBase/>"
                    + "</Representation></AdaptationSet></Period></MPD>";
            return new Object[]{200, "application/dash+xml", new ByteArrayInputStream(mpd.getBytes(StandardCharsets.UTF_8))};
        }
    }

    static byte[] get(String url, int code) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(code, conn.getResponseCode());
        try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void proxiesMediaAndDashForMpv() throws Exception {
        AppServer.instance.start();
        String base = AppServer.instance.getAddress(true);
        try (StandInServer server = new StandInServer()) {
            // The media proxy streams the remote file as it is and offers ranges.
            String media = server.base + "/media/203/1.wav";
            byte[] direct = get(server.base + "/media/203/1.wav", 200);
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "/media_proxy?url=" + URLEncoder.encode(media, "UTF-8")).openConnection();
            assertEquals(200, conn.getResponseCode());
            assertEquals("bytes", conn.getHeaderField("Accept-Ranges"));
            try (InputStream in = conn.getInputStream()) {
                assertArrayEquals(direct, in.readAllBytes());
            }
            get(base + "/media_proxy?url=not-a-url", 400);

            // The spider's manifest for mpv: its two streams through the media proxy, as EDL.
            String remote = "http://cdn.test/v.mp4";
            SourceResolver.instance.loader.spiders.put("dash_site", new DashSpider(remote));
            SourceResolver.instance.setRecent("dash_site");
            String edl = new String(get(base + "/proxy?do=dash&mpv=1", 200), StandardCharsets.UTF_8);
            String proxied = base + "/media_proxy?url=" + URLEncoder.encode(remote, "UTF-8");
            assertTrue(edl, edl.startsWith("# mpv EDL v0\n!new_stream\n"));
            assertTrue(edl, edl.contains(proxied + "%3Fv\n") && edl.contains(proxied + "%3Fa\n"));
            // Other players get the manifest untouched.
            String mpd = new String(get(base + "/proxy?do=dash", 200), StandardCharsets.UTF_8);
            assertTrue(mpd, mpd.contains("<BaseURL>" + remote + "?v</BaseURL>"));

            // The stand-in spider csp_Cms, the site used last, streams the media of the link given.
            SourceResolver.instance.getSpider("csp_Cms", "csp_Cms", server.base + "/api/json", "");
            SourceResolver.instance.setRecent("csp_Cms");
            assertArrayEquals(direct, get(base + "/proxy?url=" + URLEncoder.encode(media, "UTF-8"), 200));
        } finally {
            SourceResolver.instance.loader.spiders.remove("dash_site");
            SourceResolver.instance.loader.spiders.remove("csp_Cms");
            AppServer.instance.stop();
        }
    }
}

package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Vod;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import collection.LegacyMetadataKey;

/**
 * The CMS site types of the config (0 XML, 1 JSON, 4 T4) asked the way SiteViewModel asks them
 * (HttpClientManager with the request map, Result.fromType): home, category, detail, search and,
 * for type 4, play.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteApiTest {

    private static Result ask(Site site, String... params) throws Exception {
        LegacyMetadataKey map = new LegacyMetadataKey();
        // Pairs are read two at a time; an odd trailing key is dropped, so ("ac", "detail", "t")
        // puts only ac, and no arguments give an empty map, which is the home request.
        for (int i = 0; i + 1 < params.length; i += 2) map.put(params[i], params[i + 1]);
        return Result.fromType(site.getType(), HttpClientManager.getCallWithParams(site.getApi(), site.getHeaders(), map).execute().body().string());
    }

    @Test
    public void siteCalls() throws Exception {
        try (StandInServer server = new StandInServer()) {
            JsonArray sites = JsonParser.parseString(HttpClientManager.fetchString(server.base + "/config.json")).getAsJsonObject().getAsJsonArray("sites");
            // Only the first three entries of sites are exercised; any further sites in the config
            // are not read.
            for (int i = 0; i < 3; i++) {
                Site site = Site.objectFrom(sites.get(i));
                int type = site.getType();
                // Type 0 sites list and detail through ac=videolist, all others through ac=detail.
                String list = type == 0 ? "videolist" : "detail";
                // The type-4 home request carries filter=true; the others send no parameters at
                // all.
                Result home = type == 4 ? ask(site, "filter", "true") : ask(site);
                assertEquals(site.getKey(), 3, home.getTypes().size());
                assertTrue(site.getKey(), !home.getList().isEmpty());

                Result page = ask(site, "ac", list, "t", "2", "pg", "1");
                assertEquals(site.getKey(), 3, page.getList().size());
                assertEquals(site.getKey(), "电视剧", page.getList().get(0).getTypeName());

                // The first item of the answer for id 203 is the one whose name, flags and
                // episodes are checked.
                Vod vod = ask(site, "ac", list, "ids", "203").getList().get(0);
                assertEquals(site.getKey(), "海边小镇", vod.getVodName());
                vod.setVodFlags();
                assertEquals(site.getKey(), "直连", vod.getVodFlags().get(0).getFlag());
                // Episode index 3 is the fourth episode, so its URL ends in /4.wav.
                assertEquals(site.getKey(), server.base + "/media/203/4.wav", vod.getVodFlags().get(0).getEpisodes().get(3).getUrl());

                Result found = ask(site, "ac", list, "wd", "星际", "pg", "1");
                assertEquals(site.getKey(), 2, found.getList().size());
                assertTrue(found.getList().get(0).getVodName().contains("星际"));

                if (type == 4) {
                    // The page URL is passed as the play value with flag "page", and the answer's
                    // url must be the media file it points to.
                    Result play = ask(site, "play", server.base + "/page/101/1", "flag", "page");
                    assertEquals(server.base + "/media/101/1.wav", play.getUrl().v());
                }
            }
        }
    }
}

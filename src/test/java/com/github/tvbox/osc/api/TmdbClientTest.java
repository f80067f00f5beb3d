package com.github.tvbox.osc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.github.tvbox.osc.bean.tmdb.TmdbEpisode;
import com.github.tvbox.osc.bean.tmdb.TmdbPerson;
import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.github.tvbox.osc.util.OkGoHelper;
import com.google.gson.JsonObject;

import java.util.List;

import app.network.StandInServer;
import json.ExtConfigReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TMDB search, a show with its seasons, episodes and cast, and a cast member's page, asked of the
 * stand-in server through the app's OkHttp client the way the TMDB screens ask them.
 */
@RunWith(RobolectricTestRunner.class)
public class TmdbClientTest {

    @After
    public void tearDown() {
        OkGoHelper.hostReplacements.clear();
        TmdbClient.cache.clear();
    }

    @Test
    public void searchShowSeasonsCastPerson() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // the config's hosts rule (TMDB's API host answered by the stand-in server), taken in
            // as VodConfig.parseSettings takes it
            JsonObject config = ExtConfigReader.parse(ConfigDecoder.getJson(server.base + "/config.json")).getAsJsonObject();
            OkGoHelper.addHosts(ExtConfigReader.getStringList(config, "hosts"));

            List<TmdbShow> found = TmdbClient.searchShows("星际远航 第二季");
            assertEquals(1, found.size());
            TmdbShow hit = found.get(0);
            assertEquals("tv", hit.getMediaType());
            assertEquals("星际远航", hit.getName());
            assertTrue(TmdbClient.searchShows("张明").get(0).isPerson());

            TmdbShow show = TmdbClient.parseShow(TmdbClient.loadCachedJson(TmdbClient.tvDetailsUrl(hit.getId())));
            assertEquals(2, show.getNumberOfSeasons());
            assertEquals(2, show.getSeasons().get(1).getSeasonNumber());
            assertEquals("张明", show.getTopCast(5).get(0));
            assertTrue(TmdbClient.readCache(TmdbClient.tvDetailsUrl(hit.getId())).timestamp > 0);

            List<TmdbEpisode> episodes = TmdbClient.parseEpisodes(TmdbClient.fetchAndCache(TmdbClient.seasonUrl(hit.getId(), 2)));
            assertEquals(2, episodes.size());
            assertEquals("2024-04-12", episodes.get(1).getAirDate());

            int personId = show.getCastList().get(0).getId();
            TmdbPerson person = TmdbClient.gson.fromJson(TmdbClient.loadCachedJson(
                    "https://api.themoviedb.org/3/person/" + personId + "?language=zh-CN&append_to_response=combined_credits"), TmdbPerson.class);
            assertNotNull(person);
            assertEquals("张明", person.getName());
            assertEquals(3, person.getCastCredits().size());
            assertEquals("", TmdbClient.imageUrl("", "w185"));
        }
    }
}

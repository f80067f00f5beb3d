/*
 * Checks the danmaku lookup in order, since each step needs an id from the one before: the search
 * gives the anime id, that id lists the episodes, and the first episode's id builds the URL of its
 * comment XML. The comments are then parsed by BiliXmlLiteParser and checked for count, type,
 * colour and start time.
 */
package com.github.tvbox.osc.player.danmaku;

import static org.junit.Assert.assertEquals;

import com.github.tvbox.osc.api.DanmakuApi;
import com.github.tvbox.osc.api.ResultCallback;
import com.github.tvbox.osc.bean.DanmakuAnime;
import com.github.tvbox.osc.bean.DanmakuEpisode;
import com.github.tvbox.osc.util.HawkConfig;
import com.orhanobut.hawk.Hawk;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.parser.IDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.StandInServer;

/**
 * Danmaku from the stand-in server: a title search finds the show, its episodes list, and the
 * episode's comments (Bilibili XML) parse into timed, typed, coloured items.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuLoadTest {

    /**
     * Turns a callback call into a blocking one. onResults completes the future with the list,
     * while onMessage fails it with an AssertionError, which get rethrows inside an
     * ExecutionException. If neither fires within 20 seconds, get throws a TimeoutException.
     */
    private static ArrayList<?> await(java.util.function.Consumer<ResultCallback> call) throws Exception {
        CompletableFuture<ArrayList<?>> done = new CompletableFuture<>();
        call.accept(new ResultCallback() {
            @Override
            public void onResults(ArrayList list) {
                done.complete(list);
            }

            @Override
            public void onMessage(String message) {
                done.completeExceptionally(new AssertionError(message));
            }
        });
        return done.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void searchEpisodesAndComments() throws Exception {
        try (StandInServer server = new StandInServer()) {
            com.bumptech.glide.d_2.M(server.base + "/", "danmu_host");
            // Takes the first search hit; an empty result fails here with an
            // IndexOutOfBoundsException.
            DanmakuAnime anime = (DanmakuAnime) await(cb -> DanmakuApi.search("机器猫", cb)).get(0);
            assertEquals(3010, anime.getAnimeId());
            assertEquals("机器猫的冒险(2020)", anime.getAnimeTitle());

            ArrayList<?> episodes = await(cb -> DanmakuApi.loadEpisodes(anime.getAnimeId(), cb));
            assertEquals(2, episodes.size());
            DanmakuEpisode first = (DanmakuEpisode) episodes.get(0);
            assertEquals("第1集 新朋友", first.getDisplayName());

            Hawk.put(HawkConfig.DANMAKU_TYPE_MASK, 15);
            InputStream in = new URL(DanmakuApi.episodeUrl(first.getEpisodeId())).openStream();
            BiliXmlLiteParser parser = new BiliXmlLiteParser(24f, "");
            parser.load(new IDataSource<InputStream>() {
                @Override
                public InputStream data() {
                    return in;
                }

                @Override
                public void release() {
                }
            });
            IDanmakus danmakus = parser.parse();
            // Closed here, after parse has read it, because the data source's release does
            // nothing.
            in.close();
            Map<String, String> items = new TreeMap<>();
            for (BaseDanmaku item : danmakus.getCollection()) {
                // Keyed by text for lookup by comment. Two comments with the same text would share
                // one entry, so the count below comes from danmakus rather than items.
                items.put(item.text.toString(), item.getType() + "," + Integer.toHexString(item.textColor));
            }
            assertEquals(4, danmakus.size());
            // Values are type, then ARGB colour in hex: ffff0000 is opaque red and ff00ff00 opaque
            // green. In DanmakuFlameMaster, type 5 is a fixed top comment and 4 a fixed bottom
            // one.
            assertEquals("5,ffff0000", items.get("顶部红字"));
            assertEquals("4,ff00ff00", items.get("底部绿字"));
            // getTime is in milliseconds, so the collection's first item starts 1.5 seconds in.
            assertEquals(1500, danmakus.getCollection().iterator().next().getTime());
        }
    }
}

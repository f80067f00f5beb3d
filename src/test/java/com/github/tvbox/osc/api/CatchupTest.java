package com.github.tvbox.osc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.Epg;
import com.github.tvbox.osc.bean.EpgData;
import com.github.tvbox.osc.bean.Live;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.HttpClientManager;
import app.network.StandInServer;

/** Catch-up: yesterday's programme of a channel plays from the address its m3u catchup builds. */
@RunWith(RobolectricTestRunner.class)
public class CatchupTest {

    @Test
    public void pastProgrammeBuildsCatchupUrl() throws Exception {
        try (StandInServer server = new StandInServer()) {
            Live live = App.instance.gson.fromJson("{\"name\":\"本地直播\",\"url\":\"" + server.base + "/live.m3u\"}", Live.class);
            LiveUtils.normalize(live);
            Channel cctv1 = live.getGroups().get(0).getChannel().get(0);

            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis() - 86400000L));
            String json = HttpClientManager.fetchString(server.base + "/epg.json?ch=CCTV1&date=" + day);
            Epg epg = Epg.objectFrom(json, "CCTV1", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
            EpgData news = epg.getList().get(5);
            assertEquals("新闻联播", news.getTitle());
            assertTrue(news.getEndTime() < System.currentTimeMillis());

            String compact = day.replace("-", "");
            assertEquals(server.base + "/media/live/cctv1.wav?playseek=" + compact + "190000-" + compact + "200000",
                    cctv1.getCatchup().format(cctv1.getCurrent(), news));
        }
    }
}

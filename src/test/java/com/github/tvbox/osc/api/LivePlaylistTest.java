package com.github.tvbox.osc.api;

import static org.junit.Assert.assertEquals;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.Group;
import com.github.tvbox.osc.bean.Live;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.StandInServer;

/** A live source's playlist, m3u and txt from the stand-in server, loads into groups and channels. */
@RunWith(RobolectricTestRunner.class)
public class LivePlaylistTest {

    private static Live load(String url) {
        Live live = App.instance.gson.fromJson("{\"name\":\"本地直播\",\"url\":\"" + url + "\"}", Live.class);
        LiveUtils.normalize(live);
        return live;
    }

    private static List<String> names(Live live) {
        List<String> names = new ArrayList<>();
        for (Group group : live.getGroups()) {
            for (Channel channel : group.getChannel()) names.add(group.getName() + "/" + channel.getName());
        }
        return names;
    }

    @Test
    public void playlistLoadsIntoGroupsAndChannels() throws Exception {
        try (StandInServer server = new StandInServer()) {
            Live m3u = load(server.base + "/live.m3u");
            assertEquals(List.of("央视/CCTV1", "央视/CCTV5", "卫视/湖南卫视"), names(m3u));
            Channel hunan = m3u.getGroups().get(1).getChannel().get(0);
            assertEquals(server.base + "/media/live/hunan.wav", hunan.getCurrent());
            assertEquals("湖南卫视", hunan.getTvgName());
            assertEquals(server.base + "/img/hunan.png", hunan.getLogo());
            assertEquals(server.base + "/epg.xml.gz", m3u.getEpg());

            Live txt = load(server.base + "/live.txt");
            assertEquals(names(m3u), names(txt));
            assertEquals(server.base + "/media/live/cctv5.wav", txt.getGroups().get(0).getChannel().get(1).getCurrent());
        }
    }
}

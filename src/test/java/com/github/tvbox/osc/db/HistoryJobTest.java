package com.github.tvbox.osc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.History;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A watched video's history row is written, read back, listed newest first and deleted. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {

    @Before
    public void setUp() throws Exception {
        Databases.reopen();
    }

    private static History watched(String key, String name, long time, long position) {
        History history = new History();
        history.setKey(key);
        history.setCid(Config.vod().getId());
        history.setVodName(name);
        history.setVodFlag("m3u8");
        history.setVodRemarks("第2集");
        history.setPosition(position);
        history.setSpeed(1.5f);
        history.setCreateTime(time);
        return history.save();
    }

    @Test
    public void historyIsKeptListedNewestFirstAndDeleted() throws Exception {
        watched("site1@@@100", "Older", 1000, 60000);
        watched("site2@@@200", "Newer", 2000, 5000);
        watched("site1@@@100", "Older", 3000, 90000);
        Databases.reopen();

        History found = History.find("site1@@@100");
        assertEquals("Older", found.getVodName());
        assertEquals("site1", found.getSiteKey());
        assertEquals("100", found.getVodId());
        assertEquals("第2集", found.getVodRemarks());
        assertEquals(90000, found.getPosition());
        assertEquals(1.5f, found.getSpeed(), 0);

        List<History> items = History.get();
        assertEquals(2, items.size());
        assertEquals("site1@@@100", items.get(0).getKey());
        assertEquals("site2@@@200", items.get(1).getKey());

        found.delete();
        assertNull(History.find("site1@@@100"));
        assertEquals(1, History.get().size());
    }
}

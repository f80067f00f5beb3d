package com.github.tvbox.osc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.Keep;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A favourite video and a favourite channel are added, found and removed. */
@RunWith(RobolectricTestRunner.class)
public class KeepJobTest {

    @Before
    public void setUp() throws Exception {
        Databases.reopen();
    }

    @Test
    public void favouriteIsAddedFoundAndRemoved() {
        Keep keep = new Keep();
        keep.setKey("site1@@@100");
        keep.setCid(Config.vod().getId());
        keep.setSiteName("Site One");
        keep.setVodName("Movie");
        keep.setCreateTime(System.currentTimeMillis());
        keep.save();

        Keep found = Keep.find("site1@@@100");
        assertEquals("Movie", found.getVodName());
        assertEquals("100", found.getVodId());
        assertEquals(1, Keep.getVod().size());

        Keep channel = new Keep();
        channel.setKey("CCTV-1");
        channel.setType(1);
        channel.save();
        assertTrue(Keep.exist("CCTV-1"));
        assertEquals(1, Keep.getVod().size());

        found.delete();
        Keep.delete("CCTV-1");
        assertNull(Keep.find("site1@@@100"));
        assertFalse(Keep.exist("CCTV-1"));
    }
}

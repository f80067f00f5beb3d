package com.github.tvbox.osc.db;

import static org.junit.Assert.assertEquals;

import com.github.tvbox.osc.bean.Download;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Download rows outlive the app's database being opened again; a row is updated and deleted by id. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    @Before
    public void setUp() throws Exception {
        Databases.reopen();
    }

    private static Download download(String id, String name, long time) {
        Download item = new Download();
        item.setId(id);
        item.setVodName(name);
        item.setUrl("http://127.0.0.1/" + id + ".m3u8");
        item.setHeader("{\"User-Agent\":\"tv\"}");
        item.setCreateTime(time);
        return item;
    }

    @Test
    public void downloadsPersist() throws Exception {
        AppDatabase.get().getDownloadDao().F(download("a", "First", 1000));
        AppDatabase.get().getDownloadDao().F(download("b", "Second", 2000));
        AppDatabase.get().getDownloadDao().F(download("a", "First again", 3000));
        Databases.reopen();

        List<Download> items = AppDatabase.get().getDownloadDao().findAll();
        assertEquals(2, items.size());
        assertEquals("First again", items.get(0).getVodName());
        assertEquals("http://127.0.0.1/b.m3u8", items.get(1).getUrl());
        assertEquals("{\"User-Agent\":\"tv\"}", items.get(1).getHeader());

        AppDatabase.get().getDownloadDao().deleteById("a");
        assertEquals(1, AppDatabase.get().getDownloadDao().findAll().size());
    }
}

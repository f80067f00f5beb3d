package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.util.OkGoHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.live.SiteCallTask;
import app.live.SiteViewModel;
import app.network.StandInServer;

/**
 * The config jobs through VodConfig and SiteViewModel against the stand-in server: load a config
 * from a URL (sites, parses, lives, hosts rules), bad URL and bad JSON errors, choose the home site, each site
 * type's home, detail, search and play, and the config history picked again.
 */
@RunWith(RobolectricTestRunner.class)
public class VodConfigJobsTest {

    /** The load callback: A when loaded, x with the error text. */
    static final class Loaded extends com.google.android.material.datepicker.c {
        boolean done;
        String error;

        @Override
        public void A() {
            done = true;
        }

        @Override
        public void x(String message) {
            error = message;
            done = true;
        }
    }

    private static Loaded load(String url) throws InterruptedException {
        Loaded callback = new Loaded();
        VodConfig.loadConfig(Config.find(url, 0), callback);
        for (int i = 0; i < 500 && !callback.done; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer from " + url, callback.done);
        return callback;
    }

    @Test
    public void loadChooseAndRunSites() throws Exception {
        try (StandInServer server = new StandInServer()) {
            VodConfig vod = AppHolder.shared;
            assertNull(load(server.base + "/config.json").error);
            List<String> keys = new ArrayList<>();
            for (Object o : vod.getSites()) keys.add(((Site) o).getKey());
            assertEquals(List.of("cms_json", "cms_xml", "t4_site", "csp_Cms"), keys);
            assertEquals("cms_json", vod.getActiveSite().getKey());
            assertEquals(2, CredentialKeys.helper.getList().size());
            assertEquals(server.base, OkGoHelper.hostReplacements.get("api.themoviedb.org"));

            for (Object o : vod.getSites()) {
                Site site = (Site) o;
                vod.setHomeSite(site);
                assertEquals(site.getKey(), Config.vod().getHome());
                assertEquals(site.getKey(), 3, SiteViewModel.getHome().getTypes().size());
                Vod vodItem = SiteViewModel.getDetail(site.getKey(), "203").getList().get(0);
                assertEquals(site.getKey(), "海边小镇", vodItem.getVodName());
                Result found = SiteViewModel.search(site, "星际", false);
                assertEquals(site.getKey(), 2, found.getList().size());
                Result play = (Result) new SiteCallTask(new SiteViewModel(), site.getKey(), "直连", server.base + "/media/203/1.wav").call();
                assertNotNull(site.getKey(), play.getUrl().v());
            }

            // history: another config, then the first picked again keeps its home site; with no live
            // config of the user's own, each config's lives are the live list
            Config first = Config.vod();
            assertNull(load(server.base + "/config2.json").error);
            assertEquals(0, CredentialKeys.helper.getList().size());
            assertNull(load(first.getUrl()).error);
            assertEquals(first.getId(), Config.vod().getId());
            assertEquals("csp_Cms", vod.getActiveSite().getKey());
            assertEquals(2, CredentialKeys.helper.getList().size());

            // a VOD config that can't be had says so (ErrorNotifier kind 1)
            assertTrue(load(server.base + "/missing.json").error.startsWith("Failed to load the config"));
            assertNotNull(load(server.base + "/bad.json").error);
        }
    }
}

package com.github.tvbox.osc.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.github.tvbox.osc.bean.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.async.VodConfig;
import app.network.StandInServer;

/**
 * The older player's play lookup (SourceViewModel.requestPlayerContent, which PlayFragment
 * observes) on a config loaded from the stand-in server: each site type answers one play result.
 */
@RunWith(RobolectricTestRunner.class)
public class SourcePlayTest {

    /** The config load callback: A when loaded, x with the error text. */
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

    static JSONObject await(SourceViewModel vm) throws InterruptedException {
        for (int i = 0; i < 500 && vm.playResult.getValue() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        JSONObject result = vm.playResult.getValue();
        vm.playResult.setValue(null);
        return result;
    }

    @Test
    public void eachSiteTypeAnswersThePlayRequest() throws Exception {
        SourceViewModel vm = new SourceViewModel();
        String media;
        try (StandInServer server = new StandInServer()) {
            Loaded loaded = new Loaded();
            VodConfig.loadConfig(Config.find(server.base + "/config.json", 0), loaded);
            for (int i = 0; i < 500 && !loaded.done; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertNull(loaded.error);
            media = server.base + "/media/203/1.wav";
            // A CMS site: a media link plays directly, a page link goes to a parse.
            vm.requestPlayerContent("cms_json", "直连", "pk", "http://media.test/v/1.m3u8", "sk");
            JSONObject direct = await(vm);
            assertEquals(0, direct.getInt("parse"));
            assertEquals("http://media.test/v/1.m3u8", direct.getString("url"));
            assertEquals("pk", direct.getString("proKey"));
            vm.requestPlayerContent("cms_json", "直连", "pk", "http://page.test/play/1.html", "sk");
            assertEquals(1, await(vm).getInt("parse"));
            // The T4 API and the spider answer with the episode's media.
            for (String key : new String[]{"t4_site", "csp_Cms"}) {
                vm.requestPlayerContent(key, "直连", "pk", media, "sk");
                JSONObject result = await(vm);
                assertEquals(key, 0, result.getInt("parse"));
                assertEquals(key, media, result.getString("url"));
                assertEquals(key, result.getString("sourceKey"));
                assertEquals("sk", result.getString("subtKey"));
            }
        }
        // The T4 API gone: a failure answer, so the player moves on to the next line.
        vm.requestPlayerContent("t4_site", "直连", "pk", media, "sk");
        JSONObject failed = await(vm);
        assertEquals("", failed.getString("url"));
        assertEquals("type4HttpError", failed.getString("error"));
    }
}

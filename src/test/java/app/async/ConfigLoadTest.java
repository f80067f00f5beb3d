package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.github.tvbox.osc.api.ConfigDecoder;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.Parse;
import com.github.tvbox.osc.bean.Site;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.StandInServer;
import json.ExtConfigReader;

/**
 * Loading a VOD config from the config URL setting, as VodConfig.loadFromUrl reads it: the
 * stand-in server's sites, parses and lives are listed; the config history keeps the first config
 * and picks it again; a bad URL and bad JSON fail with the code's own errors.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTest {

    @Test
    public void loadsConfigFromUrl() throws Exception {
        try (StandInServer server = new StandInServer()) {
            Config.find(server.base + "/config.json", 0).update();
            JsonObject json = ExtConfigReader.parse(ConfigDecoder.getJson(Config.vod().getUrl())).getAsJsonObject();

            List<String> keys = new ArrayList<>();
            for (JsonElement e : ExtConfigReader.getElementList(json, "sites")) {
                Site site = Site.objectFrom(e);
                keys.add(site.getKey());
                assertTrue(site.getApi(), site.getType() == 3 || site.getApi().startsWith(server.base + "/api/"));
            }
            assertEquals(List.of("cms_json", "cms_xml", "t4_site", "csp_Cms"), keys);
            assertEquals("本地解析", Parse.objectFrom(ExtConfigReader.getElementList(json, "parses").get(0)).getName());
            assertEquals(2, ExtConfigReader.getElementList(json, "lives").size());
            assertEquals(server.base + "/spider.jar", ExtConfigReader.getString(json, "spider"));

            // history: another config becomes the current one; the first stays kept and is picked again
            Config first = Config.vod();
            Thread.sleep(5);
            Config.find(server.base + "/config2.json", 0).update();
            assertEquals(server.base + "/config2.json", Config.vod().getUrl());
            Config picked = Config.find(server.base + "/config.json", 0);
            assertEquals(first.getId(), picked.getId());
            Thread.sleep(5);
            picked.update();
            assertEquals(server.base + "/config.json", Config.vod().getUrl());

            try {
                ConfigDecoder.getJson(server.base + "/missing.json");
                fail("a missing config loaded");
            } catch (IOException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("HTTP 404"));
            }
            try {
                ExtConfigReader.parse(ConfigDecoder.getJson(server.base + "/bad.json"));
                fail("bad JSON parsed");
            } catch (JsonSyntaxException expected) {
                // Gson's own error, which VodConfig hands to its error callback
            }
        }
    }
}

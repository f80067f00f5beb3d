package app.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.network.HttpClientManager;
import app.network.StandInServer;
import app.util.GoProxyManager;
import lifecycle.AppPrefs;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Speed from its switch: the core (the stand-in of stubs/speed) is installed from the release
 * manifest, started on the subscription with the override merged and a domestic DNS added, its
 * controller is queried (groups, node latency test, node switch), the app's traffic is handed to
 * it after the warm-up, a speed-line site's [Proxy] line is probed through it, and switching Speed
 * off stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedCoreTest {

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " (" + SpeedCore.statusText() + ")",
                    System.currentTimeMillis() < until && SpeedCore.state != SpeedCore.STATE_ERROR);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
    }

    @Test
    public void coreStartsAnswersAndStops() throws Exception {
        try (StandInServer server = new StandInServer()) {
            com.bumptech.glide.d_2.M(server.base + "/speed/manifest.json", "speed_download");
            com.bumptech.glide.d_2.M(server.base + "/speed/subscription.yaml", "speed_sub");
            com.bumptech.glide.d_2.M(server.base + "/speed/override.yaml", "speed_override");
            // The warm-up hands traffic over only while the app is in the foreground.
            App.instance.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
            try {
                SpeedCore.setEnabled(true);
                await("the core", () -> SpeedCore.state == SpeedCore.STATE_RUNNING);
                assertEquals("v1.19.0", SpeedCore.coreVersion);

                String config = new String(Files.readAllBytes(new File(SpeedCore.filesDirectory(), "config.yaml").toPath()),
                        StandardCharsets.UTF_8);
                assertTrue(config, config.contains("223.5.5.5"));            // domestic DNS added
                assertTrue(config, config.contains("override.test"));        // override merged
                assertTrue(config, config.contains("external-controller: 127.0.0.1:8893"));

                JsonObject proxies = JsonParser.parseString(SpeedCore.proxiesJson()).getAsJsonObject().getAsJsonObject("proxies");
                assertEquals("节点选择", proxies.keySet().iterator().next());
                // The dialog's test button: the group's node latency test.
                JsonObject delays = JsonParser.parseString(SpeedCore.groupDelayJson("节点选择")).getAsJsonObject();
                assertTrue(delays.toString(), delays.has("本地节点 A") && delays.has("本地节点 B"));
                assertFalse(delays.toString(), delays.has("失效节点"));
                // A row click selects a node.
                assertFalse(SpeedCore.selectProxy("节点选择", "本地节点 B").contains("\"error\""));
                JsonObject group = JsonParser.parseString(SpeedCore.callController("/proxies/" + SpeedCore.urlEncode("节点选择"), 4000, "GET", null)).getAsJsonObject();
                assertEquals("本地节点 B", group.get("now").getAsString());

                await("the warm-up", () -> SpeedCore.proxyEnabled);
                assertTrue(SpeedCore.isProxyActive());
                assertEquals("http://127.0.0.1:8891", AppPrefs.getProxy());
                Request request = new Request.Builder().url("http://speed-check.invalid/generate_204").build();
                try (Response response = HttpClientManager.getClient().newCall(request).execute()) {
                    assertEquals(204, response.code());
                }

                // A speed-line site's [Proxy] line is probed through the core and ranks by its
                // delay: ahead of the slow direct line, behind the same line direct.
                String probe = server.base.replace("127.0.0.1", "127.1");
                Site site = Site.objectFrom(JsonParser.parseString("{\"key\": \"cms_speed\", \"type\": 1, \"speed_line\": true, "
                        + "\"ext\": {\"hosts\": {\"page\": \"" + probe + "/generate_204\", \"直连\": \"" + probe + "/speed/slow_204\"}}}"));
                Result result = Result.fromType(1, HttpClientManager.fetchString(server.base + "/api/json?ac=detail&ids=101"));
                result.getList().get(0).setVodFlags();
                List<String> lines = new ArrayList<>();
                for (Flag flag : VodProxyHelper.sortFlagsBySpeed(result, site).getList().get(0).getVodFlags()) lines.add(flag.getFlag());
                assertEquals(List.of("page", "[Proxy]page", "直连"), lines);
            } finally {
                SpeedCore.setEnabled(false);
            }
            assertEquals(SpeedCore.STATE_STOPPED, SpeedCore.state);
            assertTrue(SpeedCore.coreProcess == null);
            assertEquals("", AppPrefs.getProxy());
            assertFalse(SpeedCore.isControllerReady());
        }
    }

    /** The play-proxy helper keeps answering after it has written more than a pipe holds. */
    @Test
    public void playProxyServesAfterLongOutput() throws Exception {
        File bin = new File(App.instance.getFilesDir(), "pvideo-x86_64");
        Files.write(bin.toPath(), ("#!/bin/sh\nhead -c 300000 /dev/zero\nexec python3 "
                + new File("stubs/speed/pvideo.py").getAbsolutePath() + " -port 1314\n").getBytes(StandardCharsets.UTF_8));
        try {
            GoProxyManager.startProxy(bin);
            long until = System.currentTimeMillis() + 40000;
            while (!GoProxyManager.pingProxy()) {
                assertTrue("the helper does not answer", System.currentTimeMillis() < until);
                Thread.sleep(200);
            }
        } finally {
            GoProxyManager.proxyProcess.destroy();
        }
    }
}

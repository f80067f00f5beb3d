package com.github.tvbox.osc.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.github.tvbox.osc.bean.CastDevice;
import com.github.tvbox.osc.bean.CastVideo;
import com.github.tvbox.osc.dlna.DLNACastService;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.DetailActivity;
import com.github.tvbox.osc.ui.activity.DetailPlayTest;
import com.github.tvbox.osc.ui.fragment.PlayFragment;
import com.github.tvbox.osc.ui.widget.CastingOverlayView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.network.StandInServer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Cast out: on the older detail screen playing a vod, the player controller's cast button opens
 * the cast dialog (VodControllerBridge.onCastRequested -> DetailActivity.startCast); it finds the
 * stand-in TV (stubs/renderer/renderer.py) by SSDP over the loopback interface, a click on it sends
 * SetAVTransportURI and Play (a video the TV refuses leaves the dialog open with the failure), the
 * player pauses under the casting overlay, whose buttons send Pause and Stop; after Stop the
 * player plays on. The TV records what it got.
 */
@RunWith(RobolectricTestRunner.class)
public class CastOutTest {

    @Test
    public void castsToTheFoundTvAndControlsIt() throws Exception {
        Process tv = new ProcessBuilder("python3", "stubs/renderer/renderer.py").redirectErrorStream(true).start();
        ServiceController<DLNACastService> service = null;
        try (StandInServer server = new StandInServer()) {
            String line = new BufferedReader(new InputStreamReader(tv.getInputStream(), StandardCharsets.UTF_8)).readLine();
            String tvBase = line.substring(line.indexOf("http://"));
            // Android starts the bound service; here the test does, and hands its binder to bindService.
            Application app = RuntimeEnvironment.getApplication();
            service = Robolectric.buildService(DLNACastService.class).create();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLNACastService.class),
                    service.get().onBind(new Intent(app, DLNACastService.class)));

            // The TV box is on the wired network, as this machine is (Robolectric's default is mobile data).
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            NetworkCapabilities wired = ShadowNetworkCapabilities.newInstance();
            shadowOf(wired).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wired);

            DetailActivity activity = DetailPlayTest.playVod(server);
            PlayFragment fragment = activity.playFragment;
            List<CastDevice> started = new ArrayList<>();
            // A video the TV refuses (no URL): the dialog stays open with the failure, nothing starts.
            CastListDialog refused = new CastListDialog(activity, new CastVideo("无地址", ""), (device, v) -> started.add(device));
            refused.t();
            waitFor(() -> refused.adapter.getItemCount() > 0);
            clickFirstRow(refused);
            waitFor(() -> refused.subtitleText.getText().toString().startsWith("投屏失败：设置投屏地址失败"));
            assertTrue(refused.n() && started.isEmpty() && refused.refreshButton.isEnabled());
            assertNull(refused.adapter.playingDeviceId);
            refused.dismiss();

            // The player controller's cast button opens the cast dialog for the playing video
            fragment.vodController.findViewById(R.id.cast).performClick();
            ViewGroup popup = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            CastListDialog dialog = (CastListDialog) popup.getChildAt(0);
            String url = fragment.getPendingUrl();
            waitFor(() -> dialog.adapter.getItemCount() > 0);
            assertEquals(View.VISIBLE, dialog.recyclerView.getVisibility());
            CastDevice tvDevice = dialog.adapter.getCurrentList().get(0);
            assertEquals("客厅电视 (stand-in)", tvDevice.getName());
            assertEquals("127.0.0.1", tvDevice.getIp());

            clickFirstRow(dialog);
            waitFor(() -> fragment.castingOverlay != null);
            assertTrue(!dialog.n());
            assertTrue(!fragment.videoView.isPlaying());
            JsonObject got = recorded(tvBase);
            assertEquals("PLAYING", got.get("state").getAsString());
            assertEquals(url, got.get("uri").getAsString());
            JsonArray actions = got.getAsJsonArray("actions");
            assertTrue(actions.get(1).getAsJsonObject().getAsJsonObject("args").get("CurrentURIMetaData").getAsString().contains("海边小镇"));

            // The overlay over the player while the TV plays
            CastingOverlayView overlay = fragment.castingOverlay;
            overlay.playPauseButton.performClick();
            waitFor(() -> "PAUSED_PLAYBACK".equals(recorded(tvBase).get("state").getAsString()));
            assertEquals("继续", overlay.playPauseButton.getText().toString());
            overlay.stopButton.performClick();
            waitFor(() -> fragment.castingOverlay == null);
            assertNull(overlay.getParent());
            assertTrue(fragment.videoView.isPlaying());
            got = recorded(tvBase);
            List<String> names = new ArrayList<>();
            got.getAsJsonArray("actions").forEach(a -> names.add(a.getAsJsonObject().get("action").getAsString()));
            assertEquals(Arrays.asList("SetAVTransportURI", "SetAVTransportURI", "Play", "Pause", "Stop"), names);
            assertEquals("STOPPED", got.get("state").getAsString());
        } finally {
            if (service != null) service.destroy();
            tv.destroy();
        }
    }

    static void clickFirstRow(CastListDialog dialog) {
        dialog.recyclerView.measure(0, 0);
        dialog.recyclerView.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder row = dialog.recyclerView.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        row.itemView.performClick();
    }

    static JsonObject recorded(String base) {
        try (InputStream in = new URL(base + "/recorded").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper run while the UPnP threads work, for at most 20 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }
}

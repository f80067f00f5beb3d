package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.Proxy;
import java.net.URI;

import app.network.CustomProxySelector;
import app.network.HttpClientManager;
import app.network.StandInServer;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The proxy row of the settings page: an address typed into its dialog and confirmed becomes the
 * app's proxy (its requests go through it, the row shows it); an empty one turns it off again.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingProxyTest {

    private static void enter(SettingActivity settings, String proxy) {
        settings.binding.row8Layout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText(proxy);
        dialog.findViewById(R.id.storage_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void proxyFromSettingsCarriesTheAppsRequests() throws Exception {
        try (StandInServer server = new StandInServer()) {
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            enter(settings, server.base);
            assertEquals(server.base, settings.binding.text4.getText().toString());
            assertTrue(HttpClientManager.isProxyActive());
            // The host does not exist: only the proxy (the stand-in server) can answer.
            Request request = new Request.Builder().url("http://proxy-check.invalid/generate_204").build();
            try (Response response = HttpClientManager.getClient().newCall(request).execute()) {
                assertEquals(204, response.code());
            }
            enter(settings, "");
            assertEquals("", settings.binding.text4.getText().toString());
            assertTrue(!HttpClientManager.isProxyActive());
        } finally {
            com.bumptech.glide.d_2.M("", "proxy");
            ProxyManager.setProxyUrl("");
        }
    }

    @Test
    public void configProxyRuleLimitsProxyToItsHosts() throws Exception {
        // As the config's "proxy" rule does: only its hosts go through the proxy set.
        CustomProxySelector selector = HttpClientManager.getProxyConfig();
        selector.addWhitelist(java.util.List.of("video.test"));
        try (StandInServer server = new StandInServer()) {
            ProxyManager.setProxyUrl(server.base);
            assertEquals(Proxy.NO_PROXY, selector.select(URI.create("http://other.test/a.m3u8")).get(0));
            assertEquals(Proxy.Type.HTTP, selector.select(URI.create("http://video.test/a.m3u8")).get(0).type());
        } finally {
            selector.whitelist.clear();
            ProxyManager.setProxyUrl("");
        }
    }
}

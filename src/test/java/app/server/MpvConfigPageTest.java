package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.SettingPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import tv.danmaku.ijk.media.player.ui.MpvConfig;

/** The phone edits the TV's mpv.conf through the app's server: the page shows it, a POST saves it, the TV's editor opens it. */
@RunWith(RobolectricTestRunner.class)
public class MpvConfigPageTest {

    @Test
    public void pageShowsAndSavesTheConfig() throws Exception {
        AppServer.instance.start();
        String base = AppServer.instance.getAddress(true);
        try {
            assertTrue(AppServerTest.request(base + "/mpvconf", null).contains("<textarea id=\"c\">"));
            assertEquals("已保存；退出播放重新进入后生效",
                    AppServerTest.request(base + "/mpvconf", "content=" + "hwdec%3Dno%0Acache%3D%3Cyes%3E"));
            assertEquals("hwdec=no\ncache=<yes>", new String(Files.readAllBytes(MpvConfig.file(App.instance).toPath()), StandardCharsets.UTF_8));
            // The page shows the saved file, escaped inside the text box.
            assertTrue(AppServerTest.request(base + "/mpvconf", null).contains(">hwdec=no\ncache=&lt;yes&gt;</textarea>"));
            // A POST without content is refused and leaves the file alone.
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "/mpvconf").openConnection();
            conn.setDoOutput(true);
            conn.getOutputStream().write("other=1".getBytes(StandardCharsets.UTF_8));
            assertEquals(400, conn.getResponseCode());
            assertEquals("hwdec=no\ncache=<yes>", new String(Files.readAllBytes(MpvConfig.file(App.instance).toPath()), StandardCharsets.UTF_8));
            // the player settings screen (its first load of the settings) keeps it, and the TV's editor shows it
            SettingPlayerActivity settings = Robolectric.buildActivity(SettingPlayerActivity.class).setup().get();
            settings.binding.row13Layout.performClick();
            AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("hwdec=no\ncache=<yes>", ((TextView) editor.findViewById(R.id.url_editor)).getText().toString());
        } finally {
            AppServer.instance.stop();
        }
    }
}

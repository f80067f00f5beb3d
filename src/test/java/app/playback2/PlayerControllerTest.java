package app.playback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.github.tvbox.osc.bean.Parse;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Url;
import com.github.tvbox.osc.player.exo.CustomExoView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

/**
 * A played URL (a short WAV file) is handed to ExoPlayer, which gets prepared; a play page is first
 * resolved through the stand-in server's JSON parse.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {

    @Test
    public void exoPlayerPreparesThePlayedUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerController controller = new PlayerController(activity, new CustomExoView(activity, null), null);
        File wav = new File(activity.getCacheDir(), "tone.wav");
        writeWav(wav);
        Result result = Result.empty();
        result.setUrl(Url.create().add(wav.toURI().toString()));
        controller.start(result, false, 0, false);
        // At most 100 rounds of 50 ms looper time plus 50 ms of real sleep, about 10 s, before
        // prepared is asserted.
        for (int i = 0; i < 100 && !controller.prepared; i++) {
            // ExoPlayer's own thread waits on the clock, which moves only as the main looper idles for a time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives ExoPlayer's background thread wall-clock time to do its work
            // between looper advances.
            Thread.sleep(50);
        }
        assertTrue(controller.prepared);
        controller.release();
    }

    @Test
    public void parsedPlayPageIsResolvedAndPrepared() throws Exception {
        Process server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0", "--quiet").start();
        try {
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            String base = line.substring(line.indexOf("http://"));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PlayerController controller = new PlayerController(activity, new CustomExoView(activity, null), null);
            // The page URL is appended to this parse URL, so the request becomes base/parse?url=
            // followed by the page.
            controller.setParse(Parse.objectFrom(JsonParser.parseString("{\"name\":\"local\",\"type\":1,\"url\":\"" + base + "/parse?url=\"}")));
            Result result = Result.empty();
            result.setUrl(Url.create().add(base + "/page/101/1"));
            result.setParse(1);
            controller.start(result, false, 0, false);
            // Twice the first test's limit, about 20 s, since a parse request runs before the
            // player can prepare.
            for (int i = 0; i < 200 && !controller.prepared; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            assertEquals(base + "/media/101/1.wav", controller.url);
            assertTrue(controller.prepared);
            controller.release();
        } finally {
            // Destroys the Python process even when an assertion above fails.
            server.destroy();
        }
    }

    private static void writeWav(File file) throws Exception {
        int rate = 8000, samples = 8000;
        // A 44-byte RIFF/WAVE header followed by one byte per 8-bit mono sample: 8000 samples at
        // 8000 Hz give one second.
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 44 + 8000 - 8 = 36 + 8000.
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes());
        // fmt chunk: size 16, format 1 (PCM), 1 channel, 8000 Hz, byte rate 8000 (8000 × 1 channel
        // × 1 byte), block align 1, 8 bits per sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(samples);
        // 8-bit PCM is unsigned around 128, so amplitude 60 keeps samples in 68..188; for example,
        // sample 1 of the 440 Hz tone is 128 + (int)(60 × sin(0.3456)) = 128 + 20 = 148.
        for (int i = 0; i < samples; i++) b.put((byte) (128 + (int) (60 * Math.sin(2 * Math.PI * 440 * i / rate))));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }
}

/*
 * Starts AppServer and expects /media to answer "{}" before anything plays. It then loads a
 * 20-second WAV into a PlayerController without autoplay and polls /media, advancing the main
 * looper and sleeping between requests, until the reported state is 2. The checks cover the file
 * URL, a speed of 1.0 and position 0, and "{}" again once the player is released. writeWav is the
 * same tone writer as in the player test, but with its length in seconds.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Url;
import com.github.tvbox.osc.player.exo.CustomExoView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import app.playback2.PlayerController;

/** /media on the app's own server tells what the player plays, and nothing once it is released. */
@RunWith(RobolectricTestRunner.class)
public class MediaInfoTest {

    @Test
    public void mediaRouteAnswersWithThePlayingMedia() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerController player = new PlayerController(activity, new CustomExoView(activity, null), null);
        File wav = new File(activity.getCacheDir(), "tone.wav");
        // 20 seconds at 8000 one-byte samples per second gives 160000 samples, a file of 160044
        // bytes.
        writeWav(wav, 20);
        Result result = Result.empty();
        result.setUrl(Url.create().add(wav.toURI().toString()));
        AppServer.instance.start();
        String media = AppServer.instance.getAddress(true) + "/media";
        try {
            // With no player started the route must give an empty JSON object.
            assertEquals("{}", AppServerTest.request(media, null));
            // Loaded without autoplay (under Robolectric a started file plays through at once)
            player.start(result, false, 0, true);
            JsonObject info = new JsonObject();
            // Until the player's session reports it ready and paused (its events run on the main looper)
            for (int i = 0; i < 100 && !(info.has("state") && info.get("state").getAsInt() == 2); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
                // Each round fetches and parses a fresh answer, so the loop sees the latest state.
                info = JsonParser.parseString(AppServerTest.request(media, null)).getAsJsonObject();
            }
            assertEquals(wav.toURI().toString(), info.get("url").getAsString());
            assertEquals(2, info.get("state").getAsInt()); // PlaybackStateCompat.STATE_PAUSED
            assertEquals(1.0, info.get("speed").getAsDouble(), 0.001);
            // Position 0 because the player was never started playing.
            assertEquals(0, info.get("position").getAsLong());

            player.release();
            // Right after release the route must be back to the empty object.
            assertEquals("{}", AppServerTest.request(media, null));
        } finally {
            AppServer.instance.stop();
        }
    }

    private static void writeWav(File file, int seconds) throws Exception {
        // samples is the total byte count of the data chunk: 8000 × 20 = 160000.
        int rate = 8000, samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) b.put((byte) (128 + (int) (60 * Math.sin(2 * Math.PI * 440 * i / rate))));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }
}

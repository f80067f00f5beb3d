package app.playback2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Url;
import com.github.tvbox.osc.player.exo.CustomExoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

/** A played URL (a short WAV file) is handed to ExoPlayer, which gets prepared. */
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
        for (int i = 0; i < 100 && !controller.prepared; i++) {
            // ExoPlayer's own thread waits on the clock, which moves only as the main looper idles for a time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(controller.prepared);
        controller.release();
    }

    private static void writeWav(File file) throws Exception {
        int rate = 8000, samples = 8000;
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

/*
 * Writes settings through d_2 and AppPrefs, simulates a process restart, and reads them back.
 * restart must run before the reads: it waits for pending writes and then empties the loaded
 * preferences, so each value is read back from the file.
 */
package lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.ArrayMap;

import com.bumptech.glide.d_2;
import com.github.tvbox.osc.util.HawkConfig;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings written through d_2 and AppPrefs are read back after a restart, from the file. */
@RunWith(RobolectricTestRunner.class)
public class AppPrefsJobTest {

    /** Writes pending preferences to disk and forgets the loaded ones, as a new process would. */
    private static void restart() throws Exception {
        // QueuedWork.waitToFinish blocks until queued SharedPreferences writes are on disk.
        // Without it, the cache cleared below could drop values that were never written.
        Method wait = Class.forName("android.app.QueuedWork").getDeclaredMethod("waitToFinish");
        wait.setAccessible(true);
        wait.invoke(null);
        // Clearing ContextImpl's static sSharedPrefsCache makes the next preferences read load
        // from the file, as a new process would.
        Field cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
        cache.setAccessible(true);
        ((ArrayMap<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void settingsSurviveRestart() throws Exception {
        d_2.M(1, "player");
        d_2.M(true, "speed_enabled");
        d_2.M(1.25f, "play_speed");
        d_2.M("http://127.0.0.1:9978/danmu", "danmu_host");
        AppPrefs.putMode("enabled");
        d_2.M(true, "tmdb_debug");
        // tmdb_debug is written as true and then passed to d_2.P. After the restart,
        // isTmdbDebugEnabled must be false.
        d_2.P("tmdb_debug");
        restart();

        assertEquals(1, AppPrefs.getPlayer());
        assertTrue(AppPrefs.isSpeedEnabled());
        // A delta of 0 demands the exact float 1.25.
        assertEquals(1.25f, d_2.A("play_speed", 1.0f), 0);
        assertEquals("http://127.0.0.1:9978/danmu", AppPrefs.getDanmuHost());
        assertTrue(AppPrefs.isEnabled());
        assertFalse(AppPrefs.isTmdbDebugEnabled());
        assertTrue(d_2.C().contains("player"));
        // the start stored Hawk's defaults
        assertEquals(24, (int) Hawk.get(HawkConfig.SEARCH_THREAD_COUNT, 0));
    }
}

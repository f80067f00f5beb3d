package app.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.github.tvbox.osc.guard.HomeGuardService;
import com.github.tvbox.osc.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The guard on a TV whose default home is a stock launcher: connecting brings HomeActivity back,
 * so does the system's home-key broadcast, but not while the screen is off.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGuardBroadcastTest {

    static void broadcast(Application app, Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeKeyBroadcastReturnsHomeOnlyWithTheScreenOn() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName stock = new ComponentName("com.stock.launcher", "com.stock.launcher.Home");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(stock);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(stock, home);
        app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, new ComponentName[]{stock}, stock);
        HomeGuardHelper.getPrefs(app).edit().putBoolean("enabled", true).commit();
        HomeGuardService service = Robolectric.setupService(HomeGuardService.class);
        service.onServiceConnected();
        try {
            // The guard's own check on connecting brings the app back; its launches are a second apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            while (shadowOf(app).getNextStartedActivity() != null) {
                // later checks
            }
            Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
            broadcast(app, homeKey);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
            // Screen off: the home key starts nothing, however long after.
            broadcast(app, new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            while (shadowOf(app).getNextStartedActivity() != null) {
                // checks that ran before the screen went off
            }
            broadcast(app, homeKey);
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            service.onDestroy();
        }
    }
}

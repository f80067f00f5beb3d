package com.github.tvbox.osc.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.github.tvbox.osc.databinding.ActivityDetailBinding;
import com.github.tvbox.osc.player.background.BackgroundPlayController;
import com.github.tvbox.osc.ui.fragment.PlayFragment;

/**
 * The older detail screen, which hosts PlayFragment. Only the members the player overlay's bridge
 * (VodControllerBridge) and BackgroundPlayController use are here; the screen itself (onCreate,
 * detail loading, the fragment and the background controller set up) is the full DetailActivity's.
 */
public class DetailActivity extends AppCompatActivity {

    public ActivityDetailBinding binding;
    public PlayFragment playFragment;
    public BackgroundPlayController backgroundPlayController;

    public BackgroundPlayController getBackgroundPlayController() {
        return backgroundPlayController;
    }

    /** The overlay's refresh: the current episode is requested and played again from its source. */
    public void retry() {
        if (playFragment != null) playFragment.playCurrentEpisode(false);
    }

    /** The overlay's cast button: the system's cast (screen mirroring) settings. */
    public void startCast() {
        try {
            startActivity(new Intent("android.settings.CAST_SETTINGS"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "此设备不支持投屏", Toast.LENGTH_SHORT).show();
        }
    }

    /** Fullscreen playback: status and navigation bars hide until swiped in. */
    public void hideSystemBars() {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }
}

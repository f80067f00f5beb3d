package androidx.base;

import com.github.tvbox.osc.event.WallpaperChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Main-thread notice; type 9: the wallpaper changed (now none), so screens redraw their background.
 */
public final class ResourceToastRunnable implements Runnable {
    public final int type;

    public ResourceToastRunnable(int type) {
        this.type = type;
    }

    @Override
    public void run() {
        if (type == 9) EventBus.getDefault().post(WallpaperChangedEvent.INSTANCE);
    }
}

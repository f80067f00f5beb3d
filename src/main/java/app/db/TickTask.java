package app.db;

import com.github.tvbox.osc.App;

import app.ui.actions.SwitchRunnable;

import java.util.TimerTask;

/**
 * A Timer tick. Kind 1 hands the clock controller (SettingsController kind 9) to the main thread,
 * where SwitchRunnable kind 15 updates its date and time views.
 */
public final class TickTask extends TimerTask {
    public final int kind;
    public final Object target;

    public TickTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        App.runOnMainThread(new SwitchRunnable(15, new TimeTicker(target)));
    }
}

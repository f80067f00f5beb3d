/*
 * Updates status labels on the settings screen from SpeedCore and AppPrefs. Type 0 refreshes text5
 * and text4, then reposts activity.refreshRunnable on activity.handler every 500 ms until the
 * activity is finishing. Every other type updates text5 and text7 once.
 */
package app.ui.actions;

import app.ui.binding.DetailInfoBinding;
import com.github.tvbox.osc.ui.activity.SettingActivity;
import app.speed.SpeedCore;
import app.util.ProxyManager;
import lifecycle.AppPrefs;

public final class SettingRefreshTask implements Runnable {
    public final int type;
    public final SettingActivity activity;

    public SettingRefreshTask(SettingActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                DetailInfoBinding binding = activity.binding;
                // When the binding is null the labels are skipped, but the repost below still
                // happens, so polling continues.
                if (binding != null) {
                    binding.text5.setText(SpeedCore.statusText());
                    activity.binding.text4.setText(ProxyManager.getScheme2(AppPrefs.getProxy()));
                }
                // Keep refreshing while the screen is open.
                if (!activity.isFinishing()) {
                    activity.handler.postDelayed(activity.refreshRunnable, 500L);
                }
                return;
            }
            default:
                // Here the binding is used directly and nothing is reposted.
                activity.binding.text5.setText(SpeedCore.statusText());
                activity.binding.text7.setText(SettingActivity.getModeTextId(AppPrefs.getMode()));
                return;
        }
    }
}

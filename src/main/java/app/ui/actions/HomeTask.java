/*
 * Small deferred actions for HomeActivity, selected by an action number. They clear flags (exit
 * confirmation, focus lock, click lock), send a refresh event, reload or show the home, return
 * focus to the grid, offer the overlay permission dialog, and call into the home rows adapter.
 * Several actions return early once the activity is finishing, so a late post does nothing. Action
 * 2 may post action 3 after 500 ms to make the title focusable.
 */
package app.ui.actions;

import android.os.Build;
import android.provider.Settings;

import androidx.leanback.widget.VerticalGridView;

import app.ui.collect.HomeFragment;
import app.util.LauncherUtils;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.guard.HomeGuardService;
import com.github.tvbox.osc.receiver.BootReceiver;
import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.ui.activity.HomeGuardActivity;
import com.github.tvbox.osc.ui.custom.CustomHorizontalGridView;
import com.github.tvbox.osc.ui.custom.CustomTitleView;
import com.github.tvbox.osc.event.RefreshEvent;
import lifecycle.AppPrefs;

// HomeActivity 的延迟任务，按 action 分派
public final class HomeTask implements Runnable {
    public final int action;
    public final HomeActivity activity;

    public HomeTask(HomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.action;
        HomeActivity hostActivity = this.activity;
        switch (i) {
            case 0:
                hostActivity.confirmExit = false;
                return;
            case 1:
                int i2 = HomeActivity.mode;
                if (hostActivity.isFinishing()) {
                    return;
                }
                RefreshEvent.notifyRefresh();
                return;
            case 2:
                hostActivity.focusLocked = false;
                // If the title is not focusable yet, it is re-enabled 500 ms later by action 3
                // rather than at once.
                if (!((CustomTitleView) hostActivity.binding.title).isFocusable()) {
                    App.runOnMainThreadDelayed(new HomeTask(hostActivity, 3), 500L);
                }
                // Unless the title had focus last, focus returns to the grid for the current
                // layout: layout 0 uses the home fragment's vertical grid, other layouts the
                // horizontal grid.
                if (hostActivity.lastFocusView != ((CustomTitleView) hostActivity.binding.title)) {
                    (AppPrefs.getHomeLayout() == 0
                            ? (VerticalGridView) hostActivity.getHomeFragment().binding.verticalGrid
                            : (CustomHorizontalGridView) hostActivity.binding.horizontalGrid).requestFocus();
                    return;
                }
                return;
            case 3:
                ((CustomTitleView) hostActivity.binding.title).setFocusable(true);
                return;
            case 4:
                int i4 = HomeActivity.mode;
                // Runs after a delay, so it does nothing unless the activity is still alive and
                // holds window focus.
                if (hostActivity.isFinishing() || hostActivity.isDestroyed() || !hostActivity.hasWindowFocus()) {
                    return;
                }
                // Android 10 及以上，开机启动已开启但缺少悬浮窗权限且未提示过时，引导授权
                if (Build.VERSION.SDK_INT >= 29 && BootReceiver.isBootEnabled(hostActivity) && !Settings.canDrawOverlays(hostActivity) && !LauncherUtils.isOwnAppDefaultHome(hostActivity) && !HomeGuardService.isActive() && !hostActivity.getSharedPreferences("boot_start", 0).getBoolean("permission_offered", false)) {
                    // Also skipped when this app is already the default home or HomeGuardService
                    // is active. The permission_offered flag is only read here, not written.
                    HomeGuardActivity.showPermissionDialog(hostActivity);
                    return;
                }
                return;
            case 5:
                int i5 = HomeActivity.mode;
                if (hostActivity.isFinishing()) {
                    return;
                }
                // Skipped once finishing; otherwise calls initHome(false).
                hostActivity.initHome(false);
                return;
            case 6:
                int i6 = HomeActivity.mode;
                if (hostActivity.isFinishing()) {
                    return;
                }
                hostActivity.showHome();
                return;
            case 7:
                int i7 = HomeActivity.mode;
                HomeFragment collectFragment = hostActivity.getHomeFragment();
                int size = collectFragment.getFixedCount();
                // Passes the fixed row count and the number of rows after it; with 2 fixed rows
                // out of 10 this becomes e(2, 8).
                int afterCount = collectFragment.rowsAdapter.c.size() - size;
                androidx.leanback.widget.a_2 adapter = collectFragment.rowsAdapter;
                adapter.e(size, afterCount);
                return;
            case 8:
                int i8 = HomeActivity.mode;
                hostActivity.getHomeFragment().refresh();
                return;
            default:
                // Any action number outside 0 to 8 lands here and clears clickLocked, so a new
                // action value needs its own case.
                hostActivity.clickLocked = false;
                return;
        }
    }
}

/*
 * Runs the home screen. initViews builds the category row, the pager and a SiteViewModel whose
 * homeLive result goes to HomeResultObserver, then loads the home site either directly or after
 * the saved config has loaded. The loading flag keeps a second home request from starting until
 * showHome or retryHome clears it. Work that needs the first page's views goes through postHome,
 * which runs it at once or queues it in pending and polls every 100 ms. Key handling adds the menu
 * key and a jump from a list's top row to the category row.
 */
package com.github.tvbox.osc.ui.activity;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.ViewModelProvider;

import app.async.AppHolder;
import app.async.VodConfig;
import app.base.BaseActivity;
import app.live.SiteViewModel;
import app.misc.ComponentHolder;
import app.server.AppServer;
import app.ui.actions.HomePagerAdapter;
import app.ui.actions.HomeResultObserver;
import app.ui.actions.HomeTask;
import app.ui.binding.ActivityHomeBinding;
import app.ui.collect.HomeFragment;
import app.util.HomeCallback;
import app.util.NetworkChecker;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Class;
import com.github.tvbox.osc.bean.Config;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.ui.custom.CustomHorizontalGridView;
import com.github.tvbox.osc.ui.custom.CustomTitleView;
import com.github.tvbox.osc.ui.custom.CustomViewPager;
import com.github.tvbox.osc.ui.custom.ProgressLayout;
import com.github.tvbox.osc.ui.dialog.DialogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callback.ConfigListener;
import event.ServerEvent;
import lifecycle.AppPrefs;
import presenter.TypeClickListener;

/**
 * 首页（桌面启动入口）: the home site's categories in a row over their pages, the first page the
 * recommended videos (HomeFragment). The menu key opens the screen menu.
 */
public class HomeActivity extends BaseActivity implements ConfigListener {
    /** 0 normal start; other values come from the callers that relaunch the home screen */
    public static int mode;
    /**
     * Raised in initViews and lowered in onDestroy, so it counts home screens alive now;
     * launchCount is raised in initViews and not lowered here.
     */
    public static int instanceCount;
    public static int launchCount;

    public ActivityHomeBinding binding;
    public androidx.leanback.widget.a_2 typeAdapter;
    public HomePagerAdapter pagerAdapter;
    public SiteViewModel viewModel;
    public Result homeResult = Result.empty();
    public boolean confirmExit;
    public boolean focusLocked;
    public boolean clickLocked;
    public boolean loading;
    public View lastFocusView;
    public int retryCount;
    public final Runnable retryTask = new HomeTask(this, 5);
    /**
     * Steps waiting for the HomeFragment's views; postHome adds to it and runPending drains it.
     */
    private final ArrayList<Runnable> pending = new ArrayList<>();
    /** 分类行与分页：类型变更后重新绑定分类并按新类型数重建分页；重试即 retryHome */
    public final HomeCallback menuAdapter = new HomeCallback() {
        @Override
        public void onRetry() {
            retryHome();
        }

        @Override
        public void refresh() {
            // The null checks cover a refresh that arrives before initViews has made the adapters.
            if (typeAdapter != null) typeAdapter.e(0, typeAdapter.c.size());
            if (pagerAdapter != null) pagerAdapter.f();
        }
    };

    @Override
    public ActivityHomeBinding getBinding() {
        // Inflated once; later calls return the same binding, which initViews and every other
        // method rely on.
        if (binding == null) binding = ActivityHomeBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    public void initViews() {
        instanceCount++;
        launchCount++;
        typeAdapter = new androidx.leanback.widget.a_2(new TypeClickListener(0, this));
        Class home = new Class();
        home.setTypeName(getString(com.github.tvbox.osc.R.string.app_name));
        typeAdapter.b(home);
        ((CustomHorizontalGridView) binding.horizontalGrid).setAdapter(new ItemBridgeAdapter(typeAdapter));
        pagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager(), 0);
        ((CustomViewPager) binding.pager).setAdapter(pagerAdapter);
        viewModel = new ViewModelProvider(this).get(SiteViewModel.class);
        viewModel.homeLive.observe(this, new HomeResultObserver(this));
        // 无网络启动：等网络恢复后软重启（App.serverTimer）
        if (!NetworkChecker.isConnected(this)) new NetworkChecker(this).start();
        // 启动时先载入当前配置（载好后 ConfigCallback 1 载首页）；未设置配置地址时直接载首页，出错可重试
        Config config = Config.vod();
        // An empty config skips config loading and goes straight to the home site; otherwise
        // applyConfig gets no message, so no toast shows.
        if (config.isEmpty()) initHome(true);
        else applyConfig(config, null);
    }

    /** Loads the home site's content; the observer hands the result to postHome, or shows the
     *  site's error (always reported with its message, so the observer's retries can count) */
    public final void initHome(boolean first) {
        // A call while a request is still running is dropped; retryHome clears the flag first to
        // force a new one.
        if (loading) return;
        loading = true;
        ((ProgressLayout) binding.loading.progress).setState(ProgressLayout.PROGRESS);
        ((CustomTitleView) binding.title).setText(AppHolder.shared.getActiveSite().getName());
        viewModel.start(viewModel.homeLive, SiteViewModel::getHome, true);
    }

    public final void retryHome() {
        loading = false;
        initHome(false);
    }

    /** Shows the pages once the home result is in */
    public final void showHome() {
        loading = false;
        ((ProgressLayout) binding.loading.progress).setState(ProgressLayout.CONTENT);
        ((CustomViewPager) binding.pager).setVisibility(View.VISIBLE);
        App.runOnMainThreadDelayed(new HomeTask(this, 2), 200L);
    }

    /** Runs step now when the home page's views exist, else once they do */
    public final void postHome(Runnable step) {
        HomeFragment fragment = getHomeFragment();
        // A fragment whose binding is still null has no views yet, so it counts as not ready and
        // the step is queued.
        if (fragment != null && fragment.binding != null) {
            step.run();
            showHome();
        } else {
            // Each queued step schedules its own poller. The first poller to find the views runs
            // the whole list, and later ones find it empty, so each step runs once.
            pending.add(step);
            App.runOnMainThreadDelayed(new HomeTask(this, 6), 100L);
            App.runOnMainThreadDelayed(this::runPending, 100L);
        }
    }

    public final void runWhenReady(Runnable step) {
        postHome(step);
    }

    private void runPending() {
        HomeFragment fragment = getHomeFragment();
        if (fragment == null || fragment.binding == null) {
            App.runOnMainThreadDelayed(this::runPending, 100L);
            return;
        }
        // Copied and cleared before running, so a step that calls postHome again lands in a fresh
        // batch instead of changing the list being iterated.
        ArrayList<Runnable> steps = new ArrayList<>(pending);
        pending.clear();
        for (Runnable step : steps) step.run();
    }

    public final HomeFragment getHomeFragment() {
        // Null until pagerAdapter exists and c() is nonzero; position 0 is cast to HomeFragment,
        // so the first page must be one.
        if (pagerAdapter == null || pagerAdapter.c() == 0) return null;
        return (HomeFragment) pagerAdapter.e((CustomViewPager) binding.pager, 0);
    }

    /** Loads another config and reloads the home screen with it */
    public final void applyConfig(Config config, String message) {
        // A null message shows no toast, as with the start-up and dialog callers in this class.
        if (message != null) DialogUtils.showToast(message);
        ((ProgressLayout) binding.loading.progress).setState(ProgressLayout.PROGRESS);
        VodConfig.loadConfig(config, new callbacks.ConfigCallback(this, message, 1));
    }

    /** 设置里载入了新配置（SettingActionCallback）：首页按它重新载入 */
    @Override
    public void onRefreshEvent(com.github.tvbox.osc.event.RefreshEvent event) {
        // Other event types are ignored; retryHome reloads even while a load is running.
        if (event.type == com.github.tvbox.osc.event.RefreshEvent.REFRESH) retryHome();
    }

    /** 手机推送页的搜索（AppServer /action do=search）：按关键字打开聚合搜索 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerEvent(ServerEvent event) {
        // The TMDB setting is passed for both flags of CollectActivity.start.
        if (event.type == AppServer.SEARCH) CollectActivity.start(this, event.text, AppPrefs.isTmdbEnabled(), AppPrefs.isTmdbEnabled());
    }

    /** A config picked in the source dialog (SourceDialog) */
    @Override
    public void onConfigSelected(Config config) {
        applyConfig(config, null);
    }

    /** 首页菜单：站点、配置、直播、历史、搜索、推送、收藏、设置 */
    public final void showMenu() {
        new ComponentHolder(this, 19).show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            // 菜单键（自定义设置 home_menu_key）：0 打开菜单，其余直接执行菜单中的那一项
            int key = prefs.Settings.homeMenuIndex();
            if (key == 0) showMenu();
            else new ComponentHolder(this, 19).onItemSelected(key - 1);
            return true;
        }
        // 页面首行按上键回到分类行（leanback 列表不把焦点从顶端交出）
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            View focus = getWindow().getDecorView().findFocus();
            // Walks up from the focused view to the nearest VerticalGridView; if none encloses
            // focus, the key is dispatched as usual.
            while (focus != null && !(focus instanceof VerticalGridView)) {
                focus = focus.getParent() instanceof View ? (View) focus.getParent() : null;
            }
            // A selected position of 0, or -1 for no selection, means the top row, so focus moves
            // to the category row and the key is consumed.
            if (focus != null && ((VerticalGridView) focus).getSelectedPosition() <= 0) {
                ((CustomHorizontalGridView) binding.horizontalGrid).requestFocus();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // 再按一次退出
        if (confirmExit) {
            finish();
            return;
        }
        // The first press only sets confirmExit and shows the hint; a HomeTask is posted to run
        // two seconds later.
        confirmExit = true;
        DialogUtils.showToast(getString(com.github.tvbox.osc.R.string.home_exit_again));
        App.runOnMainThreadDelayed(new HomeTask(this, 0), 2000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instanceCount--;
    }
}

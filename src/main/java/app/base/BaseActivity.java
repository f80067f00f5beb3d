/*
 * Base for every activity. onCreate passes the binding root to setContentView, which wraps it in a
 * black ScaledFrameLayout holding a HighlightFrameLayout, records that outer layout in
 * ScaleManager's weak-reference list and fits it. onCreate then registers with EventBus, sets the
 * immersive flags, builds stateHelper and passes it to E().a, and only then runs initData and
 * initViews. The full-screen flags are set again on configuration change and when focus returns,
 * and EventBus is unregistered in onDestroy.
 */
package app.base;

import binding.ViewBindingHolder;


import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.E_2;
import androidx.leanback.widget.a_2;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.HomeActivity;

import com.github.tvbox.osc.event.RefreshEvent;
import com.github.tvbox.osc.ui.dialog.DialogUtils;

import host.HostActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.HighlightFrameLayout;
import app.util.ScaleManager;
import app.util.ScaledFrameLayout;

/**
 * 全部Activity的基类
 * <p>
 * 提供：
 * 1. ScaleContainer 自动缩放
 * 2. stateHelper 回调注册与切换
 * 3. EventBus 事件订阅
 * 4. 沉浸式全屏
 */
public abstract class BaseActivity extends HostActivity {

    /**
     * 获取ViewBinding
     */
    public abstract ViewBindingHolder getBinding();

    /**
     * 初始化数据
     */
    public void initData() {
    }

    /**
     * 初始化控件
     */
    public void initViews() {
    }


    /**
     * RecyclerView 允许时，从位置 0 起通知适配器全部条目
     */
    public static void notifyItemsInserted(RecyclerView recyclerView, a_2 adapter) {
        // Skips the call while RecyclerView is computing a layout, since adapter notifications at
        // that moment throw IllegalStateException; the skip is silent and the caller is not told.
        if (!recyclerView.isComputingLayout()) {
            // Uses start 0 and the current size of adapter.c, so with 5 entries the call is e(0,
            // 5).
            adapter.e(0, adapter.c.size());
        }
    }

    public E_2 stateHelper;

    /**
     * 暂时关闭 stateHelper 后调用 E().b()，结束后恢复其状态
     */
    public void runWithFlag() {
        stateHelper.a = false;
        if (stateHelper.c != null) stateHelper.c.invoke();
        // The finally block means a and the c callback are restored even if E().b() throws.
        try {
            E().b();
        } finally {
            // Restores the value chosen in onCreate, true only for HomeActivity, not the value
            // held before the call; c is invoked again so it sees the restored value.
            stateHelper.a = this instanceof HomeActivity;
            if (stateHelper.c != null) stateHelper.c.invoke();
        }
    }

    @Override
    public final Resources getResources() {
        // Applies AutoSize's global density conversion on every lookup; any exception is
        // swallowed, so the unconverted Resources is still returned.
        Resources res = super.getResources();
        try {
            AutoSizeCompat.autoConvertDensityOfGlobal(res);
        } catch (Exception ignored) {
        }
        return res;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Declared final so no subclass can drop the re-application of the full-screen flags after
        // the superclass handles the change.
        super.onConfigurationChanged(newConfig);
        // 强制全屏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: setContentView runs before stateHelper exists, and initData runs before
        // initViews, so both can rely on the binding root already being attached.
        super.onCreate(savedInstanceState);
        // 设置 ViewBinding
        setContentView(getBinding().getRoot());

        // 注册 EventBus
        EventBus.getDefault().register(this);
        // 强制全屏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        // 创建 stateHelper
        stateHelper = new E_2(this, this instanceof HomeActivity);
        // 注册 stateHelper
        E().a(this, stateHelper);
        // 初始化数据
        initData();
        // 初始化控件
        initViews();
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate; without it EventBus keeps a reference to the
        // destroyed activity.
        super.onDestroy();
        // 注销 EventBus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Flags are set again only when focus is gained, not when it is lost.
        if (hasFocus) {
            // 强制全屏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    @Override
    public void setContentView(View view) {
        // 外层缩放容器，黑色背景
        ScaledFrameLayout scaledLayout = new ScaledFrameLayout(this);
        scaledLayout.setBackgroundColor(Color.BLACK);
        // Both layers clip children and padding so scaled content never draws outside its frame.
        scaledLayout.setClipChildren(true);
        scaledLayout.setClipToPadding(true);

        HighlightFrameLayout container = new HighlightFrameLayout(this);
        container.setBackgroundColor(getColor(2131099772));
        container.setClipChildren(true);
        container.setClipToPadding(true);
        // Border visibility is read from ScaleManager.enabled here and again after
        // fitChildToContainer, so the later value wins.
        container.setBorderVisible(ScaleManager.enabled);

        // -1 is MATCH_PARENT, so the content fills the container and the container fills the
        // scaled layout.
        FrameLayout.LayoutParams innerParams = new FrameLayout.LayoutParams(-1, -1);
        container.addView(view, innerParams);

        // 将 container 添加到 scaledLayout
        FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(-1, -1);
        scaledLayout.addView(container, wrapParams);

        // 登记到全局弱引用列表，并清理已回收的项
        boolean found = false;
        // One pass over the shared list: entries whose layout was collected are removed, and the
        // walk stops at this same layout so it is added at most once. Stale entries after a match
        // stay until a later pass.
        Iterator<WeakReference<ScaledFrameLayout>> iterator = ScaleManager.containers.iterator();
        while (iterator.hasNext()) {
            ScaledFrameLayout c = iterator.next().get();
            if (c == null) {
                iterator.remove();
            } else if (c == scaledLayout) {
                found = true;
                break;
            }
        }
        if (!found) {
            ScaleManager.containers.add(new WeakReference<>(scaledLayout));
        }

        // 缩放整个容器
        ScaleManager.fitChildToContainer(scaledLayout);
        container.setBorderVisible(ScaleManager.enabled);

        // The framework receives the wrapper, not the binding root, so the activity's root content
        // is the ScaledFrameLayout.
        super.setContentView(scaledLayout);
    }

    /**
     * Only VISIBLE counts, so an INVISIBLE view is neither visible here nor gone in isGone.
     */
    public static boolean isVisible(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    public static boolean isGone(View v) {
        return v.getVisibility() == View.GONE;
    }

    // 旧版页面（MyFragment 的壁纸下载）用的加载框：DialogUtils 的那一个
    public void showLoading() {
        DialogUtils.showLoading(this);
    }

    /**
     * Dismisses through DialogUtils without passing this activity, unlike showLoading.
     */
    public void hideLoading() {
        DialogUtils.dismissLoading();
    }

}

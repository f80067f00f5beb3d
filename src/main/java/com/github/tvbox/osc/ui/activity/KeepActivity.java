/*
 * Shows the saved entries from Keep.getVod() in a grid and reloads them when a RefreshEvent of
 * type 5 arrives on the main thread. getBinding must run before initData, and initData creates the
 * adapter that onBackPressed and onRefreshEvent later use. The activity itself is passed to that
 * adapter as its KeepListener.
 */
package com.github.tvbox.osc.ui.activity;

import binding.ControllerWrapper;

import org.greenrobot.eventbus.Subscribe;

import lifecycle.AppPrefs;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.c;
import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.ui.adapter.ProxyLogger;
import com.github.tvbox.osc.ui.adapter.KeepListener;

import com.github.tvbox.osc.event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.base.BaseActivity;

import decoration.GridSpacingDecoration;

import binding.ViewBindingHolder;

/**
 * 描述 : 收藏页面
 */
public class KeepActivity extends BaseActivity implements KeepListener {
    public ControllerWrapper binding;
    public ProxyLogger adapter;

    @Override
    public final ViewBindingHolder getBinding() {
        // Both views must exist, though the frame layout is only checked and not kept. The first
        // one missing has its resource name reported in the NullPointerException below.
        View view = getLayoutInflater().inflate(2131623970, null, false);
        int id = 2131428153;
        RecyclerView recyclerView = (RecyclerView) c.w(view, id);
        if (recyclerView != null) {
            id = 2131428337;
            if ((FrameLayout) c.w(view, id) != null) {
                return binding = new ControllerWrapper((LinearLayout) view, recyclerView, 6);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * AppPrefs.getContext() serves as the grid's span count and is also passed to the spacing
     * decoration together with 16. The adapter is created here, so any method that touches adapter
     * needs initData to have run first.
     */
    @Override
    public final void initData() {
        ((RecyclerView) binding.recyclerView).setHasFixedSize(true);
        ((RecyclerView) binding.recyclerView).setItemAnimator(null);
        ((RecyclerView) binding.recyclerView).setAdapter(adapter = new ProxyLogger(this));
        ((RecyclerView) binding.recyclerView).setLayoutManager(new GridLayoutManager(this, AppPrefs.getContext()));
        ((RecyclerView) binding.recyclerView).addItemDecoration(new GridSpacingDecoration(AppPrefs.getContext(), 16));
        // The adapter's own list is cleared and refilled in place before adapter.d() is called;
        // onRefreshEvent repeats these same steps.
        List<Keep> items = Keep.getVod();
        ArrayList data = adapter.data;
        data.clear();
        data.addAll(items);
        adapter.d();
    }

    @Override
    public final void onBackPressed() {
        // While selection mode is on, Back only turns it off and calls adapter.f over every row (0
        // to size) instead of closing the page.
        if (adapter.selectionMode) {
            adapter.selectionMode = false;
            adapter.f(0, adapter.data.size());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        // Only type 5 triggers a reload; every other refresh type is ignored here.
        if (event.type == 5) {
            List<Keep> items = Keep.getVod();
            ArrayList data = adapter.data;
            data.clear();
            data.addAll(items);
            adapter.d();
        }
    }
}

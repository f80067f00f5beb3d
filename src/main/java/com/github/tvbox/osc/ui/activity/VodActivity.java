/*
 * Browses one site's categories with a horizontal category grid above a pager of TypeFragments
 * that share the same index. start refuses results without types, serialises each filter list with
 * Gson and passes it to d_2.M under a key built from "filter_", the site key and the filter name,
 * then sends the key and result in the intent. initViews orders the types by the site's configured
 * category list, rebuilds each type's filters from d_2.D with the matching key, and attaches both
 * adapters. The menu key and the Back key toggle filters or clear the fragment's selection, and
 * exitArmed blocks Back after a long press has cleared a selection.
 */
package com.github.tvbox.osc.ui.activity;

import support.IndexFormatUtil;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.media.session.p;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.leanback.widget.ItemBridgeAdapter;

import app.async.AppHolder;
import app.async.VodConfig;
import app.base.BaseActivity;
import app.ui.actions.HomePagerAdapter;
import app.ui.actions.PageChangeListener;
import app.ui.actions.ResetRunnable;
import selection.SelectedChildListener;
import app.ui.actions.SwitchRunnable;
import app.ui.collect.TypeFragment;
import app.util.AppUtils;
import app.util.StartupProbe;

import com.bumptech.glide.c;
import com.bumptech.glide.d_2;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Class;
import com.github.tvbox.osc.bean.Filter;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.ui.custom.CustomHorizontalGridView;
import com.github.tvbox.osc.ui.custom.CustomViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import binding.ViewBindingHolder;

import presenter.TypeClickListener;
import presenter.VodCallback;

/**
 * VOD 分类浏览：横向分类列表 + 分页
 */
public class VodActivity extends BaseActivity implements VodCallback {

    public static final int defaultFlags = 0;

    public p binding;
    public androidx.leanback.widget.a_2 categoryAdapter;
    public HomePagerAdapter pagerAdapter;
    public boolean exitArmed;
    public View pendingView;
    public final ResetRunnable resetRunnable = new ResetRunnable(4, this);

    @Override
    public final ViewBindingHolder getBinding() {
        View view = getLayoutInflater().inflate(2131623983, null, false);
        int missingId = 2131428085;
        CustomViewPager pager = (CustomViewPager) c.w(view, 2131428085);
        if (pager != null) {
            missingId = 2131428153;
            CustomHorizontalGridView grid = (CustomHorizontalGridView) c.w(view, 2131428153);
            if (grid != null) {
                return binding = new p((LinearLayout) view, pager, grid, 12);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Does not open anything when the result is null or has no types.
     */
    public static void start(Activity activity, String key, Result result) {
        if (result == null || result.getTypes().isEmpty()) return;
        Intent intent = new Intent(activity, VodActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("result", result);
        for (Map.Entry<String, List<Filter>> entry : result.getFilters().entrySet()) {
            // The filter map's key is appended to what IndexFormatUtil.buildPrefix returns for
            // "filter_", the site key and "_"; initViews reads filters back by type id, so they
            // are only found again when that map key equals the type id.
            String filterKey = IndexFormatUtil.buildPrefix("filter_", key, "_").append(entry.getKey()).toString();
            d_2.M(App.instance.gson.toJson(entry.getValue()), filterKey);
        }
        activity.startActivity(intent);
    }

    public final void initEvent() {
        ((CustomViewPager) binding.m_3).addOnPageChangeListener(new PageChangeListener(this, 2));
        ((CustomHorizontalGridView) binding.n).setOnChildViewHolderSelectedListener(new SelectedChildListener(4, this));
    }

    @Override
    public final void initViews() {
        ((CustomHorizontalGridView) binding.n).setHorizontalSpacing(AppUtils.dpToPx(16));
        ((CustomHorizontalGridView) binding.n).setRowHeight(-2);
        categoryAdapter = new androidx.leanback.widget.a_2(new TypeClickListener(5, this));
        ((CustomHorizontalGridView) binding.n).setAdapter(new ItemBridgeAdapter(categoryAdapter));

        Result result = getIntent().getParcelableExtra("result");
        ArrayList<Class> finalTypes = new ArrayList<>();
        List hiddenTypes = VodConfig.qualityLabels;
        List<String> shown = AppHolder.shared.getSiteByKey(getIntent().getStringExtra("key")).getCategories();
        // With no configured categories all types keep their original order; otherwise the order
        // follows the configured names, unlisted types are dropped and names must match exactly,
        // e.g. ["Movies", "TV"] over [TV, Anime, Movies] gives [Movies, TV].
        if (shown.isEmpty()) {
            finalTypes.addAll(result.getTypes());
        } else {
            for (String s : shown) {
                for (Class t : result.getTypes()) {
                    if (s.equals(t.getTypeName())) {
                        finalTypes.add(t);
                    }
                }
            }
        }
        result.setTypes(finalTypes);
        for (Class t : result.getTypes()) {
            String id = t.getTypeId();
            // An empty default is used when no filter JSON was stored for that type.
            t.setFilters(Filter.arrayFrom(d_2.D("filter_" + getIntent().getStringExtra("key") + "_" + id, "")));
        }
        categoryAdapter.g(result.getTypes());
        // The pager adapter is set after the category list is filled, so pages and categories line
        // up by index.
        pagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager(), 1);
        ((CustomViewPager) binding.m_3).setAdapter(pagerAdapter);
        initEvent();
    }

    /**
     * Takes the pager adapter's item at the pager's current position and casts it to TypeFragment.
     */
    public final TypeFragment currentFragment() {
        CustomViewPager pager = (CustomViewPager) binding.m_3;
        return (TypeFragment) pagerAdapter.e(pager, pager.getCurrentItem());
    }

    public final void toggleFilter(Class sourceBean) {
        // Types without filters are left untouched; otherwise the current page receives the type's
        // new filter state.
        if (sourceBean.getFilter() == null) return;
        currentFragment().applyFilter(sourceBean.toggleFilter());
        categoryAdapter.e(0, categoryAdapter.c.size());
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The category is looked up by the pager's current index, which relies on categories and
        // pages sharing positions.
        if (StartupProbe.isMenuKeyUp(event)) {
            Class type = (Class) categoryAdapter.c.get(((CustomViewPager) binding.m_3).getCurrentItem());
            toggleFilter(type);
        }
        // A long Back press with a non-empty selection clears and refreshes the fragment,
        // schedules a SwitchRunnable 2000 ms later and sets exitArmed; the event still goes on to
        // the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.isLongPress()) {
            TypeFragment f = currentFragment();
            if (!f.selection.isEmpty()) {
                f.selection.clear();
                f.refresh();
                App.runOnMainThreadDelayed(new SwitchRunnable(1, this), 2000L);
                exitArmed = true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onRefresh() {
        currentFragment().refresh();
    }

    @Override
    public final void onFilterClick(Class type) {
        toggleFilter(type);
    }

    @Override
    public final void onBackPressed() {
        // Back first closes an open filter, then clears a selection, and leaves the screen only
        // when exitArmed is false.
        Class type = (Class) categoryAdapter.c.get(((CustomViewPager) binding.m_3).getCurrentItem());
        if (type.getFilter() != null && type.getFilter()) {
            toggleFilter(type);
        } else if (!currentFragment().selection.isEmpty()) {
            currentFragment().clearSelection();
        } else if (!exitArmed) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onPageEmpty() {
    }
}

package com.github.tvbox.osc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.V_2;
import androidx.fragment.app.u_2;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;

import app.async.AppHolder;
import app.base.BaseActivity;
import app.dispatch.SecondaryDispatchTask;
import app.live.SiteViewModel;
import app.ui.actions.CollectLoadTask;
import app.ui.actions.TitleComparator;
import app.ui.binding.CollectBinding;
import app.ui.collect.CollectFragment;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Collect;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.custom.CustomHorizontalGridView;
import com.github.tvbox.osc.ui.custom.CustomViewPager;
import com.github.tvbox.osc.ui.custom.ProgressLayout;
import com.github.tvbox.osc.util.SearchExecutorFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

/**
 * 聚合搜索: one keyword asked of every searchable site of the config on SearchExecutorFactory
 * threads (SecondaryDispatchTask kind 5 per site), and, when the caller asks, of TMDB and Douban
 * (CollectLoadTask kinds 0 and 1). Tab 0 ("all") gathers every result, each site's titles equal to
 * the keyword first; each site that answers gets its own tab. searchId marks the current round: answers of an
 * older round are dropped.
 */
public class CollectActivity extends BaseActivity {
    public CollectBinding binding;
    public SiteViewModel siteViewModel;
    public androidx.leanback.widget.a_2 collectAdapter;
    public PagesAdapter pagerAdapter;
    public volatile int searchId;
    public ExecutorService executor;
    public int remaining;
    /** TMDB and Douban results once they came in (CollectResultTask), and the TMDB tab's index */
    public List tmdbVods;
    public List doubanVods;
    public int tmdbTabIndex = -1;
    private String keyword = "";

    /** Opens the screen for keyword; tmdb and douban also ask those catalogues */
    public static void start(Activity activity, String keyword, boolean tmdb, boolean douban) {
        activity.startActivity(intent(activity, keyword, tmdb, douban));
    }

    /** The same, for a result: the caller learns (RESULT_OK) that a title was opened */
    public static void startCollect(Activity activity, String keyword, boolean tmdb, boolean douban) {
        activity.startActivityForResult(intent(activity, keyword, tmdb, douban), SearchActivity.REQUEST_CODE);
    }

    private static Intent intent(Activity activity, String keyword, boolean tmdb, boolean douban) {
        return new Intent(activity, CollectActivity.class).putExtra("keyword", keyword)
                .putExtra("tmdb", tmdb).putExtra("douban", douban);
    }

    /** Lower case, without spaces, punctuation and symbols: "星际 穿越！" and "星际穿越" are equal */
    public static String normalizeTitle(String title) {
        if (title == null) return "";
        return title.toLowerCase(Locale.ROOT).replaceAll("[\\s\\p{P}\\p{S}]", "");
    }

    /** How many of the vods have a title equal to the keyword (both normalized) */
    public static int countExactMatches(String keyword, List items) {
        String key = normalizeTitle(keyword);
        int count = 0;
        for (Object item : items) {
            if (key.equals(normalizeTitle(((Vod) item).getVodName()))) count++;
        }
        return count;
    }

    @Override
    public CollectBinding getBinding() {
        if (binding == null) binding = CollectBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    public void initViews() {
        keyword = getIntent().getStringExtra("keyword");
        if (keyword == null) keyword = "";
        binding.title.setText(keyword);
        collectAdapter = new androidx.leanback.widget.a_2(new SitePresenter());
        ((CustomHorizontalGridView) binding.siteGrid).setAdapter(new ItemBridgeAdapter(collectAdapter));
        pagerAdapter = new PagesAdapter(getSupportFragmentManager());
        ((CustomViewPager) binding.pager).setAdapter(pagerAdapter);
        siteViewModel = new ViewModelProvider(this).get(SiteViewModel.class);
        search();
    }

    public final String getKeyword() {
        return keyword;
    }

    /** Starts a new round over the searchable sites */
    public final void search() {
        searchId++;
        if (executor != null) executor.shutdownNow();
        tmdbVods = null;
        doubanVods = null;
        tmdbTabIndex = -1;
        collectAdapter.d();
        collectAdapter.b(Collect.all(getString(R.string.collect_all)));
        pagerAdapter.f();
        ArrayList<Site> sites = new ArrayList<>();
        for (Site site : (List<Site>) AppHolder.shared.getSites()) {
            if (site.isSearchable()) sites.add(site);
        }
        remaining = sites.size();
        ((ProgressLayout) binding.progress).setState(remaining == 0 ? ProgressLayout.EMPTY : ProgressLayout.PROGRESS);
        executor = SearchExecutorFactory.createSearchExecutor();
        for (Site site : sites) executor.execute(new SecondaryDispatchTask(this, searchId, site, 5));
        if (getIntent().getBooleanExtra("tmdb", false)) executor.execute(new CollectLoadTask(this, searchId, 0));
        if (getIntent().getBooleanExtra("douban", false)) executor.execute(new CollectLoadTask(this, searchId, 1));
    }

    /** One site's answer of round requestId (on the main thread) */
    public final void onSearchResult(int requestId, Result result, boolean success) {
        if (requestId != searchId || isFinishing()) return;
        remaining--;
        List<Vod> list = result.getList();
        if (success && !list.isEmpty()) {
            TitleComparator comparator = new TitleComparator(this, normalizeTitle(keyword));
            ArrayList<Vod> sorted = new ArrayList<>(list);
            Collections.sort(sorted, comparator);
            int matches = countExactMatches(keyword, sorted);
            Collect all = (Collect) collectAdapter.c.get(0);
            all.getList().addAll(sorted);
            all.setExactMatchCount(all.getExactMatchCount() + matches);
            collectAdapter.e(0, 1);
            collectAdapter.b(Collect.create(sorted, matches));
            getResultAdapter().setItems(all.getList());
            pagerAdapter.f();
        }
        if (remaining <= 0) {
            boolean empty = ((Collect) collectAdapter.c.get(0)).getList().isEmpty();
            ((ProgressLayout) binding.progress).setState(empty ? ProgressLayout.EMPTY : ProgressLayout.CONTENT);
        }
    }

    /** The "all" page, as the result tasks refill it */
    public final ResultPage getResultAdapter() {
        return new ResultPage();
    }

    /** A title was picked: the running round stops, so the title loads at once */
    public final void onVodSelected() {
        if (executor != null) executor.shutdownNow();
        ((ProgressLayout) binding.progress).setState(ProgressLayout.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchId++;
        if (executor != null) executor.shutdownNow();
    }

    /** Tab 0's page: refilled with the list when its views exist, else it reads it when it loads */
    public final class ResultPage {
        public void setItems(List items) {
            if (pagerAdapter.c() == 0) return;
            CollectFragment page = (CollectFragment) pagerAdapter.e((CustomViewPager) binding.pager, 0);
            if (page.mainAdapter != null) page.resetItems(items);
        }
    }

    /** One page per tab */
    public final class PagesAdapter extends V_2 {
        public PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        /** The tab each page was made for */
        private final WeakHashMap<u_2, Integer> positions = new WeakHashMap<>();

        @Override
        public u_2 l(int position) {
            CollectFragment page = new CollectFragment();
            page.collect = (Collect) collectAdapter.c.get(position);
            page.keyword = keyword;
            positions.put(page, position);
            return page;
        }

        @Override
        public int c() {
            return collectAdapter.size();
        }

        @Override
        public int d(u_2 object) {
            // a page whose tab kept its place stays; one moved by an inserted tab (TMDB, Douban)
            // or of an earlier round is made again
            Integer position = positions.get(object);
            int index = collectAdapter.c.indexOf(((CollectFragment) object).collect);
            return position != null && position == index ? PagerAdapter.POSITION_UNCHANGED : PagerAdapter.POSITION_NONE;
        }
    }

    /** A site tab: its name and result count; focus shows its page */
    public final class SitePresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setPadding(24, 8, 24, 8);
            view.setTextColor(0xFFFFFFFF);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            Collect collect = (Collect) item;
            TextView view = (TextView) holder.view;
            view.setText(collect.getSite().getName() + " (" + collect.getList().size() + ")");
            view.setOnFocusChangeListener((v, hasFocus) -> {
                int index = collectAdapter.c.indexOf(collect);
                if (hasFocus && index >= 0) ((CustomViewPager) binding.pager).setCurrentItem(index);
            });
        }

        @Override
        public void onUnbindViewHolder(ViewHolder holder) {
        }
    }
}

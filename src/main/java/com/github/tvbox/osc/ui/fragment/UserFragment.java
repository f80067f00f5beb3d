/*
 * Builds a home screen of horizontal video-card rows: a watch history row, a site recommendation
 * row filled from siteRecVideos, and five search-backed sections from the sections table, each
 * enabled by an integer in recChoices. init inflates the rows and queues the search sections in
 * pendingHolders. A one-shot layout listener, UserFragment$1, calls loadVisibleSections once the
 * scroll view has height. That method fills each section near the viewport from a same-day Hawk
 * cache or starts a request answered by UserFragment$2. requestGeneration, pendingRequests and the
 * holders are the state shared with that callback. onDestroyView cancels requests tagged
 * douban_request and stops the skeleton animations.
 */
package com.github.tvbox.osc.ui.fragment;

import android.animation.ValueAnimator;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.FragmentCallbacks;
import androidx.base.FragmentRunnable;
import androidx.base.IndexedThreadFactory;
import androidx.base.VideoCardClickHandler;
import androidx.base.ViewClickHandler;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.base.BaseLazyFragment;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.glide.GlideScrollPauser;
import com.github.tvbox.osc.ui.adapter.HomeVideoCardAdapter;
import com.github.tvbox.osc.util.HomeRecChoice;
import com.github.tvbox.osc.util.SkeletonPulse;
import com.github.tvbox.osc.util.UA;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserFragment extends BaseLazyFragment {

    /**
     * Selected row kinds: 0 enables the search sections, 1 the site recommendation row, 2 the
     * history row.
     */
    public HashSet<Integer> recChoices = new HashSet<>();

    public NestedScrollView scrollView;
    public LinearLayout doubanContainer;
    public SwipeRefreshLayout swipeRefresh;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * doubanHolders keeps every section of the current view for cleanup; pendingHolders keeps
     * those not yet served; loadedSections holds section indices already handled, so each section
     * is served once per view.
     */
    public final ArrayList<DoubanSectionHolder> doubanHolders = new ArrayList<>();
    public final ArrayList<DoubanSectionHolder> pendingHolders = new ArrayList<>();
    public final HashSet<Integer> loadedSections = new HashSet<>();
    public int pendingRequests = 0;
    /**
     * Copied into each holder and compared by UserFragment$2, which drops responses whose
     * generation no longer matches.
     */
    public int requestGeneration = 0;

    public LinearLayout sectionHistory;
    public RecyclerView rvHistory;
    public TextView tvHistoryEmpty;
    public TextView tvHistoryMore;
    public HomeVideoCardAdapter historyAdapter;

    public LinearLayout sectionSiteRec;
    public List siteRecVideos;

    /**
     * Each row is title, type and tag; type and tag form both the query and the Hawk cache key
     * douban_<type>_<tag>, and the row index is the section's id in loadedSections.
     */
    public static final String[][] sections = {
            {"热门电视剧", "tv", "热门"},
            {"豆瓣热门", "movie", "热门"},
            {"高分电影", "movie", "豆瓣高分"},
            {"综艺热播", "tv", "综艺"},
            {"动漫精选", "movie", "动画"},
    };

    public static final class DoubanSectionHolder {
        public View container;
        public RecyclerView recyclerView;
        public TextView placeholder;
        public View skeletonRow;
        public SkeletonPulse pulse;
        public HomeVideoCardAdapter adapter;
        public String type;
        public String tag;
        public int index;
        public int generation;
    }

    /**
     * Created lazily by getExecutor with double-checked locking; volatile makes the fully built
     * executor visible to other threads, and its single thread runs the tasks queued by init and
     * onFragmentResume one at a time.
     */
    public static volatile ExecutorService sExecutor;

    public static ExecutorService getExecutor() {
        if (sExecutor == null) {
            synchronized (UserFragment.class) {
                if (sExecutor == null) {
                    sExecutor = Executors.newSingleThreadExecutor(
                            new IndexedThreadFactory(7));
                }
            }
        }
        return sExecutor;
    }

    @Override
    public final int getLayoutResID() {
        return R.layout.fragment_user;
    }

    @Override
    public final void init() {

        // Choices come from the int array argument; a missing or empty array falls back to
        // HomeRecChoice.loadSelectedTypes().
        recChoices = new HashSet<>();
        BaseBundle args = getArguments();
        if (args != null) {
            int[] choices = args.getIntArray("arg_home_rec_choices");
            if (choices != null) {
                for (int c : choices) {
                    recChoices.add(c);
                }
            }
        }
        if (recChoices.isEmpty()) {
            recChoices = HomeRecChoice.loadSelectedTypes();
        }

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        sectionHistory = (LinearLayout) findViewById(R.id.sectionHistory);
        rvHistory = (RecyclerView) findViewById(R.id.rvHistory);
        tvHistoryEmpty = (TextView) findViewById(R.id.tvHistoryEmpty);
        tvHistoryMore = (TextView) findViewById(R.id.tvHistoryMore);

        sectionSiteRec = (LinearLayout) findViewById(R.id.sectionSiteRec);

        doubanContainer = (LinearLayout) findViewById(R.id.doubanSectionContainer);

        boolean hasHistory = recChoices.contains(2);
        boolean hasSiteRec = recChoices.contains(1);
        boolean hasDouban = recChoices.contains(0);

        // A recreated view starts with fresh sections, so state from an earlier view is dropped.
        doubanHolders.clear();
        pendingHolders.clear();
        loadedSections.clear();

        if (hasHistory) {
            historyAdapter = new HomeVideoCardAdapter();
            rvHistory.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rvHistory.setAdapter(historyAdapter);
            rvHistory.setNestedScrollingEnabled(false);
            rvHistory.setItemAnimator(null);
            GlideScrollPauser.attach(rvHistory);
            bindAdapterCallbacks(historyAdapter, false);
            historyAdapter.itemLongClickListener = new FragmentCallbacks(this, 1);
            ViewClickHandler bm = new ViewClickHandler(this, 18);
            if (tvHistoryMore != null) tvHistoryMore.setOnClickListener(bm);
            if (tvHistoryEmpty != null) tvHistoryEmpty.setOnClickListener(bm);

            // Queued off the main thread on the shared single-thread executor; onFragmentResume
            // queues the same task again.
            getExecutor().execute(new FragmentRunnable(this, 0));
        }

        // siteRecVideos must be set before init runs; when it is null or empty, the row keeps its
        // layout visibility.
        if (hasSiteRec && siteRecVideos != null && !siteRecVideos.isEmpty()) {
            sectionSiteRec.setVisibility(View.VISIBLE);
            RecyclerView rvSiteRec = (RecyclerView) findViewById(R.id.rvSiteRec);
            HomeVideoCardAdapter recAdapter = new HomeVideoCardAdapter();
            rvSiteRec.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rvSiteRec.setAdapter(recAdapter);
            rvSiteRec.setNestedScrollingEnabled(false);
            rvSiteRec.setItemAnimator(null);
            GlideScrollPauser.attach(rvSiteRec);
            recAdapter.setItems(siteRecVideos);
            bindAdapterCallbacks(recAdapter, true);
        }

        if (hasDouban) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (int i = 0; i < sections.length; i++) {
                String title = sections[i][0];
                String type = sections[i][1];
                String tag = sections[i][2];
                View sectionView = inflater.inflate(R.layout.item_home_section, doubanContainer, false);
                ((TextView) sectionView.findViewById(R.id.tvSectionTitle)).setText(title);
                RecyclerView rv = (RecyclerView) sectionView.findViewById(R.id.rvSection);
                HomeVideoCardAdapter adapter = new HomeVideoCardAdapter();
                rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                rv.setAdapter(adapter);
                rv.setNestedScrollingEnabled(false);
                rv.setItemAnimator(null);
                GlideScrollPauser.attach(rv);
                // Cards stay transparent until revealSection fades them in; meanwhile the skeleton
                // row pulses.
                rv.setAlpha(0f);
                bindAdapterCallbacks(adapter, false);
                TextView placeholder = (TextView) sectionView.findViewById(R.id.tvSectionPlaceholder);
                placeholder.setVisibility(View.GONE);
                View skeletonRow = sectionView.findViewById(R.id.skeletonRow);
                SkeletonPulse pulse = new SkeletonPulse();
                pulse.start(skeletonRow);
                doubanContainer.addView(sectionView);

                DoubanSectionHolder h = new DoubanSectionHolder();
                h.container = sectionView;
                h.recyclerView = rv;
                h.placeholder = placeholder;
                h.skeletonRow = skeletonRow;
                h.pulse = pulse;
                h.adapter = adapter;
                h.type = type;
                h.tag = tag;
                h.index = i;
                h.generation = requestGeneration;
                doubanHolders.add(h);
                // Each section starts pending and is not requested until loadVisibleSections finds
                // it near the viewport.
                pendingHolders.add(h);
            }

            if (scrollView != null) {
                scrollView.setOnScrollChangeListener(new FragmentCallbacks(this, 2));
                // Sections have no position before the first layout, so loading waits until
                // UserFragment$1 sees a nonzero scroll view height.
                layoutListener = new UserFragment$1(this);
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }

        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(true);
            swipeRefresh.setOnRefreshListener(new ControllerHolder(this, 2));
        }
    }

    @Override
    public final void onFragmentResume() {
        // Reloads history on each resume, but only when init set up the history row.
        if (isAdded() && recChoices.contains(2) && historyAdapter != null) {
            getExecutor().execute(new FragmentRunnable(this, 0));
        }
    }

    /**
     * Each card adapter gets a click handler flagged with whether it is the recommendation row,
     * plus a long-click handler; init then replaces the long-click handler for the history
     * adapter.
     */
    public final void bindAdapterCallbacks(HomeVideoCardAdapter adapter, boolean isRecommend) {
        adapter.itemClickListener = new VideoCardClickHandler(this, isRecommend);
        adapter.itemLongClickListener = new FragmentCallbacks(this, 0);
    }

    /**
     * Walks pendingHolders once, serving each section whose container overlaps the viewport
     * widened by 200dp on both sides; sections outside that window stay pending for a later call.
     */
    public final void loadVisibleSections() {
        if (!isAdded() || scrollView == null || pendingHolders.isEmpty()) return;

        int scrollY = scrollView.getScrollY();
        int viewportH = scrollView.getHeight();
        // Sections within 200dp of the viewport are loaded ahead of time
        int preload = (int) (200 * getResources().getDisplayMetrics().density);

        Iterator<DoubanSectionHolder> it = pendingHolders.iterator();
        while (it.hasNext()) {
            DoubanSectionHolder h = it.next();
            View c = h.container;
            int top = c.getTop();
            int bottom = top + c.getHeight();
            // At density 2, preload is 400px, so with scrollY 1000 and height 800 a section is
            // kept only if its bottom is at least 600 and its top at most 2200.
            if (bottom < scrollY - preload || top > scrollY + viewportH + preload) continue;
            // HashSet.add returns false for an index already handled, so a duplicate is skipped.
            if (!loadedSections.add(h.index)) continue;

            String key = "douban_" + h.type + "_" + h.tag;
            String dayKey = key + "_day";
            Calendar calendar = Calendar.getInstance();
            // Date stamp as yyyyMMdd with US digits; Calendar months are zero-based, hence the +1.
            String today = String.format(Locale.US, "%04d%02d%02d",
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));

            String savedDay = Hawk.get(dayKey, "");
            // A cached entry is used only if it was written today and parses to at least one item;
            // otherwise the code falls through to a network request.
            if (today.equals(savedDay)) {
                String cached = Hawk.get(key, "");
                if (!cached.isEmpty()) {
                    ArrayList<Vod> cachedList = parseDoubanSubjects(cached);
                    if (!cachedList.isEmpty()) {
                        revealSection(h);
                        h.adapter.setItems(cachedList);
                        finishPendingRequest();
                        it.remove();
                        continue;
                    }
                }
            }

            // The request carries the holder's generation, so UserFragment$2 ignores the answer if
            // requestGeneration has changed by then.
            final int gen = h.generation;
            // Asks for 12 items from offset 0, sorted by recommendation, tagged douban_request so
            // onDestroyView can cancel it, with a User-Agent picked at random from UA.agents.
            String url = "https://movie.douban.com/j/search_subjects?type=" + h.type
                    + "&tag=" + h.tag + "&sort=recommend&page_limit=12&page_start=0";
            ((GetRequest) ((GetRequest) new GetRequest<>(url).tag("douban_request"))
                    .headers("User-Agent", UA.agents[(int) (Math.random() * UA.agents.length)]))
                    .execute(new UserFragment$2(this, gen, dayKey, today, key, h));
            // Removed from pending once requested, whether or not the request later succeeds.
            it.remove();
        }
    }

    /**
     * Accepts an object with a subjects array, or a data array when subjects is absent. Entries
     * without a title are skipped, an empty or 0 rate is not shown, and a cover URL gets Referer
     * and User-Agent suffixes. Any parse error ends the loop and returns the items collected so
     * far, so bad input gives an empty or partial list rather than an exception.
     */
    public static ArrayList<Vod> parseDoubanSubjects(String json) {
        ArrayList<Vod> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return list;
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            JsonArray subjects = null;
            if (root.has("subjects")) subjects = root.getAsJsonArray("subjects");
            else if (root.has("data")) subjects = root.getAsJsonArray("data");
            if (subjects == null) return list;
            for (JsonElement el : subjects) {
                JsonObject obj = el.getAsJsonObject();
                Vod video = new Vod();
                video.setVodName(obj.has("title") ? obj.get("title").getAsString() : null);
                if (TextUtils.isEmpty(video.getVodName())) continue;
                if (obj.has("rate")) {
                    String rate = obj.get("rate").getAsString();
                    if (!rate.isEmpty() && !"0".equals(rate)) video.setVodRemarks(rate);
                }
                if (obj.has("cover")) video.setVodPic(obj.get("cover").getAsString() + "@Referer=https://movie.douban.com/@User-Agent=" + UA.get());
                list.add(video);
            }
        } catch (Throwable ignored) { }
        return list;
    }

    /**
     * Cancels any running fade, resets alpha to 0 and fades the cards in over 180 ms; with a null
     * recyclerView it only stops the skeleton and hides the placeholder.
     */
    public static void revealSection(DoubanSectionHolder h) {
        if (h.pulse != null) h.pulse.stop();
        h.placeholder.setVisibility(View.GONE);
        if (h.recyclerView != null) {
            h.recyclerView.animate().cancel();
            h.recyclerView.setAlpha(0f);
            h.recyclerView.animate().alpha(1f).setDuration(180).start();
        }
    }

    /**
     * Clamped at zero; the swipe refresh spinner stops only when the count reaches zero while it
     * is refreshing.
     */
    public final void finishPendingRequest() {
        if (pendingRequests <= 0) return;
        pendingRequests--;
        if (pendingRequests == 0 && swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    public final void removeLayoutListener() {
        if (layoutListener != null && scrollView != null) {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        // Clearing the field means later calls remove nothing until a new listener is set.
        layoutListener = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cancels in-flight section requests for this view; UserFragment$2 also checks isAdded
        // before touching views.
        OkGo.getInstance().cancelTag("douban_request");
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
        }
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(null);
        }
        // Stops each skeleton pulse directly by cancelling its animator, restoring the target's
        // alpha to 1 and clearing both references, and cancels any running card fade.
        Iterator<DoubanSectionHolder> it = doubanHolders.iterator();
        while (it.hasNext()) {
            DoubanSectionHolder h = it.next();
            SkeletonPulse pulse = h.pulse;
            if (pulse != null) {
                ValueAnimator animator = pulse.animator;
                if (animator != null) {
                    animator.cancel();
                    pulse.animator = null;
                }
                View target = pulse.target;
                if (target != null) {
                    target.setAlpha(1f);
                    pulse.target = null;
                }
            }
            if (h.recyclerView != null) h.recyclerView.animate().cancel();
        }
        // Also detaches the layout listener if no layout pass ever gave the scroll view a nonzero
        // height.
        removeLayoutListener();
    }
}

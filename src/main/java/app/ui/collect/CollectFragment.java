/*
 * Shows a Collect's Vod list as rows of cards in a vertical grid, adds more pages as the grid
 * scrolls, and opens a detail screen for the clicked item. createBinding inflates the view and
 * calls initView, which builds mainAdapter, attaches the scroll listener and observes
 * viewModel.homeLive. lazyLoad and resetItems feed lists into addItems, which tops up the last row
 * held in sectionAdapter before it creates new rows. onLoadMore starts a SiteCallTask on the same
 * homeLive that initView observes.
 */
package app.ui.collect;

import android.app.Activity;
import android.support.v4.media.session.p;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;

import app.async.AppHolder;
import app.async.VodConfig;
import app.base.BaseFragment;
import app.danmaku.SpiderLoader;
import app.dispatch.ProxyCallback;
import app.live.SiteCallTask;
import app.live.SiteViewModel;
import app.util.AppUtils;

import com.github.tvbox.osc.bean.Collect;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.Style;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.TmdbActivity;
import com.github.tvbox.osc.ui.activity.TmdbPersonActivity;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.activity.VodActivity;
import com.github.tvbox.osc.ui.custom.CustomVerticalGridView;

import host.HostActivity;

import collections.ListUtils;

import lifecycle.AppPrefs;

import binding.ViewBindingHolder;

import widget.ClassSelector;
import widget.LoadMoreListener;
import widget.RowPresenter;
import widget.ScrollListener;

import presenter.OnVodClickListener;
import presenter.CardPresenter;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends BaseFragment implements LoadMoreListener, OnVodClickListener {

    public p binding;

    /**
     * When null, lazyLoad shows nothing and onLoadMore requests no pages.
     */
    public Collect collect;
    /**
     * Read from q once, on the first onLoadMore, and reused for later pages.
     */
    public String keyword;
    public int lastPosition = -1;

    public SiteViewModel viewModel;
    /**
     * Outer adapter of the grid; each of its entries is a ListRow that wraps one row adapter.
     */
    public androidx.leanback.widget.a_2 mainAdapter;
    /**
     * Adapter of the most recently created row, which addItems fills before it makes new rows;
     * resetItems sets it to null so the next items start new rows.
     */
    public androidx.leanback.widget.a_2 sectionAdapter;
    public ScrollListener pagingCallback;

    @Override
    public final void V(boolean isVisibleToUser) {
        // The null check covers calls made before createBinding has set binding; handleBack runs
        // only when the fragment is hidden.
        super.V(isVisibleToUser);
        if (binding != null) if (!isVisibleToUser) ((CustomVerticalGridView) ((p) binding).n).handleBack();
    }

    @Override
    public final ViewBindingHolder createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // binding must be assigned before initView, which reads binding.n.
        binding = p.p(inflater, container);
        initView();
        return binding;
    }

    @Override
    public final void lazyLoad() {
        if (collect != null) addItems(collect.getList());
    }

    // 建立列表与分页，视图建好时调用
    public final void initView() {
        ClassSelector presenter = new ClassSelector();
        presenter.addPresenter(new RowPresenter(16, 1, 1), CardPresenter.class);
        mainAdapter = new androidx.leanback.widget.a_2(presenter);
        ((CustomVerticalGridView) binding.n).setAdapter(new ItemBridgeAdapter(mainAdapter));
        // Only the header views the host screen has (the collect screen may have neither).
        android.view.View[] headers = {i().findViewById(com.github.tvbox.osc.R.id.push), i().findViewById(com.github.tvbox.osc.R.id.sub)};
        ((CustomVerticalGridView) binding.n).setHeader(java.util.Arrays.stream(headers).filter(java.util.Objects::nonNull).toArray(android.view.View[]::new));
        // Built with this fragment as its LoadMoreListener; onLoadMore later sets its loading
        // flag.
        pagingCallback = new ScrollListener(this);
        ((CustomVerticalGridView) binding.n).addOnScrollListener(pagingCallback);
        ((CustomVerticalGridView) binding.n).setVerticalSpacing(AppUtils.dpToPx(16));
        viewModel = (SiteViewModel) new SpiderLoader(this).getViewModel(SiteViewModel.class);
        // Observed with this fragment's view as lifecycle owner, so updates stop once the view is destroyed.
        viewModel.homeLive.observe(getViewLifecycleOwner(), new ProxyCallback(29, this));
    }

    // Fills the last row up to the column count first, then adds the rest as new rows
    public final void addItems(final List<Vod> items) {
        // New rows are built when there is no current row, the list is empty, or the last row
        // already holds getColumns() items. Example with 5 columns, 3 items in the last row and 7
        // new items: the else branch appends 2 items, then recurses with 5, which now finds the
        // row full and builds one new row here.
        if (sectionAdapter == null || items.size() == 0 || (AppPrefs.getColumns() - sectionAdapter.c.size()) == 0) {
            // Returns before any adapter changes if there is no host or it is finishing.
            if (i() == null || i().isFinishing()) return;
            CardPresenter cardPresenter = new CardPresenter(this, Style.rect());
            List<ListRow> wrapperList = new ArrayList<>(ListUtils.partition(AppPrefs.getColumns(), items).size());
            for (List<Vod> sectionItems : (Iterable<List<Vod>>) ListUtils.partition(AppPrefs.getColumns(), items)) {
                // Each row gets its own adapter; after the loop sectionAdapter is the last row,
                // ready for the next call to top up.
                sectionAdapter = new androidx.leanback.widget.a_2(cardPresenter);
                sectionAdapter.g(sectionItems);
                wrapperList.add(new ListRow(sectionAdapter));
            }
            // Rows go after the existing ones, using the size of mainAdapter.c as the position.
            mainAdapter.c(mainAdapter.c.size(), wrapperList);
        } else {
            List<Vod> firstBatch = new ArrayList<>(items.subList(0, Math.min((AppPrefs.getColumns() - sectionAdapter.c.size()), items.size())));
            // The items are appended at the end of the current last row.
            sectionAdapter.c(sectionAdapter.c.size(), firstBatch);
            List<Vod> secondBatch = new ArrayList<>(items.subList(firstBatch.size(), items.size()));
            // The recursion ends because a full row or an empty list takes the first branch.
            addItems(secondBatch);
        }
    }

    public final void resetItems(List<Vod> newItems) {
        if (i() == null || i().isFinishing()) return;
        mainAdapter.d();
        sectionAdapter = null;
        // Nulling sectionAdapter first makes addItems build new rows rather than top up a cleared
        // one.
        addItems(new ArrayList<>(newItems));
    }

    @Override
    public final void onLoadMore(String page) {
        if (collect == null  || "all".equals(collect.getSite().getKey())) return;
        Site site = collect.getSite();
        keyword = keyword != null ? keyword : q.getString("keyword");
        // The task runs against homeLive, so its result reaches the observer registered in
        // initView.
        viewModel.start(viewModel.homeLive, new SiteCallTask(viewModel, site, keyword, page, 2), false);
        pagingCallback.loading = true;
    }

    @Override
    public final boolean onLongClick(Vod item) {
        // Returns false for every item, so long presses are not handled here.
        return false;
    }

    @Override
    public final void onItemClick(Vod item) {
        if (i() instanceof CollectActivity) {
            ((CollectActivity) i()).onVodSelected();
        }
        // The result is set on the host before any navigation, for every click.
        i().setResult(Activity.RESULT_OK);
        // Example: "tmdb:person/123" gives id "person/123" and then person 123; "tmdb:movie/55"
        // passes "movie/55" to TmdbActivity. A person id that does not parse as an int opens
        // nothing, and the method still returns.
        if (item.getVodId().startsWith("tmdb:")) {
            String id = item.getVodId().substring(5);
            if (id.startsWith("person/")) {
                try {
                    TmdbPersonActivity.start(i(),
                            Integer.parseInt(id.substring(7)),
                            item.getVodName(), item.getVodPic());
                } catch (Exception e) {
                }
                return;
            }
            TmdbActivity.launch(i(), id, item.getVodName(), item.getVodPic(), 0, false);
            return;
        }
        // The 7-character prefix is removed and the item opens with the key of the active site
        // from AppHolder.shared.
        if (item.getVodId().startsWith("douban:")) {
            HostActivity activity = i();
            List entries = VodConfig.qualityLabels;
            TmdbActivity.startWithSites(activity, AppHolder.shared.getActiveSite().getKey(),
                    item.getVodId().substring(7), item.getVodName(), item.getVodPic(),
                    null, true);
            return;
        }
        // Folders open a listing built by Result.folder; all other items go to playback with their
        // own site key.
        if (item.isFolder()) {
            VodActivity.start(i(), item.getSiteKey(), Result.folder(item));
        } else {
            VideoActivity.launchVideo(i(), item.getSiteKey(),
                    item.getVodId(), item.getVodName(), item.getVodPic(),
                    null, false, false, true);
        }
    }
}

/*
 * Shows one category of a site as rows of cards, loaded page by page. lazyLoad asks for page 1,
 * and loadPage sends a CategoryTask through a fragment-scoped SiteViewModel. Its reply arrives on
 * homeLive, where onResult resets everything for page 1, appends the page, and addRows tops up the
 * last row before adding new rows of AppPrefs.getColumns() cards. Nearing the end of the grid asks
 * for the next page, with loading and hasMore stopping repeats. A filter value click updates
 * extend and reloads from page 1. A long click toggles a card in selection and rebinds all rows.
 */
package app.ui.collect;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.live.CategoryTask;
import app.live.SiteViewModel;
import app.ui.binding.RowsGridBinding;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Filter;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Style;
import com.github.tvbox.osc.bean.Value;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.activity.VodActivity;
import com.github.tvbox.osc.ui.custom.CustomVerticalGridView;
import com.github.tvbox.osc.ui.custom.ProgressLayout;

import binding.ViewBindingHolder;
import lifecycle.AppPrefs;
import presenter.CardPresenter;
import presenter.OnVodClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * One category page (of the home screen past its first page, or of VodActivity): the site's
 * category content in rows of cards, paged as the selection nears the end, with the type's
 * filters shown above it on demand.
 */
public class TypeFragment extends BaseFragment implements OnVodClickListener {

    public RowsGridBinding binding;
    public androidx.leanback.widget.a_2 rowsAdapter;
    /**
     * The row that received the latest cards. addRows fills it up to the column count before
     * starting a new row, and a page 1 result sets it back to null.
     */
    public androidx.leanback.widget.a_2 lastRow;
    public SiteViewModel viewModel;
    public final HashSet<Vod> selection = new HashSet<>();
    /**
     * Every card shown since the last page 1. It is used only to choose between the EMPTY and
     * CONTENT states.
     */
    public final List<Vod> items = new ArrayList<>();
    /**
     * Filter key to chosen value, sent with each CategoryTask. It starts as a copy of the argument
     * map, so filter clicks never write into the arguments Bundle.
     */
    public HashMap<String, String> extend;
    public int page = 1;
    /**
     * loading turns true in loadPage and false in onResult, so only one next-page request is out
     * at a time.
     */
    public boolean loading;
    /**
     * hasMore turns false after an empty page and stops further next-page loads; a filter click
     * sets it back to true.
     */
    public boolean hasMore = true;
    /**
     * Remembers the requested filter visibility across view recreation; toggleFilter sets it even
     * when there is no binding yet.
     */
    public boolean filterShown;

    public static TypeFragment newInstance(String key, String typeId, Style style, HashMap<String, String> extend, boolean folder) {
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putString("typeId", typeId);
        // Style goes in as JSON through the app's Gson, and extend as a Serializable, so both
        // survive with the fragment's arguments.
        args.putString("style", App.instance.gson.toJson(style));
        args.putSerializable("extend", extend);
        args.putBoolean("folder", folder);
        TypeFragment fragment = new TypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String key() {
        return requireArguments().getString("key");
    }

    private Style style() {
        // A missing style string makes Gson return null, which falls back to Style.rect(). The
        // string is parsed again on each call, and addRows calls this once per new row.
        Style style = App.instance.gson.fromJson(requireArguments().getString("style"), Style.class);
        return style == null ? Style.rect() : style;
    }

    @Override
    public ViewBindingHolder createBinding(LayoutInflater inflater, ViewGroup container) {
        binding = RowsGridBinding.inflate(inflater, container);
        rowsAdapter = new androidx.leanback.widget.a_2(new ListRowPresenter());
        CustomVerticalGridView grid = (CustomVerticalGridView) binding.verticalGrid;
        grid.setAdapter(new ItemBridgeAdapter(rowsAdapter));
        // 选中接近末行时加载下一页
        grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // Worked case: with 10 rows, selecting row 8 or 9 asks for page + 1. loadPage
                // drops the request while a load runs or once hasMore is false.
                if (position >= rowsAdapter.c.size() - 2) loadPage(page + 1);
            }
        });
        HashMap<String, String> saved = (HashMap<String, String>) requireArguments().getSerializable("extend");
        extend = saved == null ? new HashMap<>() : new HashMap<>(saved);
        // Scoped to this fragment, so the view model and homeLive outlive a view recreation. The
        // observer is tied to the view's lifecycle and is dropped with the view.
        viewModel = new ViewModelProvider(this).get(SiteViewModel.class);
        viewModel.homeLive.observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer() {
            @Override
            public void onChanged(Object obj) {
                onResult((Result) obj);
            }
        });
        toggleFilter(filterShown);
        return binding;
    }

    @Override
    public void lazyLoad() {
        loadPage(1);
    }

    public final void loadPage(int next) {
        // 第 1 页（筛选改变、重载）不等正在加载的下一页：新请求取代它
        if (next > 1 && (loading || !hasMore)) return;
        loading = true;
        // page is set before the reply arrives, because onResult reads it to tell a first page
        // from an appended one.
        page = next;
        // Only page 1 shows the progress state, so appended pages load under the grid that is
        // already visible.
        if (next == 1) ((ProgressLayout) binding.progressLayout).showState(ProgressLayout.PROGRESS);
        viewModel.start(viewModel.homeLive, new CategoryTask(viewModel, key(), requireArguments().getString("typeId"), String.valueOf(next), extend), false);
    }

    private void onResult(Result result) {
        loading = false;
        // A null result counts as an empty page, so it also sets hasMore to false.
        List<Vod> list = result == null ? new ArrayList<>() : result.getList();
        if (page == 1) {
            items.clear();
            rowsAdapter.d();
            lastRow = null;
        }
        hasMore = !list.isEmpty();
        items.addAll(list);
        addRows(list);
        ((ProgressLayout) binding.progressLayout).showState(items.isEmpty() ? ProgressLayout.EMPTY : ProgressLayout.CONTENT);
        // 新的一页只补满了末行（选中行没有变）时，选中仍接近末行：接着加载下一页
        if (hasMore && ((CustomVerticalGridView) binding.verticalGrid).getSelectedPosition() >= rowsAdapter.c.size() - 2) loadPage(page + 1);
    }

    // 先补满末行，再按列数分行
    private void addRows(List<Vod> list) {
        // Worked case with 5 columns, a lastRow of 3 cards and a page of 12: from = min(2, 12) = 2
        // tops the row up to 5. The loop then adds rows from cards 2 to 6 and 7 to 11, and stops
        // at i = 12.
        int columns = AppPrefs.getColumns();
        int from = 0;
        if (lastRow != null && lastRow.c.size() < columns) {
            from = Math.min(columns - lastRow.c.size(), list.size());
            lastRow.g(list.subList(0, from));
        }
        for (int i = from; i < list.size(); i += columns) {
            // Each new row gets its own CardPresenter, built with this fragment and a fresh
            // style().
            lastRow = new androidx.leanback.widget.a_2(new CardPresenter(this, style()));
            lastRow.g(list.subList(i, Math.min(i + columns, list.size())));
            rowsAdapter.b(new ListRow(lastRow));
        }
    }

    /** 显示或隐藏筛选行 */
    public final void toggleFilter(boolean show) {
        // a page opened before its views exist shows its filters once they do (createBinding)
        filterShown = show;
        // Before createBinding there are no views, so only filterShown is kept and createBinding
        // applies it later.
        if (binding == null) return;
        binding.filterLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        // The filter rows are built once; later calls only change visibility.
        if (show && binding.filterLayout.getChildCount() == 0) buildFilters();
    }

    public final void applyFilter(boolean show) {
        toggleFilter(show);
    }

    private void buildFilters() {
        String typeId = requireArguments().getString("typeId");
        // The stored filter text is read under a key made of the site key and type id, with an
        // empty default. Each Filter it yields becomes one scrollable row of value texts.
        String stored = com.bumptech.glide.d_2.D("filter_" + key() + "_" + typeId, "");
        for (Filter filter : Filter.arrayFrom(stored)) {
            LinearLayout row = new LinearLayout(requireContext());
            for (Value value : filter.getValue()) {
                TextView text = new TextView(requireContext());
                text.setText(value.getN());
                text.setPadding(16, 8, 16, 8);
                text.setFocusable(true);
                // The value that matches the current extend entry for this filter's key starts
                // highlighted in yellow.
                text.setTextColor(value.getV().equals(extend.get(filter.getKey())) ? Color.YELLOW : Color.WHITE);
                text.setOnClickListener(v -> {
                    // On click: record the choice, clear the highlight from the row's other
                    // values, and set hasMore back to true, since the last page may have set it
                    // false. loadPage(1) skips the loading and hasMore gate, so the new filter
                    // takes effect at once.
                    extend.put(filter.getKey(), value.getV());
                    for (int i = 0; i < row.getChildCount(); i++) ((TextView) row.getChildAt(i)).setTextColor(Color.WHITE);
                    text.setTextColor(Color.YELLOW);
                    hasMore = true;
                    loadPage(1);
                });
                row.addView(text);
            }
            HorizontalScrollView scroll = new HorizontalScrollView(requireContext());
            scroll.addView(row);
            binding.filterLayout.addView(scroll);
        }
    }

    /** 重新绑定全部行（选中状态变化后） */
    public final void refresh() {
        if (rowsAdapter != null) rowsAdapter.e(0, rowsAdapter.c.size());
    }

    public final void clearSelection() {
        selection.clear();
        refresh();
    }

    @Override
    public boolean onLongClick(Vod item) {
        // remove returns false when the card was not selected, and the card is then added, so each
        // long click flips its state.
        if (!selection.remove(item)) selection.add(item);
        refresh();
        return true;
    }

    @Override
    public void onItemClick(Vod item) {
        // category results carry no site: they are the page's site's (key)
        if (item.isFolder()) {
            VodActivity.start(requireActivity(), key(), Result.folder(item));
        } else {
            VideoActivity.launchVideo(requireActivity(), key(), item.getVodId(), item.getVodName(), item.getVodPic(), null, false, false, true);
        }
    }
}

package com.github.tvbox.osc.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.ui.binding.SearchBinding;

import com.cyvolio.downloadlib.MultiTaskRunnable;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.adapter.SearchAdapter;
import com.github.tvbox.osc.ui.adapter.SearchCallback;
import com.github.tvbox.osc.ui.adapter.SearchHost;
import com.github.tvbox.osc.ui.custom.CustomSearchView;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.github.tvbox.osc.ui.dialog.EditorActionListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lifecycle.AppPrefs;

/**
 * 搜索: a keyword box and the search history (newest first, at most 8). A search saves the keyword
 * to the history and opens CollectActivity, which asks every searchable site of the config.
 */
public class SearchActivity extends BaseActivity implements SearchCallback, SearchHost {
    /** Request code of the collect screen opened from here */
    public static final int REQUEST_CODE = 1001;

    public SearchBinding binding;
    public SearchAdapter historyAdapter;

    @Override
    public SearchBinding getBinding() {
        if (binding == null) binding = SearchBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    public void initViews() {
        CustomSearchView searchView = (CustomSearchView) binding.searchView;
        // 完成键直接搜索（EditorActionListener 的默认分支）
        searchView.setOnEditorActionListener(new EditorActionListener(6, this));
        binding.searchButton.setOnClickListener(v -> search());
        binding.clearHistory.setOnClickListener(v -> clearHistory());
        historyAdapter = new SearchAdapter(this);
        List<String> history = App.instance.gson.fromJson(AppPrefs.getSearchHistory(), new TypeToken<ArrayList<String>>() {}.getType());
        if (history != null) ((List) historyAdapter.items).addAll(history);
        RecyclerView list = (RecyclerView) binding.historyList;
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(historyAdapter);
        ((LinearLayout) binding.historyLayout).setVisibility(((List) historyAdapter.items).isEmpty() ? View.GONE : View.VISIBLE);
        searchView.requestFocus();
    }

    /** Searches the box's keyword; an empty keyword only asks for one */
    public final void search() {
        String keyword = ((CustomSearchView) binding.searchView).getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            DialogUtils.showToastResource(R.string.search_empty_keyword);
            return;
        }
        // 记入搜索记录（MultiTaskRunnable 23），再打开聚合结果（TMDB 开着时也问 TMDB 与豆瓣）
        new MultiTaskRunnable(this, keyword, 23).run();
        CollectActivity.startCollect(this, keyword, AppPrefs.isTmdbEnabled(), AppPrefs.isTmdbEnabled());
    }

    /** A history entry was put in the box: search it again */
    public final void refreshSearch() {
        search();
    }

    private void clearHistory() {
        List items = (List) historyAdapter.items;
        int size = items.size();
        items.clear();
        historyAdapter.notifier.notifyRemoved(0, size);
        ((LinearLayout) binding.historyLayout).setVisibility(View.GONE);
        AppPrefs.saveSearchHistory("[]");
    }
}

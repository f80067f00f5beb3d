package com.github.tvbox.osc.ui.activity;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.ui.adapter.HistoryCallback;
import com.github.tvbox.osc.ui.adapter.ProxyLogger;

import app.base.BaseActivity;
import app.ui.actions.HistoryTask;
import app.ui.binding.HistoryBinding;
import binding.ViewBindingHolder;
import decoration.GridSpacingDecoration;
import lifecycle.AppPrefs;

/**
 * 描述 : 观看记录页面。The source's watched videos, newest first; a click resumes one in the
 * player, a long press enters delete mode (the adapter's), the clear button deletes them all.
 */
public class HistoryActivity extends BaseActivity implements HistoryCallback {
    public HistoryBinding binding;
    public ProxyLogger adapter;

    @Override
    public final ViewBindingHolder getBinding() {
        return binding = HistoryBinding.inflate(getLayoutInflater());
    }

    @Override
    public final void initViews() {
        binding.listView.setHasFixedSize(true);
        binding.listView.setItemAnimator(null);
        binding.listView.setLayoutManager(new GridLayoutManager(this, AppPrefs.getColumns()));
        binding.listView.addItemDecoration(new GridSpacingDecoration(AppPrefs.getColumns(), 16));
        binding.listView.setAdapter(adapter);
        binding.clearButton.setOnClickListener(view -> new AlertDialog.Builder(this)
                .setTitle(R.string.history_clear)
                .setMessage(R.string.history_clear_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> clearAll())
                .show());
    }

    @Override
    public final void initData() {
        adapter = new ProxyLogger(this);
        load();
    }

    /** Fills the grid from the history of the current source, newest first. */
    public final void load() {
        adapter.items.clear();
        adapter.items.addAll(History.get());
        adapter.notifyDataSetChanged();
        App.runOnMainThread(new HistoryTask(this, 0));
    }

    public final void clearAll() {
        for (History history : History.get()) history.delete();
        adapter.setDeleteMode(false);
        load();
    }

    @Override
    public final void onBackPressed() {
        // Back first leaves delete mode, then closes the page.
        if (adapter.deleteMode) {
            adapter.setDeleteMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRestart() {
        // Back from the player: the resumed video moved to the front.
        super.onRestart();
        load();
    }
}

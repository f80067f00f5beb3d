/*
 * Binds a search history row and handles its click. On a click, the clicked string goes into the
 * owning search screen's search view, and then the search is refreshed.
 */
package com.github.tvbox.osc.ui.adapter;

import android.view.View;

import com.github.tvbox.osc.ui.activity.SearchActivity;
import com.github.tvbox.osc.ui.custom.CustomSearchView;
import app.ui.binding.ItemTextBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class SearchHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ItemTextBinding binding;
    public final SearchAdapter adapter;

    public SearchHistoryViewHolder(SearchAdapter adapter, ItemTextBinding binding) {
        super(binding.rootText);
        this.adapter = adapter;
        this.binding = binding;
        // The holder registers itself on its own root view once, at creation, so the same listener
        // serves the row across rebinds.
        binding.rootText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SearchAdapter adapter = this.adapter;
        SearchCallback callback = (SearchCallback) adapter.owner;
        String item = (String) ((ArrayList) adapter.items).get(getAdapterPosition());
        // The adapter owner must be a SearchActivity, because the cast chain goes through
        // SearchCallback to it.
        SearchActivity activity = (SearchActivity) callback;
        ((CustomSearchView) activity.binding.searchView).setText(item);
        // The text is set before the refresh so that the refresh sees the clicked entry.
        activity.refreshSearch();
    }
}

package com.github.tvbox.osc.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ItemTextBinding;

import com.github.tvbox.osc.api.SearchResult;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Track;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.ui.activity.SearchActivity;
import com.github.tvbox.osc.ui.dialog.TrackSelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one-line text rows for the page that made it: the search history (SearchActivity,
 * a row searches its keyword again), a track picker (TrackSelectDialog, a row toggles its track),
 * a search result sheet (ResultListDialog: the result's videos), the TMDB search results and the
 * folder chooser of the custom settings (a row is handed to ActionClickListener, kinds 4 and 1).
 */
public final class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The page that made the adapter, under the names its callers read it by */
    public final Object owner;
    public final Object host;
    public final Object binding;
    public final ArrayList items = new ArrayList();
    /** ResultListDialog's result: when set, its videos are the rows */
    public Result result;
    /** Change notices by range */
    public final Notifier notifier = new Notifier();

    public SearchAdapter(Object owner) {
        this.owner = owner;
        this.host = owner;
        this.binding = owner;
    }

    public final class Notifier {
        public void notifyInserted(int start, int count) {
            notifyItemRangeInserted(start, count);
        }

        public void notifyRemoved(int start, int count) {
            notifyItemRangeRemoved(start, count);
        }
    }

    /** Rebinds every row */
    public void d() {
        notifyDataSetChanged();
    }

    /** The rows: the result's videos when a result is set, else items */
    private List rows() {
        return result != null ? result.getList() : items;
    }

    /** Number of rows */
    public int a() {
        return getItemCount();
    }

    public void setItems(List list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public void notifyRangeChanged(int start, int count) {
        notifyItemRangeChanged(start, count);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /** A row whose click goes to ActionClickListener with the row's item */
    public static final class TextHolder extends RecyclerView.ViewHolder {
        public final ItemTextBinding binding;

        public TextHolder(ItemTextBinding binding) {
            super(binding.rootText);
            this.binding = binding;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemTextBinding row = ItemTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent);
        if (owner instanceof SearchActivity) return new SearchHistoryViewHolder(this, row);
        if (owner instanceof TrackSelectDialog) return new TrackViewHolder(this, row);
        return new TextHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = rows().get(position);
        ItemTextBinding row;
        if (holder instanceof SearchHistoryViewHolder) {
            row = ((SearchHistoryViewHolder) holder).binding;
        } else if (holder instanceof TrackViewHolder) {
            row = ((TrackViewHolder) holder).binding;
        } else {
            row = ((TextHolder) holder).binding;
            // kind 4: a TMDB search result; kind 1: a folder of the chooser
            if (item instanceof SearchResult || item instanceof String) {
                row.rootText.setOnClickListener(new ActionClickListener(this, item, item instanceof SearchResult ? 4 : 1));
            }
        }
        row.rootText.setText(label(item));
        row.rootText.setSelected(item instanceof Track && ((Track) item).isSelected());
    }

    private static String label(Object item) {
        if (item instanceof Track) return ((Track) item).getName();
        if (item instanceof Vod) return ((Vod) item).getVodName();
        if (item instanceof SearchResult) {
            SearchResult result = (SearchResult) item;
            return result.year.isEmpty() ? result.title : result.title + " (" + result.year + ")";
        }
        return String.valueOf(item);
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }
}

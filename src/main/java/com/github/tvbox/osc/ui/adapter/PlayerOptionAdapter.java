package com.github.tvbox.osc.ui.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.ralmelia.bean.Doh;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.tmdb.TmdbSeason;
import com.github.tvbox.osc.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of choices in a row or dialog: the seasons of a TMDB show (component is the
 * SeasonSelectListener), the sites of a site dialog (mode 1 searchable, 2 changeable), the DoH
 * entries (component is the dialog's ComponentHolder) or a set of int choices (items is an int[]).
 */
public final class PlayerOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Object component;
    public Object items;
    public int mode;
    // Site list: 3 when every site carries the mode's flag.
    public int state;
    // DoH list: the saved entry.
    public int selected;
    // Season / choice list: the selected position, -1 for none.
    public int selectedIndex = -1;

    public PlayerOptionAdapter(Object component) {
        this.component = component;
        this.items = new ArrayList<>();
    }

    private List list() {
        return items instanceof List ? (List) items : new ArrayList();
    }

    /** Shows the seasons and selects the one with this number. */
    public void setSeasons(int seasonNumber, List<TmdbSeason> seasons) {
        items = new ArrayList<>(seasons);
        selectedIndex = -1;
        for (int i = 0; i < seasons.size(); i++) {
            if (seasons.get(i).getSeasonNumber() == seasonNumber) selectedIndex = i;
        }
        notifyDataSetChanged();
    }

    public void selectSeason(TmdbSeason season) {
        int old = selectedIndex;
        selectedIndex = list().indexOf(season);
        if (old >= 0) notifyItemChanged(old);
        if (selectedIndex >= 0) notifyItemChanged(selectedIndex);
    }

    /** Site list: gives every site the value of the mode's flag (searchable or changeable). */
    public void setAll(boolean value) {
        for (Object item : list()) {
            Site site = (Site) item;
            if (mode == 1) site.setSearchable(value ? 1 : 0);
            else if (mode == 2) site.setChangeable(value ? 1 : 0);
            AppDatabase.get().getSiteDao().F(site);
        }
        state = value ? 3 : 0;
        notifyItemRangeChanged(0, list().size());
    }

    public void setChecked(boolean checked) {
        setAll(checked);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setFocusable(true);
        text.setFocusableInTouchMode(true);
        text.setPadding(24, 12, 24, 12);
        text.setBackgroundResource(R.drawable.option_selector);
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        text.setOnClickListener(null);
        text.setOnLongClickListener(null);
        if (items instanceof int[]) {
            text.setText(String.valueOf(((int[]) items)[position]));
            text.setActivated(position == selectedIndex);
            return;
        }
        Object item = list().get(position);
        if (item instanceof TmdbSeason) {
            text.setText(((TmdbSeason) item).getName());
            text.setActivated(position == selectedIndex);
            text.setOnClickListener(new ActionClickListener(this, item, 12));
        } else if (item instanceof Site) {
            Site site = (Site) item;
            text.setText(site.getName());
            text.setActivated(mode == 1 ? site.isSearchable() : site.isChangeable());
            text.setOnLongClickListener(new LongClickListener(this, site, 1));
        } else if (item instanceof Doh) {
            text.setText(((Doh) item).getName());
            text.setActivated(position == selected);
            text.setOnClickListener(new ActionClickListener(this, item, 2));
        } else {
            text.setText(String.valueOf(item));
        }
    }

    @Override
    public int getItemCount() {
        return items instanceof int[] ? ((int[]) items).length : list().size();
    }
}

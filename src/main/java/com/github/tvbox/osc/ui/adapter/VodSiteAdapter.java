/*
 * Shows search results as one list with two labelled sections: a header at position 0, the primary
 * results, a second header, then the secondary results. Positions are mapped through
 * dividerPosition and vodAt, and both headers are always present, so an empty section still shows
 * its header with a count of 0. Each result row is identified by its site key and vod id, which
 * also gives it a stable id and decides which row is drawn as selected. Rows show a badge and
 * dimming whose source switches with tmdbMode, and a click on a row is handed to an
 * ActionClickListener.
 */
package com.github.tvbox.osc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.bean.tmdb.TmdbRef;

import support.IndexFormatUtil;
import androidx.recyclerview.widget.RecyclerView;
import app.support.SettingsController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class VodSiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_DIVIDER = 1;
    private static final int VIEW_VOD = 2;

    public final VerifyListener host;

    /**
     * Shown above and below the second header; they are public and changed by callers, and
     * RecyclerView only sees a change after a notify call.
     */
    public final ArrayList<Vod> primaryVods = new ArrayList<>();
    public final ArrayList<Vod> secondaryVods = new ArrayList<>();
    /**
     * Maps keyOf values to ids; entries are added on first use and never removed here, so a result
     * keeps its id while the lists are rebuilt.
     */
    public final HashMap<String, Long> stableIds = new HashMap<>();
    /**
     * keyOf value of the row drawn as selected, compared with each row's key while binding.
     */
    public String selectedKey = "";
    /**
     * Switches the state source from the episode checks to the year checks and changes the badge
     * texts.
     */
    public boolean tmdbMode;
    /**
     * Next id to hand out; it starts at 1 and only grows, so result ids stay clear of the header
     * ids near Long.MIN_VALUE.
     */
    public long nextStableId = 1;

    public VodSiteAdapter(VerifyListener host) {
        this.host = host;
        // Stable ids let RecyclerView match rows across updates, keeping focus and animations on
        // the same result.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the headers, counted even when a section is empty; e.g. 3 primary
        // and 2 secondary results give 7 rows.
        return primaryVods.size() + secondaryVods.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        if (position == 0) {
            // Fixed ids at the bottom of the long range keep the headers apart from result ids,
            // which count up from 1.
            return Long.MIN_VALUE;
        }
        if (position == dividerPosition()) {
            return Long.MIN_VALUE + 1;
        }
        Vod vod = vodAt(position);
        return vod == null ? Long.MIN_VALUE + 2 : stableId(vod);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_HEADER;
        }
        if (position == dividerPosition()) {
            return VIEW_DIVIDER;
        }
        return VIEW_VOD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_HEADER || viewType == VIEW_DIVIDER) {
            android.content.Context ctx = parent.getContext();
            TextView header = new TextView(ctx);
            float dp = parent.getResources().getDisplayMetrics().density;
            // dp converted to px and rounded to nearest; at density 2.0 this gives 16px sides,
            // 20px top and 4px bottom.
            int ph = (int) (8 * dp + 0.5f);
            int pv = (int) (10 * dp + 0.5f);
            int pb = (int) (2 * dp + 0.5f);
            header.setPadding(ph, pv, ph, pb);
            header.setTextColor(parent.getResources().getColor(R.color.color_FFFFFF_60));
            header.setTextSize(14);
            // Headers take no focus and are hidden from accessibility, so D-pad navigation and
            // screen readers pass over them.
            header.setFocusable(false);
            header.setImportantForAccessibility(android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            return new HeaderViewHolder(header);
        }
        View view = LayoutInflaterHelper.inflate(parent, R.layout.item_search_word_v3, parent, false);
        // Each lookup first records the id it is about to search for, so when a view is absent the
        // exception names the first missing one.
        int missingId = 2131427453;
        TextView badgeView = (TextView) com.bumptech.glide.c.w(view, 2131427453);
        if (badgeView != null) {
            missingId = 2131428027;
            TextView titleView = (TextView) com.bumptech.glide.c.w(view, 2131428027);
            if (titleView != null) {
                missingId = 2131428155;
                TextView remarksView = (TextView) com.bumptech.glide.c.w(view, 2131428155);
                if (remarksView != null) {
                    missingId = 2131428231;
                    TextView siteView = (TextView) com.bumptech.glide.c.w(view, 2131428231);
                    if (siteView != null) {
                        LinearLayout root = (LinearLayout) view;
                        SettingsController binding = new SettingsController(root, badgeView, titleView, remarksView, siteView, 3);
                        return new VodViewHolder(binding);
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            // The top header counts primary results and the second header counts secondary ones.
            int count = position == 0 ? primaryVods.size() : secondaryVods.size();
            String title = holder.itemView.getContext().getString(
                position == 0 ? R.string.hs_results_hit : R.string.hs_results_other, count
            );
            header.text.setText(title);
            return;
        }
        Vod vod = vodAt(position);
        if (vod == null) {
            return;
        }
        VodViewHolder vh = (VodViewHolder) holder;
        boolean selected = keyOf(vod).equals(selectedKey);
        int year = TmdbRef.parseYear(vod.getVodYear());
        // A year above 0 is appended inside full-width brackets; otherwise the bare name is shown.
        String name = vod.getVodName() + (year > 0 ? IndexFormatUtil.wrap(year, "（", "）") : "");
        int state;
        // state is 1 for a hit, 2 for excluded and 0 for unchecked; in tmdbMode it comes from the
        // year state, otherwise an episode hit wins over the episode verified flag.
        if (tmdbMode) {
            if (vod.getTmdbYearState() == 1) {
                state = 1;
            } else if (vod.getTmdbYearState() == 2) {
                state = 2;
            } else {
                state = 0;
            }
        } else {
            if (vod.isTmdbEpisodeHit()) {
                state = 1;
            } else if (vod.isTmdbEpisodeVerified()) {
                state = 2;
            } else {
                state = 0;
            }
        }
        ((LinearLayout) vh.binding.root).setAlpha(state == 2 ? 0.45f : 1f);
        ((LinearLayout) vh.binding.root).setBackgroundResource(selected ? R.drawable.bg_settings_item_selected : R.drawable.bg_settings_item);
        ((TextView) vh.binding.inflater).setText((selected ? "▶ " : "") + vod.getSiteName());
        ((TextView) vh.binding.playerController).setText(name);
        TextView remarksView = (TextView) vh.binding.actions;
        // Remarks are hidden when empty, but their text is set either way.
        remarksView.setVisibility(vod.getVodRemarks().isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        remarksView.setText(vod.getVodRemarks());
        TextView badgeView = (TextView) vh.binding.panelBinding;
        int badgeRes;
        // In tmdbMode an unchecked year whose episode is verified gets its own badge; this branch
        // is tested first, so it wins over the plain unchecked badge.
        if (tmdbMode && state == 0 && vod.isTmdbEpisodeVerified()) {
            badgeRes = R.string.hs_tmdb_lang_hit;
            badgeView.setBackgroundResource(R.drawable.bg_settings_item);
        } else if (state == 1) {
            badgeRes = tmdbMode ? R.string.hs_tmdb_source_hit : R.string.hs_tmdb_hit;
            badgeView.setBackgroundResource(R.drawable.bg_settings_item_selected);
        } else if (state == 2) {
            badgeRes = tmdbMode ? R.string.hs_tmdb_source_exclude : R.string.hs_tmdb_exclude;
            badgeView.setBackgroundResource(R.drawable.bg_settings_item);
        } else {
            badgeRes = R.string.hs_tmdb_unchecked;
            badgeView.setBackgroundResource(R.drawable.bg_settings_item);
        }
        badgeView.setText(badgeRes);
        ((LinearLayout) vh.binding.root).setOnClickListener(new ActionClickListener(this, vod, 9));
    }

    public int positionOfKey(String key) {
        // A null or empty key finds nothing; otherwise primary results are searched first, so a
        // key present in both lists maps to its primary row.
        if (key == null || key.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < primaryVods.size(); i++) {
            if (keyOf(primaryVods.get(i)).equals(key)) {
                return i + 1;
            }
        }
        for (int i = 0; i < secondaryVods.size(); i++) {
            if (keyOf(secondaryVods.get(i)).equals(key)) {
                // e.g. with 3 primary results the divider is at 4, so secondary index 1 is
                // position 6.
                return dividerPosition() + 1 + i;
            }
        }
        return -1;
    }

    public static int indexOfVod(List<Vod> list, Vod vod) {
        String key = keyOf(vod);
        for (int i = 0; i < list.size(); i++) {
            // Matches by identity or by equal key and returns the first hit, or -1.
            if (list.get(i) == vod || keyOf(list.get(i)).equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public static String keyOf(Vod vod) {
        // Site key and vod id joined by "|", so the same vod id from two sites gives two keys.
        return vod.getSiteKey() + "|" + vod.getVodId();
    }

    public long stableId(Vod vod) {
        String key = keyOf(vod);
        Long id = stableIds.get(key);
        // Ids are assigned on first request and counted up; a key keeps its id for the adapter's
        // lifetime.
        if (id == null) {
            id = nextStableId++;
            stableIds.put(key, id);
        }
        return id;
    }

    public int dividerPosition() {
        // One past the last primary row, because position 0 is the top header.
        return primaryVods.size() + 1;
    }

    public Vod vodAt(int position) {
        // Header positions have no Vod; positions beyond getItemCount() are not range-checked, so
        // ArrayList.get throws for them.
        if (position <= 0 || position == dividerPosition()) {
            return null;
        }
        // e.g. with 3 primary results, positions 1 to 3 map to primary indexes 0 to 2 and position
        // 5 maps to secondary index 0.
        if (position < dividerPosition()) {
            return primaryVods.get(position - 1);
        }
        return secondaryVods.get(position - dividerPosition() - 1);
    }
}

/*
 * Shows a grid of Vod items in two sections. Position 0 is a header counting the pinned items, the
 * pinned items follow, then a divider header counting the normal items, and then the normal items.
 * Positions map to the two lists through dividerPosition and vodAt. Each item gets a stable id
 * from assignId keyed by site key and vod id, so the ids map and nextId are shared state that only
 * grows. setVods appends new items by key and skips any already in either list.
 */
package com.github.tvbox.osc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.bean.tmdb.TmdbRef;
import app.ui.binding.EpisodeBinding;
import androidx.recyclerview.widget.RecyclerView;
import support.IndexFormatUtil;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class VodGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Pinned items sit between the top header and the divider, so changing this list moves the
     * divider.
     */
    public final ArrayList<Vod> pinnedVods = new ArrayList<>();
    public final ArrayList<Vod> vods = new ArrayList<>();
    public final VodListener listener;
    // 按资源 key 存放的附加信息文本，没有则不显示。
    public final HashMap<String, String> remarks = new HashMap<>();
    // 每个资源件一个稳定 id（按资源 key），从 1 起编号；头部与分隔条用固定的负值。
    public final HashMap<String, Long> ids = new HashMap<>();
    /**
     * This is the next id to hand out, and it starts at 1 so item ids stay apart from the three
     * negative fixed ids.
     */
    public long nextId = 1L;

    public VodGridAdapter(VodListener listener) {
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        int size = pinnedVods.size() + vods.size();
        // The count is computed from the lists on each call, so 2 pinned and 3 normal items give 7
        // positions.
        return size + 2; // 头部＋分隔条
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int pos) {
        if (h instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) h;
            // Both headers share this holder type, with position 0 showing the pinned count and
            // the divider showing the normal count.
            boolean top = pos == 0;
            int count = top ? pinnedVods.size() : vods.size();
            header.text.setText(header.itemView.getContext().getString(top ? 2131952395 : 2131952396, count));
        } else {
            Vod vod = vodAt(pos);
            // vodAt returns null for header positions, and nothing is bound in that case.
            if (vod == null) {
                return;
            }
            PosterViewHolder holder = (PosterViewHolder) h;
            int year = TmdbRef.parseYear(vod.getVodYear());
            // The year is appended through wrapText with full-width brackets only when parsing
            // gives a positive value.
            holder.binding.subtitleView.setText(vod.getVodName() + (year > 0 ? IndexFormatUtil.wrapText(year, "（", "）") : ""));
            // 没有附加信息时隐藏该行。
            String rating = this.remarks.get(keyOf(vod));
            holder.binding.infoView.setText(rating);
            // Visibility is reset on every bind because holders are recycled between items that
            // have text and items that do not.
            holder.binding.infoView.setVisibility(rating == null ? View.GONE : View.VISIBLE);
            String subtitle = vod.getSiteName();
            if (!vod.getVodRemarks().isEmpty()) {
                // Remarks are appended to the site name only when non-empty, so "SiteA" with "HD"
                // gives "SiteA · HD".
                subtitle = new StringBuilder(subtitle).append(" · ").append(vod.getVodRemarks()).toString();
            }
            holder.binding.titleView.setText(subtitle);
            AppUtils.loadCenteredImage(vod.getVodName(), vod.getVodPic(), holder.binding.posterView);
            holder.binding.root.setOnClickListener(new ActionClickListener(this, vod, 5));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 0 and 1, the two headers, get a plain TextView, while type 2 inflates the
        // poster layout.
        if (viewType != 0 && viewType != 1) {
            View view = LayoutInflaterHelper.inflate(parent, 2131623995, parent, false);
            // missingId tracks the child being looked up, so the exception names the first
            // required view that was not found.
            int missingId = 2131427936;
            TextView firstText = (TextView) com.bumptech.glide.c.w(view, 2131427936);
            if (firstText != null) {
                missingId = 2131427975;
                TextView secondText = (TextView) com.bumptech.glide.c.w(view, 2131427975);
                if (secondText != null) {
                    missingId = 2131428027;
                    TextView thirdText = (TextView) com.bumptech.glide.c.w(view, 2131428027);
                    if (thirdText != null) {
                        missingId = 2131428121;
                        ImageView posterImage = (ImageView) com.bumptech.glide.c.w(view, 2131428121);
                        if (posterImage != null) {
                            LinearLayout layout = (LinearLayout) view;
                            return new PosterViewHolder(new EpisodeBinding(layout, firstText, secondText, thirdText, posterImage, 0));
                        }
                    }
                }
            }
            // A layout lacking any of the four child views throws here instead of producing a
            // holder with null fields.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
        return new HeaderViewHolder(labelItem(parent));
    }

    @Override
    public final long getItemId(int position) {
        if (position == 0) {
            // Headers use Long.MIN_VALUE and the value after it, which keeps them apart from the
            // positive item ids.
            return -9223372036854775808L;
        }
        if (position == dividerPosition()) {
            return -9223372036854775807L;
        }
        Vod vod = vodAt(position);
        // A third fixed negative id covers a position that has no vod.
        return vod == null ? -9223372036854775806L : assignId(vod);
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if (position == dividerPosition()) {
            return 1;
        }
        return 2;
    }

    /**
     * Returns the existing id for the key, or takes nextId and advances it, so two Vod objects
     * with the same key share one id.
     */
    public final long assignId(Vod vod) { // 资源件按 siteKey+vodId 给稳定 id
        String key = keyOf(vod);
        Long id = ids.get(key);
        if (id == null) {
            id = nextId++;
            ids.put(key, id);
        }
        return id;
    }

    /**
     * Returns a new list, so adding to or removing from it leaves the adapter's lists unchanged.
     */
    public final ArrayList<Vod> allVods() { // 置顶+正常拼接
        ArrayList<Vod> result = new ArrayList<>(pinnedVods.size() + vods.size());
        result.addAll(pinnedVods);
        result.addAll(vods);
        return result;
    }

    public final int dividerPosition() {
        // With no pinned items the divider sits at position 1, directly under the top header.
        return 1 + pinnedVods.size();
    }

    public final Vod vodAt(int position) { // 0=头部，分隔条→null，其余资源件
        // For example, with 2 pinned items the divider is at 3, positions 1 and 2 map to pinned
        // indexes 0 and 1, and position 4 maps to vods index 0.
        if (position <= 0 || position == dividerPosition()) {
            return null;
        }
        if (position < dividerPosition()) {
            return pinnedVods.get(position - 1);
        }
        return vods.get(position - (dividerPosition() + 1));
    }

    private static TextView labelItem(ViewGroup parent) {
        Context context = parent.getContext();
        TextView tv = new TextView(context);
        float density = parent.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 10 dp at density 1.75
        // gives 18.
        int hPadding = (int) (density * 8.0f + 0.5f);
        int vPadding = (int) (density * 10.0f + 0.5f);
        int margin = (int) (density * 2.0f + 0.5f);
        tv.setPadding(hPadding, vPadding, hPadding, margin);
        tv.setTextColor(parent.getResources().getColor(2131100769));
        tv.setTextSize(14.0f);
        tv.setFocusable(false);
        // The labels also take no focus.
        tv.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        return tv;
    }

    public static String keyOf(Vod vod) { // 资源 key：siteKey@@@vodId
        // The parts are joined with "@@@", and a null site key or id becomes the text "null"
        // inside the key.
        return vod.getSiteKey() + "@@@" + vod.getVodId();
    }

    public static int indexOfVod(List<Vod> list, Vod vod) { // 按引用或资源 key 查找位置，找不到返回 -1
        String key = keyOf(vod);
        for (int i = 0; i < list.size(); i++) {
            // Matching is by identity first and then by key, so a different object for the same
            // item counts as present.
            if (list.get(i) == vod || keyOf((Vod) list.get(i)).equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /** Adds the vods not shown yet (by key) after the normal ones, each with its stable id. */
    public final void setVods(List<Vod> list) {
        // The insert range begins after the last normal item, so 1 pinned and 2 normal items give
        // a start of 5.
        int start = dividerPosition() + 1 + vods.size();
        int added = 0;
        for (Vod vod : list) {
            // Duplicates within the incoming list are skipped too, because each vod is checked
            // against vods as that list grows.
            if (indexOfVod(pinnedVods, vod) < 0 && indexOfVod(vods, vod) < 0) {
                assignId(vod);
                vods.add(vod);
                added++;
            }
        }
        if (added > 0) {
            // One insert notification covers all new items, since they are appended in a single
            // contiguous run.
            notifyItemRangeInserted(start, added);
            // The divider's count changed.
            notifyItemChanged(dividerPosition());
        }
    }
}

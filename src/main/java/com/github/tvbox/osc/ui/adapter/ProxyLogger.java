/*
 * Builds each poster card in code and fills it from a History or Keep entry; the bind step finds
 * the image, remarks badge, delete overlay and name by their child index, so the build and bind
 * steps must keep the same child order. deleteMode and selectionMode are two copies of one flag:
 * setDeleteMode writes both, d() and f() copy selectionMode into deleteMode before rebinding, and
 * each bind copies deleteMode back. A row's click and long press go to listeners built fresh at
 * each bind. They carry the adapter, so they can read the flag and the list.
 */
package com.github.tvbox.osc.ui.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.Keep;

import java.util.ArrayList;

import app.util.AppUtils;

/**
 * The poster grid of the history (HistoryActivity) and favourites (KeepActivity) screens. A click
 * opens the entry (ActionClickListener kinds 6 and 7), or deletes it in delete mode; a long press
 * enters delete mode (LongClickHandler kinds 0 and 1).
 */
public final class ProxyLogger extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // The host screen, under both names its callers use.
    public final Object activity;
    public final Object listener;
    // The entries (History or Keep); data is the same list.
    public final ArrayList items = new ArrayList();
    public final ArrayList data = items;
    public final RecyclerView.Adapter base = this;
    public boolean deleteMode;
    // KeepActivity's name for delete mode; f() and d() take it over.
    public boolean selectionMode;

    public ProxyLogger(Object activity) {
        this.activity = activity;
        this.listener = activity;
    }

    /**
     * Writing both flags matters because d() and f() later copy selectionMode over deleteMode, so
     * setting only deleteMode would be undone by the next refresh.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = this.selectionMode = deleteMode;
        notifyItemRangeChanged(0, items.size());
    }

    /** Rebinds every row. */
    public void d() {
        // A caller may have changed selectionMode directly, and this copy makes the rebind use
        // that value rather than the old deleteMode.
        deleteMode = selectionMode;
        notifyDataSetChanged();
    }

    /** Rebinds count rows from start. */
    public void f(int start, int count) {
        deleteMode = selectionMode;
        notifyItemRangeChanged(start, count);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The poster is 3:4. If dpToPx gives 300, the image and overlay are 300 wide and 300 * 4 /
        // 3 = 400 high.
        int width = AppUtils.dpToPx(150);
        LinearLayout card = new LinearLayout(parent.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        FrameLayout frame = new FrameLayout(parent.getContext());
        // The image must be the frame's child 0, the remarks child 1 and the delete overlay child
        // 2, because onBindViewHolder reads them by those indexes.
        frame.addView(new ImageView(parent.getContext()), new FrameLayout.LayoutParams(width, width * 4 / 3));
        TextView remarks = new TextView(parent.getContext());
        remarks.setTextColor(Color.WHITE);
        remarks.setBackgroundColor(0x99000000);
        frame.addView(remarks, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        TextView delete = new TextView(parent.getContext());
        delete.setText("✕");
        delete.setTextColor(Color.WHITE);
        delete.setTextSize(32);
        delete.setGravity(Gravity.CENTER);
        delete.setBackgroundColor(0x99000000);
        // The overlay is the poster's size, so in delete mode it covers the whole image with the
        // mark.
        frame.addView(delete, new FrameLayout.LayoutParams(width, width * 4 / 3));
        card.addView(frame);
        TextView name = new TextView(parent.getContext());
        name.setTextColor(Color.WHITE);
        name.setSingleLine(true);
        card.addView(name);
        return new RecyclerView.ViewHolder(card) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This keeps selectionMode equal to the mode the rows are drawn in.
        selectionMode = deleteMode;
        Object item = items.get(position);
        LinearLayout card = (LinearLayout) holder.itemView;
        FrameLayout frame = (FrameLayout) card.getChildAt(0);
        boolean history = item instanceof History;
        String name = history ? ((History) item).getVodName() : ((Keep) item).getVodName();
        String pic = history ? ((History) item).getVodPic() : ((Keep) item).getVodPic();
        // Keep has no remarks here, so a favourite's badge gets an empty string and is hidden
        // below.
        String remark = history ? ((History) item).getVodRemarks() : "";
        ((TextView) card.getChildAt(1)).setText(name);
        TextView remarks = (TextView) frame.getChildAt(1);
        remarks.setText(remark);
        remarks.setVisibility(remark == null || remark.isEmpty() ? View.GONE : View.VISIBLE);
        frame.getChildAt(2).setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        AppUtils.loadCenterCropImage(name, pic, (ImageView) frame.getChildAt(0));
        // New listeners are made at each bind, so a recycled card never acts on the entry it
        // showed before.
        card.setOnClickListener(new ActionClickListener(this, item, history ? 6 : 7));
        card.setOnLongClickListener(new LongClickHandler(history ? 0 : 1, this));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

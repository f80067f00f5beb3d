/*
 * Leanback selection listener with two behaviours chosen by mode. In mode 0, selecting a row jumps
 * the dialog's episode grid to that page's first item, but only when the episodes span more than
 * one page. In any other mode, selecting an episode near the bottom attaches a DpadDownListener so
 * DPAD_DOWN can reach the grid's final item.
 */
package com.github.tvbox.osc.ui.dialog;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;

public final class ChildSelectedListener extends OnChildViewHolderSelectedListener {
    public final int mode;
    public final EpisodeSelectDialog owner;

    public ChildSelectedListener(EpisodeSelectDialog dialog, int mode) {
        this.mode = mode;
        this.owner = dialog;
    }

    @Override
    public final void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position, int subposition) {
        switch (mode) {
            case 0:
                EpisodeSelectDialog dialog = this.owner;
                if (dialog.episodeAdapter.size() > dialog.pageSize) {
                    VerticalGridView listView = (VerticalGridView) dialog.binding.tertiary;
                    // Example: with pageSize 50, position 2 selects item 100; with 50 or fewer
                    // episodes nothing moves.
                    int finalPos = position * dialog.pageSize;
                    listView.setSelectedPosition(finalPos);
                }
                break;
            default:
                EpisodeSelectDialog current = this.owner;
                RecyclerView.Adapter adapter = ((VerticalGridView) current.binding.tertiary).getAdapter();
                int itemCount = adapter.getItemCount();
                if (itemCount > 0) {
                    final int spanSize = current.episodePresenter.numColumns;
                    // An item on the last row lets DPAD_DOWN move to the final item
                    if (position + spanSize >= itemCount && position % spanSize + 1 > itemCount % spanSize) {
                        DpadDownListener listener2 = new DpadDownListener(current, itemCount, 0);
                        holder.itemView.setOnKeyListener(listener2);
                    }
                }
        }
    }
}

package items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import presenters.TmdbHistoryPresenter;

/** A history card of the TMDB home; in delete mode a click deletes it. */
public final class HistoryItemHolder extends RecyclerView.ViewHolder {
    public final TmdbHistoryPresenter host;
    public boolean deleteMode;

    public HistoryItemHolder(View itemView, TmdbHistoryPresenter host) {
        super(itemView);
        this.host = host;
    }
}

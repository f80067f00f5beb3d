package items;

import android.view.View;

import androidx.leanback.widget.Presenter;

import presenters.TmdbHistoryPresenter;

/** A history card of the home's history row; in delete mode a click deletes it. */
public final class HistoryItemHolder extends Presenter.ViewHolder {
    public final TmdbHistoryPresenter host;
    public boolean deleteMode;

    public HistoryItemHolder(View itemView, TmdbHistoryPresenter host) {
        super(itemView);
        this.host = host;
    }
}

package presenters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.a_2;

import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.ui.adapter.ActionClickListener;

import java.util.List;

import app.base.BaseFragment;
import app.util.AppUtils;
import items.HistoryItemHolder;
import presenter.CardPresenter;

/**
 * The home page's watch history (HomeFragment): listAdapter holds the page's rows, the history row
 * on top while there is history; historyAdapter holds that row's entries, and placeholder tells
 * whether the row is shown. A card opens the TMDB page of a video with TMDB progress (continuing
 * it), else the video (ActionClickListener kind 27).
 */
public abstract class TmdbHistoryPresenter extends BaseFragment {
    public final a_2 listAdapter = new a_2(new ListRowPresenter());
    public final a_2 historyAdapter = new a_2(new HistoryPresenter());
    public final Placeholder placeholder = new Placeholder();

    public static final class Placeholder {
        public boolean visible;
    }

    /** The position of the history row, the top of the page. */
    public int lastIndex() {
        return 0;
    }

    /** Shows the histories (newest first) in their row, which comes and goes with them. */
    public final void showHistory(List<History> items) {
        historyAdapter.d();
        historyAdapter.g(items);
        if (items.isEmpty() && placeholder.visible) {
            listAdapter.f(lastIndex(), 1);
            placeholder.visible = false;
        } else if (!items.isEmpty() && !placeholder.visible) {
            listAdapter.a(lastIndex(), new ListRow(new HeaderItem(getString(com.github.tvbox.osc.R.string.home_history)), historyAdapter));
            placeholder.visible = true;
        }
    }

    /** A history card: the picture, the episode over it, the name below. */
    public final class HistoryPresenter extends Presenter {
        /** The vod card's view (picture, remarks over it, name below) in rectangles */
        final CardPresenter cards = new CardPresenter(null, null);

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new HistoryItemHolder(cards.onCreateViewHolder(parent).view, TmdbHistoryPresenter.this);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            History history = (History) item;
            LinearLayout card = (LinearLayout) holder.view;
            FrameLayout frame = (FrameLayout) card.getChildAt(0);
            ((TextView) card.getChildAt(1)).setText(history.getVodName());
            TextView remarks = (TextView) frame.getChildAt(1);
            remarks.setText(history.getVodRemarks());
            remarks.setVisibility(history.getVodRemarks().isEmpty() ? View.GONE : View.VISIBLE);
            AppUtils.loadCenterCropImage(history.getVodName(), history.getVodPic(), (ImageView) frame.getChildAt(0));
            card.setOnClickListener(new ActionClickListener(holder, history, 27));
        }

        @Override
        public void onUnbindViewHolder(ViewHolder holder) {
            holder.view.setOnClickListener(null);
        }
    }
}

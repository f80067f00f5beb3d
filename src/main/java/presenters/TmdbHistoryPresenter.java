package presenters;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.a_2;

/**
 * The TMDB home's watch history: listAdapter holds the page's rows, the history row last;
 * historyAdapter holds that row's entries, and placeholder tells whether the row is shown.
 */
public class TmdbHistoryPresenter extends Fragment {
    public final a_2 listAdapter = new a_2();
    public final a_2 historyAdapter = new a_2();
    public final Placeholder placeholder = new Placeholder();

    public static final class Placeholder {
        public boolean visible;
    }

    /** The position of the history row, the last of the list. */
    public int lastIndex() {
        return listAdapter.size() - 1;
    }
}

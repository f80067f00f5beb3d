package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.github.tvbox.osc.R;

import viewbinding.ViewBindingHolder;

/**
 * The search screen's views (activity_search): the keyword box (searchView, a CustomSearchView),
 * the search button, and the history panel (historyLayout) with its list and clear button.
 */
public final class SearchBinding implements ViewBindingHolder {
    public final LinearLayout root;
    public final View searchView;
    public final View searchButton;
    public final View historyLayout;
    public final View historyList;
    public final View clearHistory;

    public SearchBinding(LinearLayout root) {
        this.root = root;
        this.searchView = root.findViewById(R.id.searchView);
        this.searchButton = root.findViewById(R.id.searchButton);
        this.historyLayout = root.findViewById(R.id.historyLayout);
        this.historyList = root.findViewById(R.id.historyList);
        this.clearHistory = root.findViewById(R.id.clearHistory);
    }

    public static SearchBinding inflate(LayoutInflater inflater) {
        return new SearchBinding((LinearLayout) inflater.inflate(R.layout.activity_search, null, false));
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}

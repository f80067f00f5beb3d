/*
 * Groups the search page's six views in public final fields filled from constructor arguments, not
 * found by id here. The caller inflates the layout, looks up each view and passes them in order,
 * and getRoot exposes the LinearLayout root.
 */
package layouts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import binding.ViewBindingHolder;

/**
 * View binding of the TMDB search page (layout activity_tmdb_search): the keyword, the result count,
 * the search-sources button, the result list and its spinner.
 */
public final class TmdbSearchBinding implements ViewBindingHolder {
    public final LinearLayout rootLayout;
    public final TextView countText;
    public final RecyclerView resultList;
    public final ProgressBar progressBar;
    public final TextView searchButton;
    public final TextView keywordText;

    /**
     * countText, searchButton and keywordText are all TextViews, so passing them in the wrong
     * order compiles and silently mixes them up.
     */
    public TmdbSearchBinding(@NonNull LinearLayout rootLayout, @NonNull TextView countText,
                             @NonNull RecyclerView resultList, @NonNull ProgressBar progressBar,
                             @NonNull TextView searchButton, @NonNull TextView keywordText) {
        this.rootLayout = rootLayout;
        this.countText = countText;
        this.resultList = resultList;
        this.progressBar = progressBar;
        this.searchButton = searchButton;
        this.keywordText = keywordText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}

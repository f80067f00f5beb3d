/*
 * Holds the views of the danmaku search dialog, each found once by id when the layout is inflated,
 * so callers reach them through typed fields. The constructor is private, so inflate is the only
 * way to get an instance. getRoot returns the inflated LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.VerticalGridView;

import binding.ViewBindingHolder;

import com.github.tvbox.osc.R;

/**
 * Binding of the danmaku search dialog (dialog_danmaku_search): keyword row, progress, QR image,
 * the anime list panel and the episode list panel with its back/refresh buttons.
 */
public final class DanmakuSearchBinding implements ViewBindingHolder {
    public final LinearLayout root;
    public final EditText keywordInput;
    public final TextView searchButton;
    public final TextView qrButton;
    public final ProgressBar progress;
    // The progress under the name the list adapters use.
    public final ProgressBar loadingView;
    public final ImageView qrImage;
    public final LinearLayout animePanel;
    public final VerticalGridView animeGrid;
    public final LinearLayout episodePanel;
    public final TextView backButton;
    public final TextView refreshButton;
    public final VerticalGridView episodeGrid;

    private DanmakuSearchBinding(View root) {
        // The cast expects the root element of the layout to be a LinearLayout; any other root
        // throws ClassCastException here.
        this.root = (LinearLayout) root;
        // findViewById returns null for an id the layout lacks, so any of these fields can be
        // null.
        this.keywordInput = root.findViewById(R.id.keyword_input);
        this.searchButton = root.findViewById(R.id.search_button);
        this.qrButton = root.findViewById(R.id.qr_button);
        // A single lookup fills both fields, so progress and loadingView always hold the same
        // ProgressBar.
        this.progress = this.loadingView = root.findViewById(R.id.progress);
        this.qrImage = root.findViewById(R.id.qr_image);
        this.animePanel = root.findViewById(R.id.anime_panel);
        this.animeGrid = root.findViewById(R.id.anime_grid);
        this.episodePanel = root.findViewById(R.id.episode_panel);
        this.backButton = root.findViewById(R.id.back_button);
        this.refreshButton = root.findViewById(R.id.refresh_button);
        this.episodeGrid = root.findViewById(R.id.episode_grid);
    }

    public static DanmakuSearchBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns a detached view tree, which the caller
        // then places itself.
        return new DanmakuSearchBinding(inflater.inflate(R.layout.dialog_danmaku_search, null, false));
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}

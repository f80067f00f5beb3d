/*
 * Drives a danmaku search dialog. show() opens it and searches the title. search(), selectAnime
 * and refreshList each start a DanmakuApi call whose answer comes back through a
 * DanmakuResultCallback of kind 0 (search) or kind 1 (episodes). ListAdapter rows call back into
 * selectAnime and selectEpisode. selectedAnime, keyword and tmdbRef are the shared state read when
 * an episode is finally chosen, to save the keyword-to-anime binding and post the episode's
 * danmaku URL.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.server.AppServer;
import app.ui.binding.DanmakuSearchBinding;
import app.util.AppUtils;
import app.util.ProxyManager;

import com.github.tvbox.osc.api.DanmakuApi;
import com.github.tvbox.osc.bean.DanmakuAnime;
import com.github.tvbox.osc.bean.DanmakuEpisode;
import com.github.tvbox.osc.bean.tmdb.TmdbRef;
import com.github.tvbox.osc.event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕搜索弹窗：按关键词搜索番剧，列出结果，再列出所选番剧的剧集；选中剧集即加载其弹幕，并记住
 * 关键词对应的番剧。The first search picks the anime by itself when the title matches one
 * (RunnableTask kinds 25 to 28 apply the answers on the main thread).
 */
public final class MatchCacheEntry implements DialogInterface.OnDismissListener {
    public final AppCompatActivity activity;
    public final DanmakuSearchBinding binding;
    public final AlertDialog dialog;
    /**
     * Two adapters of one class: kind 0 renders DanmakuAnime rows and kind 1 renders
     * DanmakuEpisode rows, and each holds this entry so a pick calls back into it.
     */
    public final ListAdapter animeAdapter = new ListAdapter(this, 0);
    public final ListAdapter episodeAdapter = new ListAdapter(this, 1);
    public List episodes = new ArrayList();
    public DanmakuAnime selectedAnime;
    public TmdbRef tmdbRef;
    /** The video title, used to match the anime; the keyword starts as this title. */
    public String title;
    public String keyword;
    /** Episode name and index of the playing episode, used to match the danmaku episode. */
    public String episodeHint;
    public int episodeIndex;
    public boolean firstSearch = true;

    public MatchCacheEntry(AppCompatActivity activity, String title, String episodeHint, int episodeIndex, TmdbRef tmdbRef) {
        this.activity = activity;
        // A null title becomes an empty string, so keyword is never null; show() then searches it,
        // and an empty title ends in the toast instead of a request.
        this.title = title == null ? "" : title;
        this.keyword = this.title;
        this.episodeHint = episodeHint;
        this.episodeIndex = episodeIndex;
        this.tmdbRef = tmdbRef;
        this.binding = DanmakuSearchBinding.inflate(LayoutInflater.from(activity));
        this.dialog = new AlertDialog.Builder(activity).setView(binding.getRoot()).create();
        binding.animeGrid.setAdapter(animeAdapter);
        binding.episodeGrid.setAdapter(episodeAdapter);
        binding.keywordInput.setText(keyword);
        binding.keywordInput.setOnEditorActionListener(new EditorActionListener(1, this));
        binding.searchButton.setOnClickListener(v -> search());
        binding.qrButton.setOnClickListener(v -> showScanToCast());
        binding.backButton.setOnClickListener(v -> backToAnimeList(this));
        binding.refreshButton.setOnClickListener(v -> refreshList());
    }

    public final void show() {
        // Set before show() so that any dismissal, including one during the first search, hides
        // the progress bar in onDismiss.
        dialog.setOnDismissListener(this);
        dialog.show();
        search();
    }

    /** Searches the keyword typed in the input; an empty input searches nothing. */
    public final void search() {
        // keyword is overwritten with the trimmed input on every search, so selectEpisode saves
        // the last searched text; for example, input with spaces around Foo is saved as Foo.
        keyword = binding.keywordInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            DialogUtils.showToast("请输入关键词");
            return;
        }
        // Nothing in this method hides the bar again; onDismiss hides it when the dialog closes.
        binding.progress.setVisibility(View.VISIBLE);
        DanmakuApi.search(keyword, new DanmakuResultCallback(this, 0));
    }

    /** Loads the episodes of the chosen anime again. */
    public final void refreshList() {
        // There is nothing to reload until an anime has been chosen.
        if (selectedAnime == null) return;
        binding.progress.setVisibility(View.VISIBLE);
        DanmakuApi.loadEpisodes(selectedAnime.getAnimeId(), new DanmakuResultCallback(this, 1));
    }

    /** Shows the QR code of the phone push page, so danmaku can be sent from a phone. */
    public final void showScanToCast() {
        // The QR code encodes AppServer's PUSH URL, and the image is made visible only after the
        // bitmap has been set.
        binding.qrImage.setImageBitmap(ProxyManager.createQrCode(180, 0, AppServer.address.getUrl(AppServer.PUSH)));
        binding.qrImage.setVisibility(View.VISIBLE);
    }

    /** Lists the anime found; the first one gets focus. */
    public static void showAnimeResults(MatchCacheEntry dialog, ArrayList list) {
        dialog.animeAdapter.submit(list);
        dialog.binding.episodePanel.setVisibility(View.GONE);
        dialog.binding.animePanel.setVisibility(View.VISIBLE);
        dialog.binding.animeGrid.setVisibility(View.VISIBLE);
        // Selection is reset to the first row for every result list, so focus lands on the top
        // hit.
        dialog.binding.animeGrid.setSelectedPosition(0);
        dialog.binding.animeGrid.requestFocus();
    }

    /** Leaves the episode list and shows the anime list again. */
    public static void backToAnimeList(MatchCacheEntry dialog) {
        // Unlike showAnimeResults, this leaves the list contents and selection as they were, so
        // the previous results and position remain.
        dialog.binding.episodePanel.setVisibility(View.GONE);
        dialog.binding.animePanel.setVisibility(View.VISIBLE);
        dialog.binding.animeGrid.setVisibility(View.VISIBLE);
        dialog.binding.animeGrid.requestFocus();
    }

    /** An anime was chosen: its episodes are loaded. */
    public final void selectAnime(DanmakuAnime anime) {
        // Set before the request, so refreshList and the bold row in ListAdapter refer to the new
        // anime.
        selectedAnime = anime;
        binding.progress.setVisibility(View.VISIBLE);
        DanmakuApi.loadEpisodes(anime.getAnimeId(), new DanmakuResultCallback(this, 1));
    }

    /** An episode was chosen: its danmaku is loaded and the keyword remembers the anime. */
    public final void selectEpisode(DanmakuEpisode episode) {
        DialogUtils.showToast("正在加载弹幕: " + episode.getDisplayName());
        // The binding is saved only when an anime was chosen; a null tmdbRef saves a null binding
        // key.
        if (selectedAnime != null) {
            AppUtils.saveDanmuBinding(keyword, selectedAnime.getAnimeId(), selectedAnime.getAnimeTitle(), true, tmdbRef == null ? null : tmdbRef.danmakuBindingKey());
        }
        // The event carries the episode's danmaku URL, and dismissing afterwards also runs
        // onDismiss.
        RefreshEvent.post(DanmakuApi.episodeUrl(episode.getEpisodeId()));
        dialog.dismiss();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        binding.progress.setVisibility(View.GONE);
    }

    /** Rows of the anime list (kind 0, DanmakuAnime) or of the episode list (kind 1, DanmakuEpisode). */
    public static final class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final MatchCacheEntry owner;
        public final int kind;
        public final ArrayList items = new ArrayList();

        public ListAdapter(MatchCacheEntry owner, int kind) {
            this.owner = owner;
            this.kind = kind;
        }

        /**
         * Replaces every row; null leaves the list empty, and notifyDataSetChanged rebinds all
         * rows.
         */
        public final void submit(List list) {
            items.clear();
            if (list != null) items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are plain focusable single-line TextViews so D-pad focus can land on them, and
            // long names end with an ellipsis.
            TextView text = new TextView(parent.getContext());
            text.setFocusable(true);
            text.setFocusableInTouchMode(true);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setPadding(AppUtils.dpToPx(16), AppUtils.dpToPx(10), AppUtils.dpToPx(16), AppUtils.dpToPx(10));
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView text = (TextView) holder.itemView;
            Object item = items.get(position);
            // kind decides the cast, so an item of the other type here would throw
            // ClassCastException.
            if (kind == 0) {
                DanmakuAnime anime = (DanmakuAnime) item;
                // Example: title Foo with type TV shows "Foo · TV", and an empty type shows just
                // "Foo".
                text.setText(anime.getAnimeTitle() + (TextUtils.isEmpty(anime.getType()) ? "" : " · " + anime.getType()));
                // Bold marks the row whose object is the same instance as selectedAnime; the
                // comparison is by reference, not by equals.
                text.setTypeface(anime == owner.selectedAnime ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                text.setOnClickListener(v -> owner.selectAnime(anime));
            } else {
                DanmakuEpisode episode = (DanmakuEpisode) item;
                text.setText(episode.getDisplayName());
                text.setOnClickListener(v -> owner.selectEpisode(episode));
            }
        }
    }
}

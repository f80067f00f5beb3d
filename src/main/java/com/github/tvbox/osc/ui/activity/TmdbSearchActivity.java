/*
 * Searches TMDB for a keyword and lists shows and people. start passes the keyword and a
 * doubanOnly flag through the intent; initViews closes the screen on a null or blank keyword,
 * otherwise fills the header, sets up the result list and runs a SearchTask with argument 0 in the
 * background. showLoading reveals the progress bar and runs another SearchTask with argument 3.
 * openShow sends people to TmdbPersonActivity and everything else to TmdbActivity.
 */
package com.github.tvbox.osc.ui.activity;

import layouts.TmdbSearchBinding;

import app.settings.ConfigClickListener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.ui.actions.SearchTask;

import com.bumptech.glide.c;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.tmdb.TmdbShow;
import com.github.tvbox.osc.ui.adapter.MarkerInterface;
import com.github.tvbox.osc.ui.adapter.SearchAdapter;
import com.github.tvbox.osc.ui.adapter.TmdbShowAdapter;
import com.github.tvbox.osc.ui.adapter.TrackListener;

import binding.ViewBindingHolder;

/**
 * TMDB 搜索页面：影视与人物结果
 */
public class TmdbSearchActivity extends BaseActivity implements MarkerInterface, TrackListener {

    public static final int defaultFlags = 0;

    public TmdbSearchBinding binding;
    public String keyword;
    public SearchAdapter adapter;

    /**
     * missingId is advanced before each lookup so the exception names the first view whose c.w
     * result is null; all five are required.
     */
    @Override
    public final ViewBindingHolder getBinding() {
        View view = getLayoutInflater().inflate(2131623981, null, false);
        int missingId = 2131427739;
        TextView firstText = (TextView) c.w(view, 2131427739);
        if (firstText != null) {
            missingId = 2131427914;
            RecyclerView resultList = (RecyclerView) c.w(view, 2131427914);
            if (resultList != null) {
                missingId = 2131427921;
                ProgressBar progressBar = (ProgressBar) c.w(view, 2131427921);
                if (progressBar != null) {
                    missingId = 2131428278;
                    TextView secondText = (TextView) c.w(view, 2131428278);
                    if (secondText != null) {
                        missingId = 2131428327;
                        TextView thirdText = (TextView) c.w(view, 2131428327);
                        if (thirdText != null) {
                            return binding = new TmdbSearchBinding((LinearLayout) view, firstText, resultList, progressBar,
                                    secondText, thirdText);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK and passes the keyword plus the doubanOnly flag as extras.
     */
    public static void start(Activity activity, String keyword, boolean doubanOnly) {
        activity.startActivity(new Intent(activity, TmdbSearchActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("doubanOnly", doubanOnly)
                .putExtra("keyword", keyword));
    }

    @Override
    public final void initViews() {
        keyword = getIntent().getStringExtra("keyword");
        // Trimming means a keyword of only spaces also closes the screen.
        if (keyword == null || keyword.trim().isEmpty()) { finish(); return; }
        ((TextView) binding.keywordText).setText(keyword);
        ((TextView) binding.searchButton).setOnClickListener(new ConfigClickListener(19, this));
        ((TextView) binding.searchButton).requestFocus();
        ((RecyclerView) binding.resultList).setAdapter(new TmdbShowAdapter(this));
        ((RecyclerView) binding.resultList).setLayoutManager(new LinearLayoutManager(this, 1, false));
        App.runOnBackground(new SearchTask(this, 0));
    }

    public final void showLoading() {
        // Does nothing once the activity is finishing, so no new background search starts on a
        // closing screen.
        if (isFinishing()) return;
        ((ProgressBar) binding.progressBar).setVisibility(View.VISIBLE);
        App.runOnBackground(new SearchTask(this, 3));
    }

    public final void openShow(TmdbShow show, int position) {
        if (show.isPerson()) {
            // Falls back to the original name when the localized name is empty; a person opens
            // with a w185 profile image.
            String name = show.getName().isEmpty() ? show.getOriginalName() : show.getName();
            String profile = TmdbClient.imageUrl(show.getProfilePath(), "w185");
            TmdbPersonActivity.start(this, show.getId(), name, profile);
            return;
        }
        String name = show.getName().isEmpty() ? show.getOriginalName() : show.getName();
        String poster = TmdbClient.imageUrl(show.getPosterPath(), "w500");
        // Other items open with a w500 poster and a key of media type and id, for example
        // "movie/123".
        TmdbActivity.launch(this, show.getMediaType() + "/" + show.getId(), name, poster, position, false);
    }
}

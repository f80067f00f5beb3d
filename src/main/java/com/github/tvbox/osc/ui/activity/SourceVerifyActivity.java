/*
 * Searches the configured sites for one TMDB movie or episode and picks a matching source to
 * verify. initViews reads the TMDB reference and keyword from the intent, finishing at once if
 * either is missing, and hands the search to a VerifyState together with the callback objects.
 * refreshVerifyState reads the shared candidates, seenKeys, excludedCount and fallbackAllowed
 * state to choose selectedVod, start the PlaybackRetryTask and redraw the status, progress and
 * message views. finishWithVod ends the flow: inline it stores the choice in the static pendingVod
 * and returns RESULT_OK, otherwise it opens VideoActivity, and onResume then clears the selection
 * with auto-pick off.
 */
package com.github.tvbox.osc.ui.activity;

import app.verify.VerifyState;

import binding.ViewBindingHolder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.DeferredAction;
import app.base.BaseActivity;
import app.dispatch.ProxyCallback;
import app.live.SiteViewModel;
import app.live.TmdbEpisodeCache;
import app.ui.actions.PlaybackRetryTask;
import app.ui.actions.SourceVerifyRunnable;
import app.ui.binding.ProgressItemBinding;
import app.util.AppUtils;
import app.util.PausableThreadPool;

import com.bumptech.glide.c;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.bean.tmdb.TmdbRef;
import com.github.tvbox.osc.ui.adapter.VerifyListener;
import com.github.tvbox.osc.ui.adapter.VodSiteAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import media.callbacks.SortComparator;

/**
 * TMDB 条目的播放源验证界面：在各站点搜索并自动挑选匹配的源
 */
public class SourceVerifyActivity extends BaseActivity implements VerifyListener {

    /**
     * Set in initViews only for non-inline instances, and cleared in onDestroy only while it still
     * refers to this instance.
     */
    public static WeakReference<SourceVerifyActivity> activeInstance;
    /**
     * Written by finishWithVod in inline mode just before RESULT_OK is set, so the caller can read
     * the chosen source after this screen finishes.
     */
    public static Vod pendingVod;

    public ProgressItemBinding binding;
    public SiteViewModel viewModel;
    /**
     * Replaced with a new instance in onResume after returning from the detail screen, because the
     * old one is released by finishWithVod.
     */
    public PlaybackRetryTask verifyHelper = new PlaybackRetryTask(this, 0);
    public TmdbRef tmdbRef;
    public String keyword;
    public boolean inline;
    public boolean exitBelow;
    /**
     * Once true, finishWithVod ignores further calls, auto-pick stops and the title is hidden; it
     * is cleared only in onResume after the detail screen.
     */
    public boolean verified;
    public boolean launchedDetail;
    public boolean loadDone;
    public int candidateCount;
    /**
     * Subtracted from seenKeys.size() to get the loaded count, and the search only counts as done
     * when this is zero or less.
     */
    public int excludedCount;
    public boolean resumed = true;
    /**
     * Turned off after coming back from the detail screen so nothing is picked again by itself,
     * and turned back on by any user interaction.
     */
    public boolean autoPick = true;
    public boolean userInteracted;
    public boolean fallbackAllowed;
    public Vod selectedVod;
    public final VerifyState verifier = new VerifyState(8, (byte) 0);
    public final ArrayList<Vod> candidates = new ArrayList<>();
    public final HashSet<String> seenKeys = new HashSet<>();
    public VodSiteAdapter adapter;
    public PausableThreadPool executor;

    /**
     * Returns 0 when either year is unknown (zero or less), 1 when the years differ by at most
     * one, else 2; with a TMDB year of 2019, a source year of 2020 gives 1 and 2016 gives 2.
     */
    public final int yearMatchScore(Vod vod) {
        if (tmdbRef.getYear() <= 0) return 0;
        int vodYear = TmdbRef.parseYear(vod.getVodYear());
        if (vodYear <= 0) return 0;
        return Math.abs(vodYear - tmdbRef.getYear()) <= 1 ? 1 : 2;
    }

    /**
     * A source must hit the TMDB episode; for movies its year state must also be 1, while series
     * ignore the year state.
     */
    public final boolean isValidMatch(Vod vod) {
        return vod.isTmdbEpisodeHit() && (!tmdbRef.isMovie() || vod.getTmdbYearState() == 1);
    }

    /**
     * Returns early once the activity is finishing or destroyed, so late search callbacks do not
     * touch released views.
     */
    public final void refreshVerifyState() {
        if (isFinishing() || isDestroyed()) return;
        updateProgress();
        ArrayList<Vod> candidatesCopy = new ArrayList<>(candidates);
        // Sorting a copy leaves candidates in arrival order for the other loops and for
        // updateProgress.
        Collections.sort(candidatesCopy, new SortComparator(3, this));
        // Auto-picks only while auto-pick is on, nothing is selected and nothing is verified. The first valid
        // candidate in sorted order wins, skipping sites already cached for this TMDB ref.
        if (autoPick && selectedVod == null && !verified) {
            for (Vod vod : candidatesCopy) {
                if (!isValidMatch(vod) || TmdbEpisodeCache.isCached(tmdbRef, vod.getSiteKey())) continue;
                selectedVod = vod;
                verifyHelper.start();
                break;
            }
            // 电影：全部加载完仍无年份吻合的源时，退而选择年份状态为 0 的命中
            if (selectedVod == null && tmdbRef.isMovie() && fallbackAllowed && excludedCount <= 0) {
                for (Vod vod : candidatesCopy) {
                    if (!vod.isTmdbEpisodeHit() || vod.getTmdbYearState() != 0 || TmdbEpisodeCache.isCached(tmdbRef, vod.getSiteKey())) continue;
                    selectedVod = vod;
                    verifyHelper.start();
                    break;
                }
            }
        }
        updateStatusText();
        // Uses the same condition that gates the movie fallback, so the message can only appear
        // after the fallback has had its chance.
        boolean done = fallbackAllowed && excludedCount <= 0;
        boolean hasTmdbHit = false;
        // A selected source counts as a hit even when it came from the year-state-0 fallback,
        // which would fail isValidMatch.
        if (selectedVod != null) {
            hasTmdbHit = true;
        } else {
            for (Vod vod : candidates) {
                if (!isValidMatch(vod)) continue;
                hasTmdbHit = true;
                break;
            }
        }
        binding.infoText.setVisibility(done && !hasTmdbHit ? View.VISIBLE : View.GONE);
        // Three messages: one when no candidates arrived at all, one for series with the episode
        // number filled in, and one for movies.
        if (done && !hasTmdbHit) {
            String msg;
            if (candidates.isEmpty()) {
                msg = getString(2131952409);
            } else if (!tmdbRef.isMovie()) {
                msg = getString(2131952405, tmdbRef.getEpisode());
            } else {
                msg = getString(2131952406);
            }
            binding.infoText.setText(msg);
        }
        String selectedKey = selectedVod == null ? "" : VodSiteAdapter.keyOf(selectedVod);
        // keyOf may yield null; mapping it to "" keeps the equals check below working and gives
        // the adapter an empty key for "no selection".
        if (selectedKey == null) selectedKey = "";
        // 只刷新选中状态变化的两行
        if (!selectedKey.equals(adapter.selectedKey)) {
            // The old row index must be looked up before the adapter's key is overwritten.
            int oldIndex = adapter.positionOfKey(adapter.selectedKey);
            adapter.selectedKey = selectedKey;
            int newIndex = adapter.positionOfKey(selectedKey);
            if (oldIndex >= 0) adapter.notifyItemChanged(oldIndex);
            // Skips a second notify when the old and new keys sit on the same row.
            if (newIndex >= 0 && newIndex != oldIndex) adapter.notifyItemChanged(newIndex);
        }
        // Keeps scheduling a DeferredAction every 100 ms until loading is done or the user has
        // interacted.
        if (!loadDone && !userInteracted) {
            App.runOnMainThreadDelayed(new DeferredAction(this, 0, 7), 100L);
        }
    }

    /**
     * Hidden when verified or nothing is selected; while the retry task has started it shows
     * candidateCount plus "site · title", otherwise only "site · title".
     */
    public final void updateStatusText() {
        if (verified || selectedVod == null) {
            binding.titleText.setVisibility(View.GONE);
            return;
        }
        binding.titleText.setVisibility(View.VISIBLE);
        if (verifyHelper.started) {
            binding.titleText.setText(getString(2131952398, candidateCount, selectedVod.getSiteName() + " · " + selectedVod.getVodName()));
        } else {
            binding.titleText.setText(getString(2131952399, selectedVod.getSiteName() + " · " + selectedVod.getVodName()));
        }
    }

    public final void updateProgress() {
        // Example: 10 keys seen with 3 excluded gives 7 loaded and a bar at 70; with no keys seen,
        // max(1, 0) avoids division by zero and the bar shows 0.
        int loadedCount = seenKeys.size() - excludedCount;
        int hitCount = 0;
        for (Vod v : candidates) {
            if (isValidMatch(v)) hitCount++;
        }
        String statsText = tmdbRef.isMovie()
                ? getString(2131952408, hitCount, loadedCount, seenKeys.size())
                : getString(2131952407, hitCount, loadedCount, seenKeys.size());
        binding.statusText.setText(statsText);
        ((ProgressBar) binding.upDownView2).setProgress(loadedCount * 100 / Math.max(1, seenKeys.size()));
    }

    /**
     * missingId is advanced before each lookup, so when a result of c.w is null the exception
     * names that first missing view; all nine must be present to build the binding.
     */
    @Override
    public final ViewBindingHolder getBinding() {
        View view = getLayoutInflater().inflate(2131623978, null, false);
        int missingId = 2131427556;
        TextView firstText = (TextView) c.w(view, 2131427556);
        if (firstText != null) {
            missingId = 2131427666;
            TextView secondText = (TextView) c.w(view, 2131427666);
            if (secondText != null) {
                missingId = 2131427914;
                RecyclerView sourceList = (RecyclerView) c.w(view, 2131427914);
                if (sourceList != null) {
                    missingId = 2131428046;
                    TextView thirdText = (TextView) c.w(view, 2131428046);
                    if (thirdText != null) {
                        missingId = 2131428121;
                        ImageView posterImage = (ImageView) c.w(view, 2131428121);
                        if (posterImage != null) {
                            missingId = 2131428129;
                            ProgressBar progressBar = (ProgressBar) c.w(view, 2131428129);
                            if (progressBar != null) {
                                missingId = 2131428131;
                                TextView fourthText = (TextView) c.w(view, 2131428131);
                                if (fourthText != null) {
                                    missingId = 2131428228;
                                    TextView fifthText = (TextView) c.w(view, 2131428228);
                                    if (fifthText != null) {
                                        return binding = new ProgressItemBinding((LinearLayout) view, firstText, secondText,
                                                sourceList, thirdText, posterImage, progressBar, fourthText, fifthText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void initViews() {
        tmdbRef = TmdbRef.objectFrom(getIntent().getStringExtra("tmdb"));
        keyword = getIntent().getStringExtra("keyword");
        inline = getIntent().getBooleanExtra("inline", false);
        exitBelow = getIntent().getBooleanExtra("exitBelow", false);
        // Without a TMDB reference or a keyword there is nothing to search, so the activity closes
        // before any view or view model is set up.
        if (tmdbRef == null || TextUtils.isEmpty(keyword)) { finish(); return; }
        viewModel = new ViewModelProvider(this).get(SiteViewModel.class);
        adapter = new VodSiteAdapter(this);
        // The adapter's TMDB mode follows whether the reference is a movie.
        adapter.tmdbMode = tmdbRef.isMovie();
        ((RecyclerView) binding.seekView).setAdapter(adapter);
        // 禁用默认的 item 动画
        ((RecyclerView) binding.seekView).setItemAnimator(null);
        ((RecyclerView) binding.seekView).setLayoutManager(new LinearLayoutManager(this, 1, false));
        // Inline instances never become the static active instance, which also makes isSameMedia
        // false for them.
        if (!inline) activeInstance = new WeakReference<>(this);
        binding.valueText.setText(tmdbRef.getShowName());
        // 剧集：季集号 + 集名 + 播出日期 合并为一行
        if (tmdbRef.isMovie()) {
            binding.subtitleText.setText(tmdbRef.getShowName());
        } else {
            // Example: season 2, episode 5 with episode name "Pilot" and no air date gives "S2E5 ·
            // Pilot".
            String subtitle = "S" + tmdbRef.getSeason() + "E" + tmdbRef.getEpisode()
                    + (TextUtils.isEmpty(tmdbRef.getEpisodeName()) ? "" : " · " + tmdbRef.getEpisodeName())
                    + (TextUtils.isEmpty(tmdbRef.getAirDate()) ? "" : " · " + tmdbRef.getAirDate());
            binding.subtitleText.setText(subtitle);
        }
        AppUtils.loadCenterCropImage(tmdbRef.getShowName(), tmdbRef.getPoster(), (ImageView) binding.upDownView1);
        // Runs before the search starts so the counters and bar show zero instead of empty views.
        updateProgress();
        verifier.tmdbSourceVerify(viewModel, keyword, new ProxyCallback(26, this),
                new SourceVerifyRunnable(this, 0), inline);
    }

    /**
     * Pauses the search pool, the extra executor and the retry task so no verification runs while
     * the screen is hidden.
     */
    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
        PausableThreadPool pool = (PausableThreadPool) verifier.pool;
        if (pool != null) pool.pause();
        if (executor != null) executor.pause();
        verifyHelper.stop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // After the detail screen, the selection and verified flag are cleared and the released
        // retry task is swapped for a new one, then the list is redrawn without auto-pick.
        if (launchedDetail) {
            launchedDetail = false;
            verified = false;
            selectedVod = null;
            autoPick = false;
            verifyHelper.release();
            verifyHelper = new PlaybackRetryTask(this, 0);
            refreshVerifyState();
        }
        PausableThreadPool pool = (PausableThreadPool) verifier.pool;
        if (pool != null) pool.resume();
        if (executor != null) executor.resume();
        // The timeout is restarted only when the current retry task is still live.
        if (!verifyHelper.released) verifyHelper.restartTimeout();
    }

    @Override
    public final void onBackPressed() {
        // When this screen is the task's root and was opened with exitBelow, Back opens
        // HomeActivity with CLEAR_TOP instead of leaving an empty task.
        if (exitBelow && isTaskRoot()) {
            startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        // The static reference is dropped only if it still points here, so a newer instance keeps
        // its own.
        if (activeInstance != null && activeInstance.get() == this) activeInstance = null;
        verifyHelper.release();
        verifier.release();
        if (executor != null) { executor.shutdownNow(); executor = null; }
        super.onDestroy();
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        userInteracted = true;
        autoPick = true;
        verifyHelper.restartTimeout();
    }

    /**
     * Matches on media key, season and episode; always false for inline instances or before
     * tmdbRef is set, and other must not be null.
     */
    public final boolean isSameMedia(TmdbRef other) {
        return tmdbRef != null && !inline
                && other.getMediaKey().equals(tmdbRef.getMediaKey())
                && other.getSeason() == tmdbRef.getSeason()
                && other.getEpisode() == tmdbRef.getEpisode();
    }

    /**
     * Ignores null and any call after the first success, since verified is set before anything
     * else happens.
     */
    public final void finishWithVod(Vod vod) {
        if (verified || vod == null) return;
        verified = true;
        verifyHelper.release();
        if (inline) {
            pendingVod = vod;
            setResult(RESULT_OK);
            finish();
        } else {
            launchedDetail = true;
            VideoActivity.launchFromTmdb(this, tmdbRef, vod);
        }
    }
}

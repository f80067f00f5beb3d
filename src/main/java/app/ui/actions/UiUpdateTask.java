/*
 * Dispatches on the mode to finish work on the UI side once data is ready. Modes 0 and 1 give a
 * TmdbActivity its watch history or cast, 2 fills a TmdbPersonActivity, 3 shows TMDB search
 * results, and 4 to 7 act for a VideoActivity. 19 and the default manage messages in an
 * InfoOverlayView. target and payload are untyped, so each mode casts them to the pair it expects,
 * and a mismatch throws ClassCastException. Several modes first check that their screen is not
 * finishing, so results that arrive late are dropped.
 */
package app.ui.actions;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.api.SearchResult;
import com.github.tvbox.osc.bean.History;
import com.github.tvbox.osc.bean.PlayStatus;
import com.github.tvbox.osc.bean.Vod;
import com.github.tvbox.osc.bean.tmdb.TmdbEpisode;
import com.github.tvbox.osc.bean.tmdb.TmdbPerson;
import com.github.tvbox.osc.ui.activity.CollectActivity;
import com.github.tvbox.osc.ui.activity.TmdbActivity;
import com.github.tvbox.osc.ui.activity.TmdbPersonActivity;
import com.github.tvbox.osc.ui.activity.TmdbSearchActivity;
import com.github.tvbox.osc.ui.activity.VideoActivity;
import com.github.tvbox.osc.ui.adapter.CreditAdapter;
import com.github.tvbox.osc.ui.adapter.SearchAdapter;
import com.github.tvbox.osc.ui.adapter.VodGridAdapter;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.async.AppHolder;
import app.media.ChainedBitSet;
import app.overlay.InfoOverlayView;
import app.overlay.LayoutInflaterHelper;
import app.util.AppUtils;
import app.util.ToastObserver;

// Runs one of several UI or player callbacks, selected by mode
public final class UiUpdateTask implements Runnable {
    /**
     * Selects the case in run(); values with no case of their own fall through to the overlay
     * message branch.
     */
    public final int mode;
    public final Object target;
    /**
     * Data for the chosen mode: a History, a List, a TmdbPerson, a DialogFragment, a
     * PlayStatusSnapshot, an int pair, a View or a String.
     */
    public final Object payload;

    public UiUpdateTask(Object obj, Object obj2, int i) {
        this.mode = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void run() {
        boolean z = true;
        int i = 0;
        switch (this.mode) {
            case 0:
                TmdbActivity tmdbActivity = (TmdbActivity) this.target;
                History history = (History) this.payload;
                // History is applied only in inline or TV-show mode, and only while the screen is
                // alive.
                if (!tmdbActivity.destroyed && !tmdbActivity.isFinishing() && (tmdbActivity.inlineMode || tmdbActivity.tvShowMode)) {
                    tmdbActivity.lastHistory = history;
                    // 0 is View.VISIBLE and 8 is View.GONE, so a null history hides the continue
                    // button.
                    tmdbActivity.binding.continueButton.setVisibility(history != null ? 0 : 8);
                    if (history != null) {
                        // With empty remarks the text shows only the site name; otherwise it shows
                        // "remarks · site".
                        tmdbActivity.continueText = tmdbActivity.getString(R.string.tmdb_play_continue_history, history.getVodRemarks().isEmpty() ? history.getSiteName() : history.getVodRemarks() + " · " + history.getSiteName());
                        tmdbActivity.updateContinueText();
                    }
                    VodGridAdapter vodAdapter = tmdbActivity.vodAdapter;
                    if (vodAdapter != null) {
                        // Every vod already in the grid is refreshed against the new history; a
                        // grid that has not been created yet is skipped.
                        for (Vod vod : (ArrayList<Vod>) vodAdapter.allVods()) {
                            tmdbActivity.applyHistoryTo(vod);
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                TmdbActivity tmdbActivity2 = (TmdbActivity) this.target;
                List list = (List) this.payload;
                // An empty cast list leaves the current cast display unchanged.
                if (!tmdbActivity2.destroyed && !tmdbActivity2.isFinishing() && !list.isEmpty()) {
                    tmdbActivity2.renderCast(list);
                    return;
                }
                return;
            case 2:
                int i2 = TmdbPersonActivity.defaultFlags;
                TmdbPersonActivity tmdbPersonActivity = (TmdbPersonActivity) this.target;
                // The loading text is hidden before the null check, so it also disappears when the
                // load failed.
                if (!tmdbPersonActivity.isFinishing()) {
                    ((TextView) tmdbPersonActivity.binding.loadingText).setVisibility(8);
                    TmdbPerson tmdbPerson = (TmdbPerson) this.payload;
                    // A null person means loading failed: a toast is shown and the screen closes.
                    if (tmdbPerson == null) {
                        DialogUtils.showToastResource((int) R.string.tmdb_person_load_failed);
                        tmdbPersonActivity.finish();
                        return;
                    }
                    // The shown name falls back to the name passed when the screen opened, and
                    // that name is also used when loading the avatar.
                    String str = tmdbPerson.getName().isEmpty() ? tmdbPersonActivity.personName : tmdbPerson.getName();
                    ((TextView) tmdbPersonActivity.binding.nameText).setText(str);
                    // A TMDB profile path is turned into a "w185" image URL; without one the
                    // avatar URL passed in is used.
                    AppUtils.loadCenteredImage(str, tmdbPerson.getProfilePath().isEmpty() ? tmdbPersonActivity.avatarUrl : TmdbClient.imageUrl(tmdbPerson.getProfilePath(), "w185"), (ImageView) tmdbPersonActivity.binding.avatarImage);
                    StringBuilder sb = new StringBuilder();
                    if (!tmdbPerson.getKnownForDepartment().isEmpty()) {
                        sb.append(tmdbPerson.getKnownForDepartment());
                    }
                    if (!tmdbPerson.getBirthday().isEmpty()) {
                        sb.append(sb.length() == 0 ? "" : " · ");
                        sb.append(tmdbPerson.getBirthday());
                    }
                    if (!tmdbPerson.getPlaceOfBirth().isEmpty()) {
                        sb.append(sb.length() == 0 ? "" : " · ");
                        sb.append(tmdbPerson.getPlaceOfBirth());
                    }
                    // Only when department, birthday and birthplace are all empty does the first
                    // alias become the meta line, and only if it differs from the shown name.
                    if (sb.length() == 0 && !tmdbPerson.getAlsoKnownAs().isEmpty()) {
                        String str2 = (String) tmdbPerson.getAlsoKnownAs().get(0);
                        if (str2 != null && !str2.equals(str)) {
                            sb.append(str2);
                        }
                    }
                    ((TextView) tmdbPersonActivity.binding.metaText).setText(sb.toString());
                    TextView textView = (TextView) tmdbPersonActivity.binding.metaText;
                    // i starts at 0 (VISIBLE), so the meta text is hidden only when nothing was
                    // added.
                    if (sb.length() == 0) {
                        i = 8;
                    }
                    textView.setVisibility(i);
                    ((TextView) tmdbPersonActivity.binding.bioText).setText(tmdbPerson.getBiography());
                    ((TextView) tmdbPersonActivity.binding.bioText).setVisibility(tmdbPerson.getBiography().isEmpty() ? 8 : 0);
                    List<TmdbPerson.Credit> castCredits = tmdbPerson.getCastCredits();
                    ((TextView) tmdbPersonActivity.binding.creditsHeader).setText(tmdbPersonActivity.getString(R.string.tmdb_person_credit_count, Integer.valueOf(castCredits.size())));
                    // Reuses the grid's existing adapter, replacing its credits in place and then
                    // notifying it.
                    CreditAdapter creditAdapter = (CreditAdapter) ((VerticalGridView) tmdbPersonActivity.binding.creditsGrid).getAdapter();
                    ArrayList list2 = creditAdapter.credits;
                    list2.clear();
                    list2.addAll(castCredits);
                    creditAdapter.notifyDataSetChanged();
                    ((VerticalGridView) tmdbPersonActivity.binding.creditsGrid).post(new PersonLoadTask(tmdbPersonActivity, 1));
                    return;
                }
                return;
            case 3:
                int i3 = TmdbSearchActivity.defaultFlags;
                TmdbSearchActivity tmdbSearchActivity = (TmdbSearchActivity) this.target;
                if (!tmdbSearchActivity.isFinishing()) {
                    List list3 = (List) this.payload;
                    // No results sends the keyword to CollectActivity instead and closes this
                    // screen.
                    if (list3.isEmpty()) {
                        DialogUtils.showToastResource((int) R.string.tmdb_search_no_result);
                        CollectActivity.start(tmdbSearchActivity, tmdbSearchActivity.keyword, false, false);
                        tmdbSearchActivity.finish();
                        return;
                    }
                    if (!tmdbSearchActivity.isFinishing()) {
                        ((ProgressBar) tmdbSearchActivity.binding.progressBar).setVisibility(8);
                        ((TextView) tmdbSearchActivity.binding.countText).setText(tmdbSearchActivity.getString(R.string.tmdb_search_count, Integer.valueOf(list3.size())));
                        // The adapter is created and attached once, and later results reuse it.
                        if (tmdbSearchActivity.adapter == null) {
                            SearchAdapter newAdapter = new SearchAdapter(tmdbSearchActivity);
                            tmdbSearchActivity.adapter = newAdapter;
                            ((RecyclerView) tmdbSearchActivity.binding.resultList).setAdapter(newAdapter);
                        }
                        SearchAdapter searchAdapter = tmdbSearchActivity.adapter;
                        // The items are replaced in place, so the adapter always shows exactly the
                        // latest result list.
                        ArrayList list4 = (ArrayList) searchAdapter.items;
                        list4.clear();
                        list4.addAll(list3);
                        searchAdapter.d();
                        // A single match opens its detail page using the active site's key.
                        if (list3.size() == 1) {
                            // A single match opens its detail page directly
                            SearchResult searchItem = (SearchResult) list3.get(0);
                            TmdbActivity.startFromDouban(tmdbSearchActivity, AppHolder.shared.getActiveSite().getKey(), searchItem.id, searchItem.title, searchItem.pic, null, true);
                            tmdbSearchActivity.finish();
                            return;
                        }
                        ((RecyclerView) tmdbSearchActivity.binding.resultList).post(new SearchTask(tmdbSearchActivity, 4));
                        return;
                    }
                    return;
                }
                return;
            case 4:
                int i4 = VideoActivity.defaultMode;
                VideoActivity videoActivity = (VideoActivity) this.target;
                videoActivity.getClass();
                ((DialogFragment) this.payload).show(videoActivity.getSupportFragmentManager(), null);
                return;
            case 5:
                int i5 = VideoActivity.defaultMode;
                VideoActivity videoActivity2 = (VideoActivity) this.target;
                videoActivity2.getClass();
                // The finally block releases the player even when the history update throws.
                try {
                    ((History) this.payload).update();
                    return;
                } finally {
                    videoActivity2.releasePlayerIfIdle();
                }
            case 6:
                PlayStatusSnapshot snapshot = (PlayStatusSnapshot) this.payload;
                int i6 = VideoActivity.defaultMode;
                VideoActivity videoActivity3 = (VideoActivity) this.target;
                videoActivity3.getClass();
                // The finally block releases the subtitle even if saving the play status throws.
                try {
                    PlayStatus findPlayStatus = VideoActivity.findPlayStatus(snapshot.key);
                    // An existing play status for the key is updated, or a new one is created,
                    // then every snapshot field is copied before saving.
                    if (findPlayStatus == null) {
                        findPlayStatus = PlayStatus.create(snapshot.key);
                    }
                    findPlayStatus.setVodId(snapshot.vodId);
                    findPlayStatus.setSourceKey(snapshot.sourceKey);
                    findPlayStatus.setFlagName(snapshot.flagName);
                    findPlayStatus.setQualityIndex(snapshot.qualityIndex);
                    findPlayStatus.setEpisodeName(snapshot.episodeName);
                    findPlayStatus.setEpisodeUrl(snapshot.episodeUrl);
                    findPlayStatus.setEpisodeIndex(snapshot.episodeIndex);
                    findPlayStatus.setEpisodeCount(snapshot.episodeCount);
                    findPlayStatus.setPosition(snapshot.position);
                    findPlayStatus.setUpdateTime(snapshot.updateTime);
                    findPlayStatus.save();
                    return;
                } finally {
                    videoActivity3.releaseSubtitleIfIdle();
                }
            case 7:
                VideoActivity videoActivity4 = (VideoActivity) this.target;
                List<TmdbEpisode> episodes = videoActivity4.tmdbRef.getEpisodes();
                int[] iArr = (int[]) this.payload;
                // The payload holds two ints used for both the release check and the switch; when
                // the check fails, a toast is shown instead.
                if (!ChainedBitSet.hasReleasedEpisode(iArr[0], iArr[1], episodes)) {
                    DialogUtils.showToastResource((int) R.string.play_released_only);
                    return;
                } else {
                    videoActivity4.switchSeasonEpisode(iArr[0], iArr[1]);
                    return;
                }
            // Kinds 8 to 18 were media3 internals merged into this class by R8 (ExoPlayerImpl's
            // playback-info batch, ExoPlayerImplInternal's message delivery, MediaMetricsListener's
            // reports, the audio-output routing listener); the served media3 library runs them.
            case 19:
                // Recycles the given view, then recomputes the overlay's visibility from what
                // remains.
                InfoOverlayView overlay = (InfoOverlayView) this.target;
                overlay.recycleView((View) this.payload);
                overlay.updateVisibility();
                return;
            case 20:
                ((com.google.android.material.datepicker.c) this.target).B((String) this.payload);
                return;
            default:
                InfoOverlayView overlay2 = (InfoOverlayView) (ToastObserver) this.target;
                // Contexts that are not a LayoutInflaterHelper always show messages.
                if (!(overlay2.getContext() instanceof LayoutInflaterHelper) || ((LayoutInflaterHelper) overlay2.getContext()).shouldShowOverlay()) {
                    TextView obtainView = overlay2.obtainView();
                    obtainView.setText((String) this.payload);
                    // The long[] tag marks a view as a message and stores the time it was added.
                    obtainView.setTag(new long[]{SystemClock.uptimeMillis()});
                    overlay2.addView(obtainView);
                    // Each message starts 24 dp lower and fully transparent, then rises and fades
                    // in over 220 ms with a slight overshoot.
                    obtainView.setTranslationY((float) overlay2.dpToPx(24));
                    obtainView.setAlpha(0.0f);
                    obtainView.animate().translationY(0.0f).alpha(1.0f).setDuration(220).setInterpolator(new OvershootInterpolator(1.1f)).start();
                    // Keep at most four messages on screen, dropping the oldest first
                    int i11 = 0;
                    for (int i12 = 0; i12 < overlay2.getChildCount(); i12++) {
                        if (overlay2.getChildAt(i12).getTag() instanceof long[]) {
                            i11++;
                        }
                    }
                    // Fades out the first tagged children in child order until at most four
                    // remain; for example, six messages fade out the two earliest. Untagged
                    // children are skipped.
                    while (i < overlay2.getChildCount() && i11 > 4) {
                        if (overlay2.getChildAt(i).getTag() instanceof long[]) {
                            overlay2.fadeOut(overlay2.getChildAt(i));
                            i11--;
                        }
                        i++;
                    }
                    // The flag keeps only one expiry callback queued at a time, which is set to
                    // fire 4000 ms later.
                    if (!overlay2.expiryScheduled) {
                        overlay2.expiryScheduled = true;
                        overlay2.postDelayed(overlay2.expiryRunnable, 4000);
                    }
                    overlay2.updateVisibility();
                    return;
                }
                return;
        }
    }
}

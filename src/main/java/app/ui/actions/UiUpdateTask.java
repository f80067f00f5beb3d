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
import com.github.tvbox.osc.api.TmdbSearchItem;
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
import com.github.tvbox.osc.ui.adapter.TmdbCreditAdapter;
import com.github.tvbox.osc.ui.adapter.TmdbSearchAdapter;
import com.github.tvbox.osc.ui.adapter.TmdbVodAdapter;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.github.tvbox.osc.ui.dialog.VideoDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import config.SourceConfig;
import config.SourceRegistry;
import episode.EpisodeUtils;
import history.HistoryUpdate;
import app.overlay.InfoOverlayView;
import app.overlay.LayoutInflaterHelper;
import util.ImageLoader;
import app.util.ToastObserver;

// Runs one of several UI or player callbacks, selected by mode
public final class UiUpdateTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;

    /**
     * target and payload are cast per mode in run. A mismatched pair fails with
     * ClassCastException.
     */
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
                // History is applied only in inline or TV-show mode. A null history hides the
                // history view.
                if (!tmdbActivity.destroyed && !tmdbActivity.isFinishing() && (tmdbActivity.inlineMode || tmdbActivity.tvShowMode)) {
                    tmdbActivity.lastHistory = history;
                    tmdbActivity.binding.historyView.setVisibility(history != null ? 0 : 8);
                    if (history != null) {
                        // With remarks "EP3" and site "S", the text is built from "EP3 · S". With
                        // empty remarks, the site name alone is used.
                        tmdbActivity.continueText = tmdbActivity.getString(R.string.tmdb_play_continue_history, history.getVodRemarks().isEmpty() ? history.getSiteName() : history.getVodRemarks() + " · " + history.getSiteName());
                        tmdbActivity.updateContinueText();
                    }
                    TmdbVodAdapter vodAdapter = tmdbActivity.vodAdapter;
                    if (vodAdapter != null) {
                        // Items already in the list are updated with the new history as well as
                        // the header.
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
                // An empty cast list leaves whatever cast is already shown.
                if (!tmdbActivity2.destroyed && !tmdbActivity2.isFinishing() && !list.isEmpty()) {
                    tmdbActivity2.renderCast(list);
                    return;
                }
                return;
            case 2:
                int i2 = TmdbPersonActivity.defaultMode;
                TmdbPersonActivity tmdbPersonActivity = (TmdbPersonActivity) this.target;
                if (!tmdbPersonActivity.isFinishing()) {
                    ((TextView) tmdbPersonActivity.binding.loadingText).setVisibility(8);
                    TmdbPerson tmdbPerson = (TmdbPerson) this.payload;
                    // A failed load shows a toast and closes the person screen instead of showing
                    // empty fields.
                    if (tmdbPerson == null) {
                        DialogUtils.showToastResource((int) R.string.tmdb_person_load_failed);
                        tmdbPersonActivity.finish();
                        return;
                    }
                    String str = tmdbPerson.getName().isEmpty() ? tmdbPersonActivity.personName : tmdbPerson.getName();
                    ((TextView) tmdbPersonActivity.binding.nameText).setText(str);
                    ImageLoader.loadCenteredImage(str, tmdbPerson.getProfilePath().isEmpty() ? tmdbPersonActivity.avatarUrl : TmdbClient.imageUrl(tmdbPerson.getProfilePath(), "w185"), (ImageView) tmdbPersonActivity.binding.avatarImage);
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
                    // The first alias is used only when no other meta exists and it differs from
                    // the displayed name.
                    if (sb.length() == 0 && !tmdbPerson.getAlsoKnownAs().isEmpty()) {
                        String str2 = (String) tmdbPerson.getAlsoKnownAs().get(0);
                        if (str2 != null && !str2.equals(str)) {
                            sb.append(str2);
                        }
                    }
                    ((TextView) tmdbPersonActivity.binding.metaText).setText(sb.toString());
                    TextView textView = (TextView) tmdbPersonActivity.binding.metaText;
                    // i is still 0 here (VISIBLE). It becomes 8 (GONE) only when the meta text is
                    // empty.
                    if (sb.length() == 0) {
                        i = 8;
                    }
                    textView.setVisibility(i);
                    ((TextView) tmdbPersonActivity.binding.bioText).setText(tmdbPerson.getBiography());
                    ((TextView) tmdbPersonActivity.binding.bioText).setVisibility(tmdbPerson.getBiography().isEmpty() ? 8 : 0);
                    List<TmdbPerson.Credit> castCredits = tmdbPerson.getCastCredits();
                    ((TextView) tmdbPersonActivity.binding.creditCountText).setText(tmdbPersonActivity.getString(R.string.tmdb_person_credit_count, Integer.valueOf(castCredits.size())));
                    TmdbCreditAdapter creditAdapter = (TmdbCreditAdapter) ((VerticalGridView) tmdbPersonActivity.binding.creditsGrid).getAdapter();
                    // The adapter's own list is refilled in place, not replaced.
                    ArrayList list2 = creditAdapter.credits;
                    list2.clear();
                    list2.addAll(castCredits);
                    creditAdapter.d();
                    ((VerticalGridView) tmdbPersonActivity.binding.creditsGrid).post(new ViewPostTask(tmdbPersonActivity, 1));
                    return;
                }
                return;
            case 3:
                int i3 = TmdbSearchActivity.defaultMode;
                TmdbSearchActivity tmdbSearchActivity = (TmdbSearchActivity) this.target;
                if (!tmdbSearchActivity.isFinishing()) {
                    List list3 = (List) this.payload;
                    // No results shows a toast, falls back to CollectActivity with the same
                    // keyword, and closes the search.
                    if (list3.isEmpty()) {
                        DialogUtils.showToastResource((int) R.string.tmdb_search_no_result);
                        CollectActivity.start(tmdbSearchActivity, tmdbSearchActivity.keyword, false, false);
                        tmdbSearchActivity.finish();
                        return;
                    }
                    if (!tmdbSearchActivity.isFinishing()) {
                        ((ProgressBar) tmdbSearchActivity.binding.progressBar).setVisibility(8);
                        ((TextView) tmdbSearchActivity.binding.countText).setText(tmdbSearchActivity.getString(R.string.tmdb_search_count, Integer.valueOf(list3.size())));
                        if (tmdbSearchActivity.adapter == null) {
                            TmdbSearchAdapter newAdapter = new TmdbSearchAdapter(tmdbSearchActivity);
                            tmdbSearchActivity.adapter = newAdapter;
                            ((RecyclerView) tmdbSearchActivity.binding.resultList).setAdapter(newAdapter);
                        }
                        TmdbSearchAdapter searchAdapter = tmdbSearchActivity.adapter;
                        ArrayList list4 = (ArrayList) searchAdapter.items;
                        list4.clear();
                        list4.addAll(list3);
                        searchAdapter.d();
                        // Opening with the home source key and finishing means one match never
                        // shows the list.
                        if (list3.size() == 1) {
                            // A single match opens its detail page directly
                            TmdbSearchItem searchItem = (TmdbSearchItem) list3.get(0);
                            List list5 = SourceRegistry.sources;
                            TmdbActivity.startWithSites(tmdbSearchActivity, SourceConfig.shared.getHomeSource().getKey(), searchItem.id, searchItem.mediaType, searchItem.title, null, true);
                            tmdbSearchActivity.finish();
                            return;
                        }
                        ((RecyclerView) tmdbSearchActivity.binding.resultList).post(new ListPostTask(tmdbSearchActivity, 4));
                        return;
                    }
                    return;
                }
                return;
            case 4:
                int i4 = VideoActivity.defaultMode;
                VideoActivity videoActivity = (VideoActivity) this.target;
                // getClass() throws NullPointerException on a null target before any work runs.
                videoActivity.getClass();
                ((VideoDialog) this.payload).show(videoActivity);
                return;
            case 5:
                HistoryUpdate historyUpdate = (HistoryUpdate) this.payload;
                int i5 = VideoActivity.defaultMode;
                VideoActivity videoActivity2 = (VideoActivity) this.target;
                videoActivity2.getClass();
                // releasePlayerIfIdle runs even when the history update throws.
                try {
                    ((History) historyUpdate.history).update();
                    return;
                } finally {
                    videoActivity2.releasePlayerIfIdle();
                }
            case 6:
                PlayStatusSnapshot snapshot = (PlayStatusSnapshot) this.payload;
                int i6 = VideoActivity.defaultMode;
                VideoActivity videoActivity3 = (VideoActivity) this.target;
                videoActivity3.getClass();
                try {
                    PlayStatus findPlayStatus = VideoActivity.findPlayStatus(snapshot.key);
                    // A missing status for the key is created, then every field is overwritten
                    // from the snapshot and saved.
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
                // Both payload values go to the release check and to switchSeasonEpisode. The
                // switch happens only if the check passes; otherwise a toast is shown.
                if (!EpisodeUtils.hasReleasedEpisode(iArr[0], iArr[1], episodes)) {
                    DialogUtils.showToastResource((int) R.string.play_released_only);
                    return;
                } else {
                    videoActivity4.switchSeasonEpisode(iArr[0], iArr[1]);
                    return;
                }
            case 8:
                w0.D_2 player = (w0.D_2) this.target;
                C1.x_2 update = (C1.x_2) this.payload;
                // update.b is subtracted from J. The rest of this case runs only when J reaches
                // exactly 0.
                int pending = player.J -= update.b;
                // K and L are set only by updates with e set. K keeps its value across later
                // updates until the batch completes.
                if (update.e) {
                    player.K = update.c;
                    player.L = true;
                }
                if (pending == 0) {
                    l0.Y_2 timeline = ((w0.f0_2) update.f).a;
                    // Going from a non-empty previous timeline to an empty one resets o0_3 to -1
                    // and p0 to 0.
                    if (!player.n0_3.a.q() && timeline.q()) {
                        player.o0_3 = -1;
                        player.p0 = 0L;
                    }
                    if (!timeline.q()) {
                        List list6 = Arrays.asList(((w0.k0_2) timeline).h);
                        // The loop indexes player.p by positions in list6, so both must have the
                        // same length.
                        m0.j_2.r(list6.size() == player.p.size());
                        for (int i8 = 0; i8 < list6.size(); i8++) {
                            ((w0.A_2) player.p.get(i8)).b = (l0.Y_2) list6.get(i8);
                        }
                    }
                    int windowIndex;
                    long positionUs;
                    if (player.L) {
                        boolean bothEmpty = ((w0.f0_2) update.f).a.q() && player.n0_3.a.q();
                        boolean samePeriod = ((w0.f0_2) update.f).b.c(player.n0_3.b);
                        boolean samePosition = ((w0.f0_2) update.f).d == player.n0_3.s;
                        // z, true at the top, is cleared when both timelines are empty, or when
                        // period and position are unchanged. Without L it is always false.
                        if (bothEmpty || samePeriod && samePosition) {
                            z = false;
                        }
                        if (z) {
                            windowIndex = player.y();
                            if (!timeline.q() && !((w0.f0_2) update.f).b.d()) {
                                w0.f0_2 info = (w0.f0_2) update.f;
                                M0.H_2 periodId = info.b;
                                long requestedPosition = info.d;
                                Object periodUid = periodId.a;
                                l0.W_2 period = player.o;
                                timeline.h(periodUid, period);
                                // Adds the period's e from timeline.h to the requested position.
                                // This runs only for a non-empty timeline when b.d() is false.
                                positionUs = requestedPosition + period.e;
                            } else {
                                positionUs = ((w0.f0_2) update.f).d;
                            }
                        } else {
                            windowIndex = -1;
                            positionUs = -9223372036854775807L;
                        }
                    } else {
                        windowIndex = -1;
                        positionUs = -9223372036854775807L;
                        z = false;
                    }
                    // L is cleared after every completed batch, so the next batch starts fresh.
                    player.L = false;
                    player.f0((w0.f0_2) update.f, 1, z, player.K, positionUs, windowIndex, false);
                }
                return;
            case 9:
                w0.i0_2 message = (w0.i0_2) this.payload;
                ((w0.L_2) this.target).getClass();
                try {
                    if (false) {
                        throw (w0.m_2) null;
                    }
                    synchronized (message) {
                    }
                    try {
                        message.a.c(message.c, message.d);
                    } finally {
                        message.a(true);
                    }
                    return;
                } catch (w0.m_2 e) {
                    o0.b_2.h("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    throw new RuntimeException(e);
                }
            case 10:
                ((x0.v_2) this.target).d.reportTrackChangeEvent((TrackChangeEvent) this.payload);
                return;
            case 11:
                ((x0.v_2) this.target).d.reportNetworkEvent((NetworkEvent) this.payload);
                return;
            case 12:
                ((x0.v_2) this.target).d.reportPlaybackErrorEvent((PlaybackErrorEvent) this.payload);
                return;
            case 13:
                ((x0.v_2) this.target).d.reportPlaybackMetrics((PlaybackMetrics) this.payload);
                return;
            case 14:
                ((x0.v_2) this.target).d.reportPlaybackStateEvent((PlaybackStateEvent) this.payload);
                return;
            case 15:
                k2.d_2 dispatcher = (k2.d_2) this.target;
                dispatcher.getClass();
                int i9 = o0.I_2.a;
                x0.q_2 collector = ((w0.y_2) dispatcher.m).i.s;
                x0.a_2 eventTime = collector.T();
                collector.U(eventTime, 1012, new x0.g(eventTime, (String) this.payload, 3));
                return;
            case 16:
                k2.d_2 dispatcher2 = (k2.d_2) this.target;
                dispatcher2.getClass();
                int i10 = o0.I_2.a;
                k2.d_2.b(((w0.y_2) dispatcher2.m).i.F, (w0.c) this.payload);
                return;
            case 17:
                AudioRouting audioRouting = (AudioRouting) this.payload;
                y0.r_2 router = (y0.r_2) this.target;
                router.getClass();
                AudioDeviceInfo routedDevice = audioRouting.getRoutedDevice();
                // A null routed device is ignored. Otherwise the device is handed to mode 18
                // through the handler held in c.
                if (routedDevice != null) {
                    ((Handler) router.c).post(new UiUpdateTask(router, routedDevice, 18));
                    return;
                }
                return;
            case 18:
                y0.r_2 router2 = (y0.r_2) this.target;
                if ((y0.B_2) router2.d != null) {
                    R0.e_2 receiver = ((y0.G) ((t0.a_2) router2.b).l).i;
                    if (receiver != null) {
                        AudioDeviceInfo currentDevice = (AudioDeviceInfo) receiver.j;
                        AudioDeviceInfo newDevice = (AudioDeviceInfo) this.payload;
                        // Work happens only when the device differs from the stored one. The
                        // receiver is updated before recomputing.
                        if (!Objects.equals(newDevice, currentDevice)) {
                            receiver.j = newDevice;
                            l0.d_2 attributes = (l0.d_2) receiver.k;
                            List devices = receiver.b();
                            f4.z0_2 defaults = y0.b_2.e;
                            IntentFilter filter = new IntentFilter("android.media.action.HDMI_AUDIO_PLUG");
                            Context context = (Context) receiver.b;
                            // Registering a null receiver only reads the current sticky HDMI audio
                            // plug broadcast; nothing stays registered.
                            receiver.d(y0.b_2.b(context, context.registerReceiver(null, filter), attributes, newDevice, devices));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 19:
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
                    // The long[] tag marks a view as a message and records its uptime. Only views
                    // with this tag count toward the limit.
                    obtainView.setTag(new long[]{SystemClock.uptimeMillis()});
                    overlay2.addView(obtainView);
                    // The view starts 24dp lower and transparent, then rises into place over 220
                    // ms.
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
                    // i is still 0 here, so the scan starts at the oldest child. With six tagged
                    // views, the first two are dismissed.
                    while (i < overlay2.getChildCount() && i11 > 4) {
                        if (overlay2.getChildAt(i).getTag() instanceof long[]) {
                            overlay2.fadeOut(overlay2.getChildAt(i));
                            i11--;
                        }
                        i++;
                    }
                    // The flag keeps just one delayed task pending, 4000 ms out, however many
                    // messages arrive.
                    if (!overlay2.expiryScheduled) {
                        overlay2.expiryScheduled = true;
                        overlay2.postDelayed(new SwitchRunnable(13, overlay2), 4000);
                    }
                    overlay2.updateVisibility();
                    return;
                }
                return;
        }
    }
}

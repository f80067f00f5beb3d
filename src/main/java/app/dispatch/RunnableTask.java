/*
 * Runs one of many unrelated small jobs behind a single Runnable. Each instance holds an integer
 * kind and two untyped arguments, and run() casts those arguments to the types the chosen case
 * expects, then performs that case. The cases cover RTSP message handling, playlist reloads and
 * manifest updates, player surface, frame-size and statistics callbacks, spider cache clearing and
 * warm-up, and updates to the danmaku search dialog. The constructor fixes all three fields, so a
 * posted task performs the same job every time it runs. If the argument types do not fit the kind,
 * run() fails with a ClassCastException. Three private helpers hold the longer list-scrolling and
 * danmaku cases, and no state is kept beyond the argument objects themselves.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import androidx.media3.common.util.Util;
import android.widget.LinearLayout;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ralmelia.crawler.Spider;
import com.github.tvbox.osc.App;
import com.github.tvbox.osc.api.DanmakuApi;
import com.github.tvbox.osc.bean.DanmakuAnime;
import com.github.tvbox.osc.bean.DanmakuEpisode;
import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;
import com.github.tvbox.osc.bean.tmdb.TmdbRef;
import com.github.tvbox.osc.player.exo.CustomExoView;
import com.github.tvbox.osc.ui.dialog.DanmakuFocusTask;
import com.github.tvbox.osc.ui.dialog.DialogUtils;
import com.github.tvbox.osc.ui.dialog.EpisodeDialog;
import com.github.tvbox.osc.ui.dialog.DanmakuResultCallback;
import com.google.android.material.datepicker.c;
import com.google.gson.JsonObject;

import app.async.CredentialHelper;
import app.async.VodConfig;
import app.media.RtpInfo;
import app.media.RtspClient;
import app.media.RtspHeaders;
import app.media.RtspMessages;
import app.media.RtspRange;
import app.media.RtspRequest;
import app.media.SdpParser;
import app.media.SessionHeader;
import app.media.UnsupportedTransportException;
import app.ui.collect.FrameSizeEvent;
import app.util.EpisodeMatcher2;
import androidx.media3.common.ParserException;
import androidx.media3.common.util.Assertions;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.UnmodifiableListIterator;
import androidx.media3.common.Format;
import androidx.media3.common.VideoSize;
import core.Tuple;
import core.TypefaceTarget;
import loader.LoadTask;
import logging.IndexFormatUtil;
import manifest.ManifestEntry;
import manifest.ManifestRequest;
import manifest.ManifestUpdate;
import jar.JarLoader;
import messaging.Relay;
import output.OutputListener;
import player.DisplayRequest;
import player.ErrorEvent;
import player.PlayerCallbacks;
import app.player.PlayerCore;
import playlists.PlaylistBundle;
import playlists.PlaylistRefresher;
import playlists.Variant;
import playlists.VariantInfo;
import power.WakeLockHolder;
import render.RenderListener;
import render.RenderService;
import source.OutputHost;
import source.SourceEventListener;
import app.source.SourceResolver;
import startup.AsyncHandlers;
import startup.RetryTask;
import stats.MessageEvent;
import stats.SegmentParser;
import stats.StatsCollector;
import stream.PlaylistController;
import stream.PlaylistLoadTask;
import stream.PlaylistTracker;
import stream.StreamEntry;
import support.Credentials;
import support.Holder;
import tasks.SwitchTask;
import textures.TextureSurfaceManager;
import util.ListenerRegistry;
import listener.PrerollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one of several deferred actions; {@code kind} selects the action and
 * {@code target}/{@code payload} carry its two arguments.
 */
public final class RunnableTask implements Runnable {
    /**
     * Selects the case in run(). Values 0 to 28 each have their own branch, and any other value,
     * negatives included, goes to the default episode-dialog branch.
     */
    public final int kind;
    /**
     * Second constructor argument. In most cases it is the data being delivered: a list, string,
     * URI, exception, texture or similar.
     */
    public final Object payload;
    /**
     * First constructor argument. In most cases it is the object that receives the payload or is
     * updated by it.
     */
    public final Object target;

    /**
     * The argument order differs from the field order: the first argument becomes target and the
     * second becomes payload, so callers must pass the receiver first.
     */
    public RunnableTask(Object obj, Object task, int kind) {
        this.kind = kind;
        this.target = obj;
        this.payload = task;
    }

    // Scrolls the list one item further when the focused item sits at the visible edge.
    private final void scrollToNeighbor() {
        // A view that is no longer attached cannot be positioned, so the scroll is skipped.
        View item = (View) this.target;
        if (!item.isAttachedToWindow()) {
            return;
        }
        // Layout managers that are not linear are ignored silently, because their visible range
        // cannot be read this way.
        RecyclerView recyclerView = (RecyclerView) this.payload;
        if (recyclerView.getLayoutManager() == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Each edge position is -1 when no view is completely visible at that edge.
        int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // The result is -1 when the view is not currently laid out as a child of this list, for
        // example after it was recycled.
        int itemPosition = recyclerView.getChildLayoutPosition(item);
        if (itemPosition == -1) {
            return;
        }
        // A list without an adapter counts as empty, so the clamp below falls back to position 0.
        int itemCount = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        // The item counts as at the edge within one position of either end. For example, with
        // first 3 and last 8, item 4 scrolls to 3 and item 7 scrolls to 8. Items 5 and 6 cause no
        // scroll.
        if (itemPosition <= firstPosition + 1) {
            recyclerView.smoothScrollToPosition(Math.max(0, itemPosition - 1));
        } else if (itemPosition >= lastPosition - 1) {
            // The target is clamped to the last adapter position. With 9 items and the focused
            // item at 8, the list scrolls to 8 and not to 9.
            recyclerView.smoothScrollToPosition(Math.min(Math.max(0, itemCount - 1), itemPosition + 1));
        }
    }

    /**
     * Handles a finished anime search. On the first search of a dialog it tries to pick a match
     * automatically and jump straight to its episodes. Otherwise it shows the result list.
     */
    private final void applySearchResults() {
        DanmakuResultCallback callback = (DanmakuResultCallback) this.target;
        List list = (List) this.payload;
        com.github.tvbox.osc.ui.dialog.MatchCacheEntry dialog = callback.owner;
        // Visibility 8 is View.GONE. The spinner is hidden on every outcome before any branching.
        dialog.binding.progress.setVisibility(8);
        if (list == null || list.isEmpty()) {
            // The first empty result also clears the flag and offers the scan-to-cast view. Later
            // empty searches only show a not-found toast.
            if (dialog.firstSearch) {
                dialog.firstSearch = false;
                DialogUtils.showToast("未找到相关番剧，可扫码投送弹幕");
                dialog.showScanToCast();
            } else {
                DialogUtils.showToast("未找到相关番剧");
            }
        } else {
            if (dialog.firstSearch && !list.isEmpty()) {
                dialog.firstSearch = false;
                String video = dialog.title;
                TmdbRef vx = dialog.tmdbRef;
                boolean isMovie = false;
                // A year of 0 is passed when no TMDB reference is known. A missing reference is
                // also treated as not a movie.
                int year = vx == null ? 0 : vx.getYear();
                TmdbRef bangumiTitle = dialog.tmdbRef;
                if (bangumiTitle != null && bangumiTitle.isMovie()) {
                    isMovie = true;
                }
                // The payload must be an ArrayList, because both the matcher and showAnimeResults
                // are handed it through this cast.
                ArrayList searchEpisode = (ArrayList) list;
                DanmakuAnime anime = EpisodeMatcher2.matchAnime(video, searchEpisode, year, isMovie);
                // firstSearch is cleared before matching, so an automatic pick is attempted at
                // most once per dialog even when this match fails.
                if (anime != null) {
                    Log.d("DanmakuSearch", "首次搜索完成，自动选择弹幕源: " + anime.getAnimeTitle());
                    DialogUtils.showToast("已自动选择: " + anime.getAnimeTitle());
                    dialog.selectedAnime = anime;
                    int animeId = anime.getAnimeId();
                    dialog.binding.progress.setVisibility(0);
                    ((VerticalGridView) dialog.binding.animeGrid).setVisibility(8);
                    // Episodes load asynchronously, and their result arrives through a new
                    // callback on the same dialog. The anime grid is hidden, so the result list is
                    // never shown on this path.
                    DanmakuApi.loadEpisodes(animeId, new DanmakuResultCallback(dialog, 1));
                    return;
                }
            }
            // Reached for any non-empty result except a successful first-search auto-match.
            com.github.tvbox.osc.ui.dialog.MatchCacheEntry.showAnimeResults(dialog, (ArrayList) list);
        }
    }

    /**
     * Handles a finished episode load. It swaps the anime panel for the episode panel, then
     * schedules focus on the episode that best fits the dialog's title or episode hint.
     */
    private final void showEpisodes() {
        DanmakuResultCallback callback = (DanmakuResultCallback) this.target;
        List debugMsg = (List) this.payload;
        com.github.tvbox.osc.ui.dialog.MatchCacheEntry dialog = callback.owner;
        dialog.binding.progress.setVisibility(8);
        // An anime with no episodes sends the user back to the anime list instead of showing an
        // empty grid.
        if (debugMsg == null || debugMsg.isEmpty()) {
            DialogUtils.showToast("该番剧暂无剧集");
            com.github.tvbox.osc.ui.dialog.MatchCacheEntry.backToAnimeList(dialog);
            return;
        }
        // The list is stored on the dialog and also given to the adapter, so later focus and
        // selection work on the same episode objects.
        dialog.episodes = debugMsg;
        dialog.episodeAdapter.submit(debugMsg);
        ((LinearLayout) dialog.binding.animePanel).setVisibility(8);
        ((VerticalGridView) dialog.binding.episodeGrid).setVisibility(0);
        ((LinearLayout) dialog.binding.episodePanel).setVisibility(0);
        // Sets fixed focus neighbours on the header controls now that the episode panel is the
        // visible one.
        dialog.binding.backButton.setNextFocusUpId(2131428196);
        dialog.binding.refreshButton.setNextFocusUpId(2131428196);
        dialog.binding.searchButton.setNextFocusDownId(2131428167);
        dialog.binding.keywordInput.setNextFocusDownId(2131428167);
        dialog.binding.qrButton.setNextFocusDownId(2131428167);
        int matchPosition = -1;
        if (!debugMsg.isEmpty()) {
            TmdbRef source = dialog.tmdbRef;
            // Movies are matched by the dialog title alone. Series are matched by the episode hint
            // and index, with -1 passed as the third matcher argument.
            DanmakuEpisode matchedEpisode = source != null && source.isMovie() ? EpisodeMatcher2.findOriginalEpisode(dialog.title, debugMsg) : EpisodeMatcher2.matchEpisode(dialog.episodeHint, dialog.episodeIndex, -1, debugMsg);
            // indexOf finds the matched object in this same list, and the position is -1 when no
            // episode matched.
            matchPosition = matchedEpisode == null ? -1 : debugMsg.indexOf(matchedEpisode);
        }
        IndexFormatUtil.logIndex(matchPosition, "匹配结果位置: ", "DanmakuSearch");
        ((VerticalGridView) dialog.binding.episodeGrid).postDelayed(new DanmakuFocusTask(dialog, matchPosition, (ArrayList) debugMsg, 0), 200L);
    }

    /**
     * Dispatches on kind. Each branch casts target and payload to its own types, does its work,
     * and returns. Nothing is returned to the poster of the task.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    DoubanSubject doubanSubject = (DoubanSubject) this.target;
                    MatchCacheEntry manager = doubanSubject.manager;
                    // Kind 0 does nothing once the manager has no active users or the subject was
                    // released, because a session must not be acquired for a subject that is
                    // already gone.
                    if (manager.activeCount == 0 || doubanSubject.released) {
                        return;
                    }
                    Looper looper = manager.playbackLooper;
                    // Fails fast with a NullPointerException when the manager has no playback
                    // looper yet.
                    looper.getClass();
                    doubanSubject.session = manager.acquire(looper, doubanSubject.dispatcher, (Format) this.payload, false);
                    // The subject is recorded only after its session has been acquired.
                    manager.pendingSubjects.add(doubanSubject);
                    return;
                }
            case 1:
                {
                    TypefaceTarget fontTarget = (TypefaceTarget) this.target;
                    Typeface typeface = (Typeface) this.payload;
                    fontTarget.apply(typeface);
                    return;
                }
            case 2:
                {
                    PlaylistController controller = (PlaylistController) this.target;
                    String str = (String) this.payload;
                    // Kind 2 requires a prepared controller. It drops the key from the pending set
                    // and refreshes only when a current state already exists.
                    Assertions.checkState(controller.prepared);
                    controller.pendingKeys.remove(str);
                    if (controller.current != null) {
                        // Uses the same sentinel time that kind 10 passes after applying a
                        // manifest update.
                        controller.refresh(-9223372036854775807L);
                        return;
                    }
                    return;
                }
            case 3:
                {
                    PlaylistLoadTask loadTask = (PlaylistLoadTask) this.target;
                    Holder holder = loadTask.holder;
                    StreamEntry streamEntry = (StreamEntry) this.payload;
                    Uri uri = streamEntry.url;
                    PlaylistTracker tracker = (PlaylistTracker) holder.value;
                    // Kind 3 reloads the bundle cached for the entry's URL. URLs without a cached
                    // bundle are ignored.
                    PlaylistBundle cacheResult = (PlaylistBundle) tracker.owner.bundles.get(uri);
                    if (cacheResult != null) {
                        PlaylistBundle.reload(cacheResult, uri, true);
                        return;
                    }
                    return;
                }
            case 4:
                {
                    PlaylistRefresher refresher = (PlaylistRefresher) this.target;
                    // Kind 4 clears the scheduled flag first, so a new refresh can be scheduled
                    // even when this run returns early.
                    refresher.refreshScheduled = false;
                    Uri uri2 = refresher.tracker.primaryUrl;
                    // The load goes ahead only when the refresher is for the tracker's primary URL
                    // or is marked to always load. Any other refresher is dropped.
                    if (!refresher.url.equals(uri2) && !refresher.alwaysLoad) {
                        return;
                    }
                    Uri actualUri = (Uri) this.payload;
                    refresher.load(actualUri);
                    return;
                }
            case 5:
                {
                    CustomExoView playerView = (CustomExoView) this.target;
                    Bitmap it = (Bitmap) this.payload;
                    CustomExoView.showArtwork(playerView, it);
                    return;
                }
            case 6:
                {
                    final Context appContext = (Context) this.payload;
                    Handler handler;
                    // On API 28 and above, the main-looper handler comes from
                    // AsyncHandlers.create. Older versions use a plain main-looper Handler.
                    if (Build.VERSION.SDK_INT >= 28) {
                        handler = AsyncHandlers.create(Looper.getMainLooper());
                    } else {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    // Math.max(1000, 1) is 1000, so nextInt returns 0 to 999. The retry therefore
                    // starts between 5000 and 5999 ms after posting; a draw of 250 gives 5250 ms.
                    int randomDelay = new Random().nextInt(Math.max(1000, 1));
                    handler.postDelayed(new RetryTask(appContext, 0), randomDelay + 5000);
                    return;
                }
            case 7:
                {
                    // Incoming RTSP message: either a reply to a pending request or a request from the server.
                    List received = (List) this.payload;
                    Relay relay = (Relay) this.target;
                    ImmutableList message = (ImmutableList) received;
                    // Kind 7 handles one received RTSP message, given as its lines. The whole
                    // message is traced before it is parsed.
                    RtspClient outState = (RtspClient) relay.owner;
                    RtspClient.traceMessage(outState, message);
                    String firstMessage = (String) message.get(0);
                    Pattern REQ_PATTERN = RtspMessages.REQUEST_LINE;
                    // A line that matches the status-line pattern is a reply to one of our
                    // requests. Anything else is treated as a request from the server.
                    if (RtspMessages.STATUS_LINE.matcher(firstMessage).matches()) {
                        Matcher statusMatcher = RtspMessages.STATUS_LINE.matcher((String) message.get(0));
                        Assertions.checkArgument(statusMatcher.matches());
                        int parsedStatus = Integer.parseInt(statusMatcher.group(1));
                        int headerEnd = message.indexOf("");
                        Assertions.checkArgument(headerEnd > 0);
                        Holder headerLines = new Holder(17);
                        headerLines.addLines(message.subList(1, headerEnd));
                        // Body lines after the blank line are joined back together with the
                        // protocol's line separator. That keeps a multi-line SDP body intact.
                        String body = Joiner.on(RtspMessages.LINE_SEPARATOR).join(message.subList(headerEnd + 1, message.size()));
                        Tuple reply = new Tuple(parsedStatus, new RtspHeaders(headerLines), body);
                        RtspHeaders response = (RtspHeaders) reply.first;
                        String sequenceHeader = response.get("CSeq");
                        Assertions.checkNotNull(sequenceHeader);
                        int sequenceNumber = Integer.parseInt(sequenceHeader);
                        // Replies are paired with requests by CSeq. A reply with no pending
                        // request is dropped without any error.
                        RtspRequest pendingRequest = (RtspRequest) RtspClient.pendingRequests((RtspClient) relay.owner).get(sequenceNumber);
                        if (pendingRequest != null) {
                            // The request is removed before the reply is handled, so a second
                            // reply with the same CSeq is ignored.
                            RtspClient.pendingRequests((RtspClient) relay.owner).remove(sequenceNumber);
                            int statusCode = reply.number;
                            int requestMethod = pendingRequest.method;
                            try {
                                if (statusCode != 200) {
                                    if (statusCode == 401) {
                                        // Authentication is retried only once. With no
                                        // credentials, or after a failed retry, a 401 becomes a
                                        // failure for that method.
                                        if (((RtspClient) relay.owner).credentials == null || ((RtspClient) relay.owner).authAttempted) {
                                            RtspClient.dispatchError((RtspClient) relay.owner, new RtspFailure(RtspMessages.methodName(requestMethod) + " " + statusCode));
                                            return;
                                        }
                                        ImmutableList digestList = response.values("WWW-Authenticate");
                                        if (digestList.isEmpty()) {
                                            throw ParserException.createForMalformedManifest("Missing WWW-Authenticate header in a 401 response.", null);
                                        }
                                        // Each challenge header is parsed in turn, and the loop
                                        // stops at the first one with scheme 2. If none has scheme
                                        // 2, the last header parsed is the one kept.
                                        for (int i2 = 0; i2 < digestList.size(); i2++) {
                                            String header = (String) digestList.get(i2);
                                            ((RtspClient) relay.owner).authInfo = RtspMessages.parseAuthHeader(header);
                                            if (((RtspClient) relay.owner).authInfo.scheme == 2) {
                                                break;
                                            }
                                        }
                                        // The pending request is re-sent with the new auth info,
                                        // and authAttempted is set so a second 401 ends in a
                                        // failure.
                                        RtspClient.messageSender((RtspClient) relay.owner).resend();
                                        ((RtspClient) relay.owner).authAttempted = true;
                                        return;
                                    } else if (statusCode == 461) {
                                        String methodString = RtspMessages.methodName(requestMethod) + " " + statusCode;
                                        String transport = pendingRequest.headers.get("Transport");
                                        Assertions.checkNotNull(transport);
                                        // A 461 reply to method 10 over a non-TCP transport is
                                        // reported as UnsupportedTransportException, so the caller
                                        // can tell it apart. Every other 461 is a plain failure.
                                        if (requestMethod == 10 && !transport.contains("TCP")) {
                                            RtspClient.dispatchError((RtspClient) relay.owner, new UnsupportedTransportException(methodString));
                                            return;
                                        } else {
                                            RtspClient.dispatchError((RtspClient) relay.owner, new RtspFailure(methodString));
                                            return;
                                        }
                                    } else if (statusCode != 301) {
                                        if (statusCode != 302) {
                                            RtspClient.dispatchError((RtspClient) relay.owner, new RtspFailure(RtspMessages.methodName(requestMethod) + " " + statusCode));
                                            return;
                                        }
                                    }
                                    // On a redirect, keepAliveState is reset to 0 unless it holds
                                    // -1.
                                    if (((RtspClient) relay.owner).keepAliveState != -1) {
                                        ((RtspClient) relay.owner).keepAliveState = 0;
                                    }
                                    String locationHeader = response.get("Location");
                                    if (locationHeader == null) {
                                        ((RtspClient) relay.owner).listener.onError("Redirection without new location.", null);
                                        return;
                                    }
                                    ((RtspClient) relay.owner).uri = Uri.parse(locationHeader);
                                    // Credentials embedded in the new URI replace the old ones.
                                    // Without embedded credentials, the old ones are kept.
                                    Credentials track = RtspMessages.parseCredentials(RtspClient.sessionUri((RtspClient) relay.owner));
                                    if (track != null) {
                                        ((RtspClient) relay.owner).credentials = track;
                                    }
                                    // The redirect is sent to the new session URI and carries the
                                    // current session id.
                                    RtspClient.messageSender((RtspClient) relay.owner).redirect(RtspClient.sessionUri((RtspClient) relay.owner), ((RtspClient) relay.owner).sessionId);
                                    return;
                                }
                                // For a 200 reply, the request method decides which header or body
                                // is parsed and which relay callback receives it. The methods
                                // listed first need no further handling.
                                switch (requestMethod) {
                                    case 1:
                                    case 3:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 11:
                                    case 12:
                                        break;
                                    case 2:
                                        String rawSdp = (String) reply.second;
                                        // Method 2's body is parsed as SDP and handed on together
                                        // with the response headers.
                                        relay.onSessionDescription(new Relay(response, SdpParser.parse(rawSdp), 15));
                                        break;
                                    case 4:
                                        String publicHeader = response.get("Public");
                                        relay.onPublicMethods(new Holder(RtspMessages.parsePublicMethods(publicHeader)));
                                        break;
                                    case 5:
                                        relay.onEmptyReply();
                                        break;
                                    case 6:
                                        String rangeHeader = response.get("Range");
                                        // A missing Range header falls back to RtspRange.DEFAULT
                                        // instead of failing.
                                        RtspRange range = rangeHeader == null ? RtspRange.DEFAULT : RtspRange.parse(rangeHeader);
                                        ImmutableList rtpInfo;
                                        String rtpInfoHeader;
                                        try {
                                            rtpInfoHeader = response.get("RTP-Info");
                                            rtpInfo = rtpInfoHeader == null ? ImmutableList.of() : RtpInfo.parse(RtspClient.sessionUri((RtspClient) relay.owner), rtpInfoHeader);
                                        } catch (ParserException e) {
                                            rtpInfo = ImmutableList.of();
                                        }
                                        relay.onRangeReply(new Relay(range, rtpInfo));
                                        break;
                                    case 10:
                                        String sessionHeaderStr = response.get("Session");
                                        String transportHeader = response.get("Transport");
                                        // Method 10 needs both Session and Transport headers.
                                        // Without them, the ParserException thrown here is caught
                                        // below and becomes an RtspFailure.
                                        if (sessionHeaderStr == null || transportHeader == null) {
                                            throw ParserException.createForMalformedManifest("Missing mandatory session or transport header", null);
                                        }
                                        SessionHeader sessionHeader = RtspMessages.parseSessionHeader(sessionHeaderStr);
                                        relay.onSessionReply(new Holder(22, sessionHeader));
                                        break;
                                    default:
                                        // IllegalStateException is not caught by the handler
                                        // below, so an unknown method code propagates out of
                                        // run().
                                        throw new IllegalStateException();
                                }
                                return;
                            } catch (ParserException | IllegalArgumentException ePending) {
                                RtspClient.dispatchError((RtspClient) relay.owner, new RtspFailure(ePending));
                                return;
                            }
                        }
                        return;
                    }
                    // A request from the server is answered with 405 Method Not Allowed.
                    Matcher requestMatcher = RtspMessages.REQUEST_LINE.matcher((String) message.get(0));
                    Assertions.checkArgument(requestMatcher.matches());
                    RtspMessages.parseMethod(requestMatcher.group(1));
                    Uri.parse(requestMatcher.group(2));
                    int headerEnd = message.indexOf("");
                    Assertions.checkArgument(headerEnd > 0);
                    Holder headerLines = new Holder(17);
                    headerLines.addLines(message.subList(1, headerEnd));
                    RtspHeaders requestHeaders = headerLines.build();
                    Joiner.on(RtspMessages.LINE_SEPARATOR).join(message.subList(headerEnd + 1, message.size()));
                    // A request without a CSeq header makes parseInt throw a
                    // NumberFormatException, which also propagates.
                    int requestSequence = Integer.parseInt(requestHeaders.get("CSeq"));
                    Tuple replyState = outState.replyState;
                    RtspClient client = (RtspClient) replyState.second;
                    // The reply is always 405 with an empty body. Its headers carry the client's
                    // user agent, the session id and the request's CSeq.
                    Tuple reply = new Tuple(405, new Holder(client.userAgent, client.sessionId, requestSequence).build(), "");
                    RtspHeaders replyHeaders = (RtspHeaders) reply.first;
                    Assertions.checkArgument(replyHeaders.get("CSeq") != null);
                    ImmutableList.Builder lines = new ImmutableList.Builder();
                    int replyStatus = reply.number;
                    Integer boxedStatus = replyStatus;
                    String reasonPhrase;
                    // Maps the status code to its reason phrase. Any code outside this table
                    // throws IllegalArgumentException; only 405 reaches it from this branch.
                    switch (replyStatus) {
                        case 200:
                            reasonPhrase = "OK";
                            break;
                        case 301:
                            reasonPhrase = "Move Permanently";
                            break;
                        case 302:
                            reasonPhrase = "Move Temporarily";
                            break;
                        case 400:
                            reasonPhrase = "Bad Request";
                            break;
                        case 401:
                            reasonPhrase = "Unauthorized";
                            break;
                        case 404:
                            reasonPhrase = "Not Found";
                            break;
                        case 405:
                            reasonPhrase = "Method Not Allowed";
                            break;
                        case 454:
                            reasonPhrase = "Session Not Found";
                            break;
                        case 455:
                            reasonPhrase = "Method Not Valid In This State";
                            break;
                        case 456:
                            reasonPhrase = "Header Field Not Valid";
                            break;
                        case 457:
                            reasonPhrase = "Invalid Range";
                            break;
                        case 461:
                            reasonPhrase = "Unsupported Transport";
                            break;
                        case 500:
                            reasonPhrase = "Internal Server Error";
                            break;
                        case 505:
                            reasonPhrase = "RTSP Version Not Supported";
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                    // The status line is built with formatInvariant, so the number is formatted
                    // the same way in every locale, for example "RTSP/1.0 405 Method Not Allowed".
                    lines.add(Util.formatInvariant("%s %s %s", "RTSP/1.0", boxedStatus, reasonPhrase));
                    ImmutableListMultimap headerMap = replyHeaders.asMultimap();
                    Iterator headerNames = headerMap.keySet().iterator();
                    // A header with several values becomes one "name: value" line per value, in
                    // multimap order.
                    while (headerNames.hasNext()) {
                        String name = (String) headerNames.next();
                        ImmutableList values = headerMap.get(name);
                        for (int i2 = 0; i2 < values.size(); i2++) {
                            lines.add(Util.formatInvariant("%s: %s", name, values.get(i2)));
                        }
                    }
                    // The empty line ends the header block and is followed by the body line, even
                    // when the body is empty.
                    lines.add("");
                    lines.add((String) reply.second);
                    ImmutableList replyLines = lines.build();
                    RtspClient.traceMessage(client, replyLines);
                    client.transport.send(replyLines);
                    // Keeps the client's next CSeq above the server's. With a stored 3 and a
                    // request CSeq of 7 it becomes 8, while a request CSeq of 1 leaves it at 3.
                    replyState.number = Math.max(replyState.number, requestSequence + 1);
                    return;
                }
            case 8:
                {
                    ListenerRegistry service = (ListenerRegistry) this.target;
                    SourceEventListener eventListener = (SourceEventListener) this.payload;
                    // Kind 8 registers the payload listener with the target registry.
                    service.register(eventListener);
                    return;
                }
            case 9:
                {
                    OutputHost host = (OutputHost) this.target;
                    OutputListener listener = (OutputListener) this.payload;
                    // Kind 9 attaches the payload output listener to the target host.
                    host.attachOutput(listener);
                    return;
                }
            case 10:
                {
                    LoadTask loadTask = (LoadTask) this.target;
                    // Kind 10 applies a manifest update to the prepared controller that is reached
                    // through the load task's request callback.
                    Holder holder = (Holder) ((ManifestRequest) loadTask.requestProcessor).callback;
                    PlaylistController controller = (PlaylistController) holder.value;
                    Assertions.checkState(controller.prepared);
                    ManifestUpdate updatedSelections = (ManifestUpdate) this.payload;
                    UnmodifiableListIterator entryIterator = updatedSelections.entries.listIterator(0);
                    while (entryIterator.hasNext()) {
                        ManifestEntry entry = (ManifestEntry) entryIterator.next();
                        // An entry is applied only when its source id has already been handled and
                        // its target id has not. This skips duplicates and entries whose source is
                        // not yet known.
                        if (controller.handledIds.contains(entry.sourceId) && !controller.handledIds.contains(entry.targetId)) {
                            ImmutableList.Builder newUris = ImmutableList.builderWithExpectedSize(4);
                            ImmutableList.Builder baseUris = ImmutableList.builderWithExpectedSize(4);
                            ImmutableMap overrides = entry.rule.overrides;
                            // Builds one URI per variant for the entry's target. newUris and
                            // baseUris are always added together, so their indexes stay paired.
                            for (Variant variant : (Iterable<Variant>) controller.variants) {
                                Uri base = (Uri) variant.urls.get(entry.sourceId);
                                // Throws a NullPointerException when a variant has no URL for the
                                // entry's source id.
                                base.getClass();
                                VariantInfo info = variant.info;
                                // A per-variant override in the rule takes precedence. Otherwise
                                // the URI is derived from the variant's source URL and the rule.
                                Uri uri3 = overrides.containsKey(info.id) ? (Uri) overrides.get(info.id) : (Uri) PlaylistController.buildUri(base, entry.rule).build();
                                if (uri3 != null) {
                                    newUris.add(uri3);
                                    baseUris.add(base);
                                }
                            }
                            // The same entry and URI lists are applied to all three groups before
                            // the target id is recorded.
                            PlaylistController.applyEntry(entry, controller.firstGroup, newUris, baseUris);
                            PlaylistController.applyEntry(entry, controller.secondGroup, newUris, baseUris);
                            PlaylistController.applyEntry(entry, controller.thirdGroup, newUris, baseUris);
                            // Marking the target as handled lets later entries use it as their
                            // source and stops it being applied twice.
                            controller.handledIds.add(entry.targetId);
                            Holder listener = controller.listener;
                            if (listener != null) {
                                listener.onUpdate(entry.targetId, newUris.build(), baseUris.build());
                            }
                        }
                    }
                    // The new state is stored before refresh, so the refresh sees the updated
                    // selections.
                    controller.current = updatedSelections.state;
                    controller.refresh(-9223372036854775807L);
                    return;
                }
            case 11:
                {
                    RenderService service1 = (RenderService) ((Relay) this.target).owner;
                    VideoSize listener = (VideoSize) this.payload;
                    // Kind 11 forwards the frame size to the render service's dispatcher.
                    service1.dispatcher.onFrameSize(listener);
                    return;
                }
            case 12:
                {
                    Relay service2 = (Relay) this.target;
                    DisplayRequest listener = (DisplayRequest) this.payload;
                    int apiVersion = Util.SDK_INT;
                    // Kind 12 applies the display request to the player core's display target
                    // through WakeLockHolder.
                    WakeLockHolder.apply(((PlayerCallbacks) ((RenderListener) service2.owner)).core.displayTarget, listener);
                    return;
                }
            case 13:
                {
                    Relay service3 = (Relay) this.target;
                    VideoSize surface = (VideoSize) this.payload;
                    int apiVersion = Util.SDK_INT;
                    PlayerCore mediaSession = ((PlayerCallbacks) ((RenderListener) service3.owner)).core;
                    VideoSize oldSurface = surface;
                    // Kind 13 stores the new frame size on the core first, then sends it to the
                    // core's listeners as a FrameSizeEvent.
                    mediaSession.frameSize = oldSurface;
                    FrameSizeEvent finalSurface = new FrameSizeEvent(6, oldSurface);
                    mediaSession.listeners.send(25, finalSurface);
                    return;
                }
            case 14:
                {
                    Relay service4 = (Relay) this.target;
                    Exception e1 = (Exception) this.payload;
                    int apiVersion = Util.SDK_INT;
                    PlayerCallbacks mediaController = (PlayerCallbacks) service4.owner;
                    StatsCollector bufferLoader = mediaController.core.stats;
                    // Kind 14 reports the exception to the player's stats collector, timed at the
                    // collector's current event time.
                    SegmentParser event = bufferLoader.currentEventTime();
                    ErrorEvent errorEvent = new ErrorEvent(event, e1, 2);
                    bufferLoader.report(event, 1030, errorEvent);
                    return;
                }
            case 15:
                {
                    Relay service5 = (Relay) this.target;
                    String reason = (String) this.payload;
                    int apiVersion = Util.SDK_INT;
                    PlayerCallbacks mediaController1 = (PlayerCallbacks) service5.owner;
                    StatsCollector bufferLoader1 = mediaController1.core.stats;
                    // Kind 15 reports the message string the same way, under a different event
                    // code.
                    SegmentParser event1 = bufferLoader1.currentEventTime();
                    String weakHandler = reason;
                    MessageEvent playerCallback = new MessageEvent(event1, weakHandler, 1);
                    bufferLoader1.report(event1, 1019, playerCallback);
                    return;
                }
            case 16:
                {
                    TextureSurfaceManager surfaceManager = (TextureSurfaceManager) this.target;
                    SurfaceTexture newTexture1 = (SurfaceTexture) this.payload;
                    // Kind 16 switches to a new SurfaceTexture. The old texture and surface are
                    // read before the fields are replaced, so they can be released afterwards.
                    SurfaceTexture oldTexture = surfaceManager.texture;
                    Surface oldSurface2 = surfaceManager.surface;
                    Surface newSurface = new Surface(newTexture1);
                    surfaceManager.texture = newTexture1;
                    surfaceManager.surface = newSurface;
                    // Every registered listener's core receives the new surface.
                    Iterator it = surfaceManager.listeners.iterator();
                    while (it.hasNext()) {
                        PlayerCallbacks listener1 = (PlayerCallbacks) it.next();
                        listener1.core.setOutputSurface(newSurface);
                    }
                    // The old texture and surface are released only after every listener has been
                    // moved to the new surface. Either may be null on the first switch.
                    if (oldTexture != null) {
                        oldTexture.release();
                    }
                    if (oldSurface2 != null) {
                        oldSurface2.release();
                        return;
                    }
                    return;
                }
            case 17:
                {
                    c firstPageRunnable = (c) this.payload;
                    CredentialHelper one = (CredentialHelper) this.target;
                    // Kind 17 binds the payload object to the credential helper.
                    one.bind(firstPageRunnable);
                    return;
                }
            case 18:
                {
                    Throwable debugMsg = (Throwable) this.payload;
                    c errorPageRunnable = (c) this.target;
                    // Kind 18 builds an error text from a string resource and the throwable, then
                    // passes it to the target's x method.
                    String errorMsg = DialogUtils.errorMessage(2131951754, debugMsg);
                    errorPageRunnable.x(errorMsg);
                    return;
                }
            case 19:
                {
                    // Kind 19 reads the "msg" member of the JSON payload. Gson's get returns null
                    // for a missing member, so getAsString would then throw.
                    String errorMsg2 = ((JsonObject) this.payload).get("msg").getAsString();
                    ((c) this.target).x(errorMsg2);
                    return;
                }
            case 20:
                {
                    String apiKey = (String) this.payload;
                    JarLoader spiderCache = (JarLoader) this.target;
                    // Kind 20 clears every cached spider whose key starts with the given jar key,
                    // together with its source entry.
                    Iterator it2 = spiderCache.spiders.keySet().iterator();
                    while (it2.hasNext()) {
                        String key1 = (String) it2.next();
                        if (key1.startsWith(apiKey)) {
                            Spider spider = (Spider) spiderCache.spiders.remove(key1);
                            spiderCache.spiderSources.remove(key1);
                            if (spider != null) {
                                // Each spider that was removed is passed to a background task.
                                App.runOnBackground(new SwitchTask(19, spider));
                            }
                        }
                    }
                    // The jar's loader and class entries are dropped last, so the next getSpider
                    // for this key reloads the jar.
                    spiderCache.jarLoaders.remove(apiKey);
                    spiderCache.jarClasses.remove(apiKey);
                    com.github.ralmelia.utils.a_2.d("SpiderReload jar=" + apiKey + " cleared, next getSpider reloads it");
                    return;
                }
            case 21:
                {
                    List sites = (List) this.target;
                    PrerollListener warmUp = (PrerollListener) this.payload;
                    // Kind 21 warms up the sites' spiders one after another on the current thread.
                    Iterator it3 = sites.iterator();
                    while (true) {
                        if (!it3.hasNext()) {
                            com.github.ralmelia.utils.a_2.d("SpiderWarmUp done, " + sites.size() + " site(s)");
                            return;
                        }
                        Site site = (Site) it3.next();
                        // Before each site, the config is checked against the version captured by
                        // the warm-up. Once it is stale, the loop stops and the remaining sites
                        // are skipped.
                        if (!((VodConfig) warmUp.config).isStale(warmUp.version)) {
                            try {
                                long warmStart = System.currentTimeMillis();
                                SourceResolver.instance.getSpider(site.getKey(), site.getApi(), site.getExt(), site.getJar());
                                com.github.ralmelia.utils.a_2.d("SpiderWarmUp ready key=" + site.getKey() + " in " + (System.currentTimeMillis() - warmStart) + "ms");
                            } catch (Throwable tw) {
                                com.github.ralmelia.utils.a_2.e("SpiderWarmUp failed key=" + site.getKey() + ": " + tw);
                            }
                        } else {
                            com.github.ralmelia.utils.a_2.d("SpiderWarmUp aborted, config reloaded");
                            return;
                        }
                    }
                }
            case 22:
                com.tornerix.quickjs.utils.Module.a((File) this.target, (byte[]) this.payload);
                return;
            case 23:
                {
                    List callback = (List) this.target;
                    List jars = (List) this.payload;
                    // Kind 23 syncs the target list with the payload jar list through Keep.sync.
                    Keep.sync(callback, jars);
                    return;
                }
            case 24:
                // Kind 24 keeps the focused item away from the visible edge of its list.
                this.scrollToNeighbor();
                return;
            case 25:
                {
                    DanmakuResultCallback searchCallback = (DanmakuResultCallback) this.target;
                    String err = (String) this.payload;
                    com.github.tvbox.osc.ui.dialog.MatchCacheEntry dialog = searchCallback.owner;
                    dialog.binding.progress.setVisibility(8);
                    DialogUtils.showToast("搜索失败: " + err);
                    // Kind 25 handles a failed search. It clears firstSearch, so a later
                    // successful search will not auto-select.
                    dialog.firstSearch = false;
                    return;
                }
            case 26:
                // Kind 26 handles a finished anime search.
                this.applySearchResults();
                return;
            case 27:
                // Kind 27 handles a finished episode list.
                this.showEpisodes();
                return;
            case 28:
                {
                    DanmakuResultCallback episodeCallback = (DanmakuResultCallback) this.target;
                    String msg = (String) this.payload;
                    com.github.tvbox.osc.ui.dialog.MatchCacheEntry dialog = episodeCallback.owner;
                    dialog.binding.progress.setVisibility(8);
                    DialogUtils.showToast("获取剧集失败: " + msg);
                    // Kind 28 handles a failed episode load and returns to the anime list after
                    // the toast.
                    com.github.tvbox.osc.ui.dialog.MatchCacheEntry.backToAnimeList(dialog);
                    return;
                }
            default:
                {
                    EpisodeDialog episodeDialog = (EpisodeDialog) this.target;
                    Result result = (Result) this.payload;
                    // Every kind not listed above lands here. The result is shown only while the
                    // dialog is active and not dismissed, so late results for a closed dialog are
                    // dropped.
                    if (episodeDialog.isActive() && !episodeDialog.dismissed) {
                        episodeDialog.showResult(result);
                        return;
                    }
                    return;
                }
        }
    }
}

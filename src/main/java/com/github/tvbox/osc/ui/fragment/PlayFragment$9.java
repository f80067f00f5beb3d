/*
 * Handles the response to the first fetch of a playback URL and decides what the player gets. A
 * body that is not an HLS playlist, is longer than 51200 characters, or lists stream variants is
 * played from the original URL. A playlist whose only URI line points at another .m3u8 is fetched
 * again under tag m3u8-2 by a follow-up callback. Any other playlist goes through
 * PlayFragment.rewriteM3u8 and, if rewritten, is stored in AppServer's cache and played through
 * the loopback server. Each call to startPlayback here first wins the compareAndSet on the shared
 * flag and removes the pending timeout task from the handler, so among callbacks sharing that flag
 * only the first to claim it starts playback.
 */
package com.github.tvbox.osc.ui.fragment;

import android.os.Handler;

import app.server.AppServer;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callback for the first playlist fetch (tag "m3u8-1"). It decides whether to play the original
 * URL, follow a nested playlist, or play a purified copy served by the local AppServer.
 */
class PlayFragment$9 extends AbsCallback<String> {

    public final HashMap requestHeaders;
    public final PlayFragment fragment;
    public final String sourceUrl;
    /**
     * Play attempt id; onSuccess and onError drop the response once the fragment reports this id
     * as stale.
     */
    public final int requestId;
    public final Handler handler;
    /**
     * Shared with whoever created this callback; the first compareAndSet from false to true
     * decides which response starts playback.
     */
    public final AtomicBoolean dispatched;
    public final Runnable timeoutTask;
    public final String fallbackTag;
    public final HttpHeaders headers;

    public PlayFragment$9(PlayFragment fragment, int requestId, AtomicBoolean dispatched, Handler handler, Runnable timeoutTask, String sourceUrl, HashMap requestHeaders, String fallbackTag, HttpHeaders headers) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.dispatched = dispatched;
        this.handler = handler;
        this.timeoutTask = timeoutTask;
        this.sourceUrl = sourceUrl;
        this.requestHeaders = requestHeaders;
        this.fallbackTag = fallbackTag;
        this.headers = headers;
    }

    @Override
    public final String convertResponse(okhttp3.Response response) throws IOException {
        return response.body().string();
    }

    @Override
    public final void onSuccess(Response response) {
        if (this.fragment.isStaleGeneration(this.requestId)) {
            return;
        }
        String text = (String) response.body();
        PlayFragment.logPlayFlow("m3u8-1 success source=" + this.fragment.sourceKey + " bytes=" + (text == null ? 0 : text.length()));
        if (text != null && text.startsWith("#EXTM3U")) {
            // Measured in characters, not bytes; larger playlists are played as they are, without
            // rewriting.
            if (text.length() > 51200) {
                PlayFragment.logPlayFlow("m3u8-1 oversized skipPurify source=" + this.fragment.sourceKey + " bytes=" + text.length() + " threshold=" + 51200);
                if (this.dispatched.compareAndSet(false, true)) {
                    this.handler.removeCallbacks(this.timeoutTask);
                    this.fragment.startPlayback(this.sourceUrl, this.fallbackTag, this.requestHeaders);
                }
            } else if (!text.contains("#EXT-X-STREAM-INF")) {
                // A playlist whose single URI line is another .m3u8 is followed; otherwise it is purified here
                boolean nonNullLine = false;
                // Stays empty unless exactly one URI line was found and it names an .m3u8; empty
                // means the text is rewritten here instead of forwarded.
                String forwardUrl = "";
                String[] lines;
                // A split limit of 10 yields at most ten pieces, so only the first nine lines are
                // checked one by one and the tenth piece holds the rest of the text.
                if (text.contains("\r\n")) {
                    lines = text.split("\r\n", 10);
                } else {
                    lines = text.split("\n", 10);
                }

                for (String line : lines) {
                    // Blank lines and # tags are skipped; a second URI line clears forwardUrl and
                    // stops the scan, so a playlist with several segments is never forwarded.
                    if (!"".equals(line) && line.charAt(0) != '#') {
                        if (nonNullLine) {
                            forwardUrl = "";
                            break;
                        }
                        nonNullLine = true;
                        // Matches a path ending in .m3u8 or one followed by a query string, such
                        // as index.m3u8?k=1.
                        if (line.endsWith(".m3u8") || line.contains(".m3u8?")) {
                            if (line.startsWith("http://") || line.startsWith("https://")) {
                                forwardUrl = line;
                            } else if (line.charAt(0) == '/') {
                                forwardUrl = this.sourceUrl.substring(0, this.sourceUrl.indexOf(47, 9)) + line;
                            } else {
                                forwardUrl = this.sourceUrl.substring(0, this.sourceUrl.lastIndexOf(47) + 1) + line;
                            }
                        }
                    }
                }
                if ("".equals(forwardUrl)) {
                    // A detached fragment drops the response here, without starting playback or
                    // removing the timeout task.
                    if (!this.fragment.isAdded()) {
                        return;
                    }
                    // The base handed to rewriteM3u8 is the source URL's directory, up to and
                    // including its last '/'.
                    String purified = PlayFragment.rewriteM3u8(this.fragment, this.sourceUrl.substring(0, this.sourceUrl.lastIndexOf(47) + 1), text);
                    // null means the rewrite found nothing to change, logged as noAdPattern, so
                    // the original URL is played.
                    if (purified == null) {
                        PlayFragment.logPlayFlow("m3u8-1 noAdPattern source=" + this.fragment.sourceKey);
                        if (this.dispatched.compareAndSet(false, true)) {
                            this.handler.removeCallbacks(this.timeoutTask);
                            this.fragment.startPlayback(this.sourceUrl, this.fallbackTag, this.requestHeaders);
                            return;
                        }
                        return;
                    }
                    if (this.dispatched.compareAndSet(false, true)) {
                        this.handler.removeCallbacks(this.timeoutTask);
                        // The entry under the previous token is removed before the new text is
                        // stored, so it does not stay in the server cache once remoteKey is
                        // replaced.
                        if (this.fragment.remoteKey != null) {
                            AppServer.m3u8Cache.remove(this.fragment.remoteKey);
                        }
                        this.fragment.remoteKey = AppServer.cacheM3u8(purified);
                        PlayFragment.logPlayFlow("m3u8-1 purified source=" + this.fragment.sourceKey + " token=" + this.fragment.remoteKey);
                        // The player is pointed at the local server's /m3u8 path on AppServer's
                        // current port, with the new token as the t parameter.
                        this.fragment.startPlayback("http://127.0.0.1:" + AppServer.instance.port + "/m3u8?t=" + this.fragment.remoteKey, this.fallbackTag, this.requestHeaders);
                    }
                } else if (this.dispatched.get()) {
                    // Another path has already claimed the flag, so the nested playlist is not
                    // fetched.
                    PlayFragment.logPlayFlow("m3u8-1 forward skipped reason=dispatched source=" + this.fragment.sourceKey + " url=" + PlayFragment.shortenForLog(forwardUrl));
                } else {
                    // The flag is not claimed here, so the timeout task stays scheduled while the
                    // nested playlist loads with the fallback client and the same headers;
                    // PlayFragment$9$1 receives the resolved URL.
                    PlayFragment.logPlayFlow("m3u8-1 forward source=" + this.fragment.sourceKey + " url=" + PlayFragment.shortenForLog(forwardUrl));
                    ((GetRequest) ((GetRequest) ((GetRequest) new GetRequest(forwardUrl).tag("m3u8-2")).client(PlayFragment.getFallbackHttpClient())).headers(this.headers)).execute(new PlayFragment$9$1(this, forwardUrl));
                }
            } else {
                // Master playlist: the variant count is only logged, and the original URL is
                // played without rewriting.
                int variantCount = PlayFragment.countStreamVariants(text);
                PlayFragment.logPlayFlow("m3u8-1 masterPlaylist skipPurify source=" + this.fragment.sourceKey + " variants=" + variantCount);
                if (this.dispatched.compareAndSet(false, true)) {
                    this.handler.removeCallbacks(this.timeoutTask);
                    this.fragment.startPlayback(this.sourceUrl, this.fallbackTag, this.requestHeaders);
                }
            }
        } else {
            // A null body or one not starting with #EXTM3U falls back to the original URL.
            PlayFragment.logPlayFlow("m3u8-1 notPlaylist fallback original source=" + this.fragment.sourceKey);
            if (this.dispatched.compareAndSet(false, true)) {
                this.handler.removeCallbacks(this.timeoutTask);
                this.fragment.startPlayback(this.sourceUrl, this.fallbackTag, this.requestHeaders);
            }
        }
    }

    @Override
    public final void onError(Response response) {
        // The stack trace is printed before the stale check, so errors for superseded attempts are
        // still logged.
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
        if (this.fragment.isStaleGeneration(this.requestId)) {
            return;
        }
        PlayFragment.logPlayFlow("m3u8-1 error source=" + this.fragment.sourceKey + " code=" + response.code());
        // Any failure falls back to the original URL if nothing has claimed the flag yet.
        if (this.dispatched.compareAndSet(false, true)) {
            this.handler.removeCallbacks(this.timeoutTask);
            this.fragment.startPlayback(this.sourceUrl, this.fallbackTag, this.requestHeaders);
        }
    }
}

/*
 * Takes the body of the nested playlist request, decides whether to rewrite it, and starts
 * playback at most once for the whole request flow. Both callbacks first drop replies that belong
 * to an older request, using the fragment's generation check. They then race the outer timeout
 * through the shared dispatched flag, and only the winner cancels the timeout and starts playback.
 */
package com.github.tvbox.osc.ui.fragment;

import app.server.AppServer;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

/**
 * Callback for the nested playlist fetch (tag "m3u8-2") that PlayFragment$9 follows when the
 * first playlist only points at another one. A media playlist is purified like the first one and
 * played through the local AppServer; otherwise the nested playlist plays as it is, and on an
 * error the original URL plays.
 */
class PlayFragment$9$1 extends AbsCallback<String> {

    public final PlayFragment$9 outer;
    public final String forwardUrl;

    public PlayFragment$9$1(PlayFragment$9 outer, String forwardUrl) {
        this.outer = outer;
        this.forwardUrl = forwardUrl;
    }

    @Override
    public final String convertResponse(okhttp3.Response response) throws IOException {
        return response.body().string();
    }

    @Override
    public final void onSuccess(Response response) {
        PlayFragment fragment = outer.fragment;
        if (fragment.isStaleGeneration(outer.requestId)) {
            return;
        }
        String text = (String) response.body();
        String purified = null;
        // Only a media playlist is rewritten. It must start with #EXTM3U, hold no
        // #EXT-X-STREAM-INF variant entries, and be at most 51200 characters long. A master
        // playlist, other text or a longer body plays unchanged from forwardUrl.
        if (text != null && text.startsWith("#EXTM3U") && !text.contains("#EXT-X-STREAM-INF") && text.length() <= 51200) {
            purified = PlayFragment.rewriteM3u8(fragment, forwardUrl.substring(0, forwardUrl.lastIndexOf('/') + 1), text);
        }
        // The rewrite happens before the flag is claimed. If the timeout or another reply has
        // already won, the result is dropped.
        if (!outer.dispatched.compareAndSet(false, true)) {
            return;
        }
        outer.handler.removeCallbacks(outer.timeoutTask);
        // purified is null when the text was not eligible or when rewriteM3u8 returned null.
        if (purified == null) {
            PlayFragment.logPlayFlow("m3u8-2 play forward source=" + fragment.sourceKey + " url=" + PlayFragment.shortenForLog(forwardUrl));
            fragment.startPlayback(forwardUrl, outer.fallbackTag, outer.requestHeaders);
            return;
        }
        // Removes the fragment's earlier rewritten playlist before caching the new one, so the
        // older token no longer points at anything.
        if (fragment.remoteKey != null) {
            AppServer.m3u8Cache.remove(fragment.remoteKey);
        }
        fragment.remoteKey = AppServer.cacheM3u8(purified);
        PlayFragment.logPlayFlow("m3u8-2 purified source=" + fragment.sourceKey + " token=" + fragment.remoteKey);
        // The local AppServer serves the cached text under the token returned by cacheM3u8, with
        // the same fallback tag and headers as a direct play.
        fragment.startPlayback("http://127.0.0.1:" + AppServer.instance.port + "/m3u8?t=" + fragment.remoteKey, outer.fallbackTag, outer.requestHeaders);
    }

    @Override
    public final void onError(Response response) {
        PlayFragment fragment = outer.fragment;
        if (fragment.isStaleGeneration(outer.requestId)) {
            return;
        }
        PlayFragment.logPlayFlow("m3u8-2 error source=" + fragment.sourceKey + " code=" + response.code());
        if (outer.dispatched.compareAndSet(false, true)) {
            outer.handler.removeCallbacks(outer.timeoutTask);
            // On error the outer source URL plays, not the nested one.
            fragment.startPlayback(outer.sourceUrl, outer.fallbackTag, outer.requestHeaders);
        }
    }
}

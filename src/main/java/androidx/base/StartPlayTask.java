/*
 * Runs when a planned play start reaches the UI thread. The generation captured at posting is
 * checked against the fragment first; then the danmaku source, the video view and the title are
 * updated in that order.
 */
package androidx.base;

import android.text.TextUtils;

import com.github.tvbox.osc.ui.fragment.PlayFragment;

import java.util.HashMap;

/**
 * Hands the final URL (with its headers) to the older player's video view on the UI thread and
 * starts it, unless a newer play took over meanwhile.
 */
public final class StartPlayTask implements Runnable {

    private final PlayFragment fragment;
    private final int generation;
    private final String danmakuUrl;
    private final String url;
    private final HashMap header;

    public StartPlayTask(PlayFragment fragment, int generation, String danmakuUrl, String url, HashMap header) {
        this.fragment = fragment;
        this.generation = generation;
        this.danmakuUrl = danmakuUrl;
        this.url = url;
        this.header = header;
    }

    @Override
    public void run() {
        // A stale generation means a later play has replaced this one, and a null view means the
        // player is gone; either way nothing starts.
        if (fragment.isStaleGeneration(generation) || fragment.videoView == null) {
            PlayFragment.logPlayFlow("startPlayUrl stale drop source=" + fragment.sourceKey + " gen=" + generation);
            return;
        }
        // An empty danmaku URL keeps the one the fragment already holds, and the controller gets
        // that value.
        if (!TextUtils.isEmpty(danmakuUrl)) fragment.danmakuUrl = danmakuUrl;
        if (fragment.vodController != null) fragment.vodController.setDanmakuSource(fragment.danmakuUrl);
        // Releasing first drops the previous stream before the new URL and headers are set.
        fragment.videoView.release();
        fragment.videoView.setUrl(url, header);
        fragment.videoView.start();
        fragment.updateTitle();
        PlayFragment.logPlayFlow("startPlayUrl start source=" + fragment.sourceKey + " url=" + PlayFragment.shortenForLog(url));
    }
}

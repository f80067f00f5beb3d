package androidx.base;

import com.github.tvbox.osc.ui.fragment.PlayFragment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The 800 ms fallback of the playlist purify step: when the playlist fetch has not decided yet,
 * the original URL plays (unless a newer play took over).
 */
public final class PurifyFallbackTask implements Runnable {

    private final PlayFragment fragment;
    private final int generation;
    private final AtomicBoolean decided;
    private final String url;
    private final HashMap header;
    private final String danmakuUrl;

    public PurifyFallbackTask(PlayFragment fragment, int generation, AtomicBoolean decided, String url, HashMap header, String danmakuUrl) {
        this.fragment = fragment;
        this.generation = generation;
        this.decided = decided;
        this.url = url;
        this.header = header;
        this.danmakuUrl = danmakuUrl;
    }

    @Override
    public void run() {
        if (fragment.isStaleGeneration(generation) || !decided.compareAndSet(false, true)) return;
        PlayFragment.logPlayFlow("m3u8-1 timeout playOriginal source=" + fragment.sourceKey);
        fragment.startPlayback(url, danmakuUrl, header);
    }
}

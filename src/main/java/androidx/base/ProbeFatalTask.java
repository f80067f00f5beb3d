package androidx.base;

import com.github.tvbox.osc.ui.fragment.PlayFragment;

/**
 * The older player's fatal probe report, run 3 s after the probe found a 4xx/5xx playlist or
 * segment: unless a newer play took over or the player got going meanwhile, the play fails with it
 * (and the flow moves on).
 */
public final class ProbeFatalTask implements Runnable {

    private final PlayFragment fragment;
    private final int generation;
    private final String url;
    private final String detail;

    public ProbeFatalTask(PlayFragment fragment, int generation, String url, String detail) {
        this.fragment = fragment;
        this.generation = generation;
        this.url = url;
        this.detail = detail;
    }

    @Override
    public void run() {
        if (fragment.isStaleGeneration(generation) || (fragment.videoView != null && fragment.videoView.isPlaying())) return;
        PlayFragment.logPlayFlow("probe fatal report source=" + fragment.sourceKey + " detail=" + detail + " url=" + PlayFragment.shortenForLog(url));
        fragment.reportPlayError("播放地址不可用", detail, true);
    }
}

package androidx.base;

import com.github.tvbox.osc.player.parse.VodParseController;

/**
 * The sniff's idle timeout, 3.5 s after the page's last activity (each new page URL posts a new
 * one): when the same parse run is still sniffing, the next web parser is tried, else the sniff
 * ends as failed.
 */
public final class SniffIdleTask implements PendingTask {

    private final VodParseController parser;
    private final int generation;
    private final String url;

    public SniffIdleTask(VodParseController parser, int generation, String url) {
        this.parser = parser;
        this.generation = generation;
        this.url = url;
    }

    @Override
    public void run() {
        if (parser.pendingTask == this) parser.pendingTask = null;
        if (parser.generation.get() != generation || !parser.parsing) return;
        VodParseController.logPlayFlow("parse sniff idle gen=" + generation + " url=" + VodParseController.truncateForLog(url));
        if (parser.advanceWebParser(generation)) return;
        parser.stopParse();
        parser.host.showParseError("嗅探超时", "页面已加载完，没有找到播放地址");
    }
}

package util;

import com.github.tvbox.osc.bean.Flag;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Url;
import com.github.tvbox.osc.bean.Value;

import java.util.List;

/**
 * Gets a site's answers ready to play: a line's episodes are built from its "name$url#..." text
 * when the site gave none, and play addresses lose stray blanks around them. It is started
 * before use and released when the app no longer plays.
 */
public final class FlagNormalizer {
    public final int kind;
    public final boolean strict;
    private volatile boolean started;

    public FlagNormalizer(int kind, boolean strict) {
        this.kind = kind;
        this.strict = strict;
    }

    public void ensureStarted() {
        started = true;
    }

    public Url prepareUrl(Result result) {
        Url url = result.getUrl();
        for (Value value : url.getValues()) {
            if (value.getV() != null) value.setV(value.getV().trim());
        }
        return url;
    }

    public void prepareFlags(List<Flag> flags) {
        if (flags == null) return;
        for (Flag flag : flags) {
            if (flag.getEpisodes().isEmpty()) flag.createEpisode(flag.getUrls());
        }
    }

    public void release() {
        started = false;
    }

    /** The play address of a live channel's current line, without stray blanks. */
    public String fetchUrl(com.github.tvbox.osc.bean.Channel channel) {
        String url = channel.getCurrent();
        return url == null ? "" : url.trim();
    }
}

package filter;

import app.dispatch2.FilterRequest;
import app.filterstate.FilterContext;
import app.media.MediaInfo;

/**
 * One filter of the chain SettingsController kind 7 keeps by tag. apply writes the window it
 * produces into the context and returns true when the chain should stop after it.
 */
public abstract class FilterItem {
    public Object value;
    public Object owner;
    public boolean released;

    public void bind(Object owner) {
        this.owner = owner;
        this.released = false;
    }

    public void release() {
        this.owner = null;
        this.released = true;
    }

    public abstract boolean apply(FilterRequest request, int offset, MediaInfo mediaInfo, boolean enabled, FilterContext context);

    /** The window clamped to [0, duration]; a duration of 0 or less leaves the end as it is. */
    protected static long[] clamp(long start, long end, MediaInfo mediaInfo) {
        long max = mediaInfo == null || mediaInfo.durationUs <= 0 ? Long.MAX_VALUE : mediaInfo.durationUs;
        start = Math.max(0, Math.min(start, max));
        return new long[]{start, Math.max(start, Math.min(end, max))};
    }
}

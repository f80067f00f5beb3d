package filter;

import app.dispatch2.FilterRequest;
import app.filterstate.FilterContext;
import app.media.MediaInfo;

/** Scales the window's length by scale around its start (type -1: no scaling yet applied). */
public final class ScaleFilter extends FilterItem {
    public int type;
    public float scale;

    @Override
    public boolean apply(FilterRequest request, int offset, MediaInfo mediaInfo, boolean enabled, FilterContext context) {
        long start = request.window[0];
        long length = (long) ((request.window[1] - start) * (enabled ? scale : 1f));
        context.state.result = clamp(start, start + length, mediaInfo);
        type = enabled ? 1 : 0;
        return false;
    }
}

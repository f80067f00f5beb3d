package filter;

import app.dispatch2.FilterRequest;
import app.filterstate.FilterContext;
import app.media.MediaInfo;

/** Keeps the window clamped to the media; value counts the windows it passed while enabled. */
public final class LoudnessFilter extends FilterItem {
    @Override
    public boolean apply(FilterRequest request, int offset, MediaInfo mediaInfo, boolean enabled, FilterContext context) {
        context.state.result = clamp(request.window[0], request.window[1], mediaInfo);
        if (enabled) value = value instanceof Integer ? (Integer) value + 1 : 1;
        return false;
    }
}

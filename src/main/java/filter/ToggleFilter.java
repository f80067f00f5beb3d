package filter;

import app.dispatch2.FilterRequest;
import app.filterstate.FilterContext;
import app.media.MediaInfo;

/**
 * Mode 1 empties the window while enabled, mode 0 while disabled; the chain goes on either way.
 */
public final class ToggleFilter extends FilterItem {
    public final int mode;

    public ToggleFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean apply(FilterRequest request, int offset, MediaInfo mediaInfo, boolean enabled, FilterContext context) {
        boolean off = enabled == (mode == 1);
        context.state.result = off ? new long[]{request.window[0], request.window[0]} : request.window;
        return false;
    }
}

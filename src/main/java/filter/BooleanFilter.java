package filter;

import app.dispatch2.FilterRequest;
import app.filterstate.FilterContext;
import app.media.MediaInfo;

/**
 * Ends the chain when the enabled flag equals its mode (mode 1: when enabled, mode 0: when not),
 * leaving the window as it is.
 */
public final class BooleanFilter extends FilterItem {
    public final int mode;

    public BooleanFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean apply(FilterRequest request, int offset, MediaInfo mediaInfo, boolean enabled, FilterContext context) {
        context.state.result = request.window;
        return enabled == (mode == 1);
    }
}

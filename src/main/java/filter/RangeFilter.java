package filter;

import app.dispatch2.FilterRequest;
import app.filterstate.FilterContext;
import app.media.MediaInfo;

import java.util.List;

/**
 * Shifts the window by offset (in ms) and clamps it to the media. Mode 1 keeps the windows it
 * produced in value (a List); mode 0 keeps in value whether the last window was cut (a Boolean).
 */
public final class RangeFilter extends FilterItem {
    public final int mode;

    public RangeFilter() {
        this(-1);
    }

    public RangeFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean apply(FilterRequest request, int offset, MediaInfo mediaInfo, boolean enabled, FilterContext context) {
        long shift = offset * 1000L;
        long[] window = clamp(request.window[0] + shift, request.window[1] + shift, mediaInfo);
        context.state.result = window;
        if (mode == 1 && value instanceof List) {
            ((List) value).add(window);
        } else if (mode == 0) {
            value = window[1] - window[0] != request.window[1] - request.window[0];
        }
        return false;
    }
}

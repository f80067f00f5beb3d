/*
 * Stores the request's own window array as the result, not a copy, and returns false so the chain
 * keeps going.
 */
package filter;

import app.dispatch2.FilterRequest;
import app.filterstate.FilterContext;
import app.media.MediaInfo;

/** Passes the window on unchanged. */
public final class NullFilter extends FilterItem {
    @Override
    public boolean apply(FilterRequest request, int offset, MediaInfo mediaInfo, boolean enabled, FilterContext context) {
        context.state.result = request.window;
        return false;
    }
}

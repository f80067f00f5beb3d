package app.dispatch2;

/**
 * A request run through the filter chain of SettingsController kind 7: the window [startUs, endUs]
 * it covers, replaced after each filter by the window that filter left in the context.
 */
public final class FilterRequest {
    public long[] window;

    public FilterRequest(long startUs, long endUs) {
        this.window = new long[]{startUs, endUs};
    }
}

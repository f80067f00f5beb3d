package mathutil;

/**
 * Float helpers for gain and loudness smoothing.
 */
public final class PageTemplate {
    private PageTemplate() {
    }

    /** Moves base toward target by fraction t of (target - from): (target - from) * t + base. */
    public static float blend(float target, float from, float t, float base) {
        return (target - from) * t + base;
    }
}

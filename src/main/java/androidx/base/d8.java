package androidx.base;

/**
 * String building helper: a builder holding prefix, number and suffix, for more to be appended.
 */
public final class d8 {

    public static StringBuilder n(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }
}

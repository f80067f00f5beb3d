package androidx.base;

/**
 * Reports a state the caller cannot go on from (an HTTP answer without a body) by throwing it.
 */
public final class IllegalStateReporter {

    private IllegalStateReporter() {
    }

    public static void report(String message) {
        throw new IllegalStateException(message);
    }
}

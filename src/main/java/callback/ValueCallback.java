package callback;

/**
 * Receives the value a dialog or picker produced (a number typed in range, a chosen option).
 */
public interface ValueCallback {
    void onValue(Object value);

    /** A line of progress text, as the wireless ADB setup logs it. */
    default void append(String text) {
        onValue(text);
    }
}

package app.text;

/** Small string helpers of the YAML override merge. */
public abstract class IndexFormatUtil {
    /** Drops {@code fromEnd} characters at the end and {@code fromStart} at the start. */
    public static String trimChars(int fromEnd, int fromStart, String value) {
        return value.substring(fromStart, value.length() - fromEnd);
    }

    public static String wrap(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }
}

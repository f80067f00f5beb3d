package strings;

/** Whitespace normalisation of HTML text. */
public final class WhitespaceUtil {
    private WhitespaceUtil() {
    }

    /**
     * Appends text with every run of whitespace turned into one space; with stripLeading, leading
     * whitespace is dropped (the buffer already ends in a space or is at a line start).
     */
    public static void appendNormalized(StringBuilder sb, String text, boolean stripLeading) {
        boolean lastWasWhite = false;
        boolean reachedNonWhite = false;
        int len = text.length();
        for (int i = 0; i < len; ) {
            int c = text.codePointAt(i);
            if (c == ' ' || c == '\t' || c == '\n' || c == '\f' || c == '\r' || c == 160) {
                if ((!stripLeading || reachedNonWhite) && !lastWasWhite) {
                    sb.append(' ');
                    lastWasWhite = true;
                }
            } else if (c != 8203 && c != 173) {
                // zero-width space and soft hyphen are dropped
                sb.appendCodePoint(c);
                lastWasWhite = false;
                reachedNonWhite = true;
            }
            i += Character.charCount(c);
        }
    }
}

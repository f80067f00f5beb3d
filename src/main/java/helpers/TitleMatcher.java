package helpers;

import java.util.Locale;

/** Whether a result's title names the same show as a query, ignoring case, spaces and punctuation. */
public final class TitleMatcher {

    public static boolean matches(String title, String query) {
        if (title == null || query == null) {
            return false;
        }
        String a = normalize(title);
        return !a.isEmpty() && a.equals(normalize(query));
    }

    private static String normalize(String text) {
        return text.replaceAll("[\\s\\p{P}\\p{S}]", "").toLowerCase(Locale.ROOT);
    }
}

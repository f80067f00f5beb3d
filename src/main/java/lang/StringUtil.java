/*
 * Joins the parts with no separator; a null part is appended as "null".
 */
package lang;

/** String helpers. */
public final class StringUtil {
    private StringUtil() {
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}

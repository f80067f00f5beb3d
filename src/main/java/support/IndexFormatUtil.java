package support;

/** 字符串拼接 */
public final class IndexFormatUtil {

    public static String format(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) sb.append(p);
        return sb.toString();
    }

    /** a + b + c in a builder the caller goes on appending to */
    public static StringBuilder buildPrefix(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static StringBuilder concat(String a, String b, String c) {
        return buildPrefix(a, b, c);
    }

    /** prefix + value + suffix, e.g. （2020） */
    public static String wrap(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String wrapText(int value, String prefix, String suffix) {
        return wrap(value, prefix, suffix);
    }
}

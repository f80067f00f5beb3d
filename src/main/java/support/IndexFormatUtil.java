package support;

/** 字符串拼接 */
public final class IndexFormatUtil {

    public static String format(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) sb.append(p);
        return sb.toString();
    }
}

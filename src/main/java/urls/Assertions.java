package urls;

import java.net.URI;

/** 相对地址（./、../）按配置地址解析成完整地址 */
public final class Assertions {

    public static String resolve(String base, String path) {
        try {
            // Spaces become %20 because URI.create rejects them, and a malformed base or path
            // returns path unchanged.
            return URI.create(base.replace(" ", "%20")).resolve(path.replace(" ", "%20")).toString();
        } catch (Exception e) {
            return path;
        }
    }
}

// Stands in for media3 exoplayer-rtsp's RtspMessageUtil and RtspAuthenticationInfo (not served).
package app.media;

import android.net.Uri;

import androidx.media3.common.ParserException;

import com.google.common.collect.ImmutableList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import support.Credentials;

/** RTSP message syntax: request and status lines, method names and the headers the client reads. */
public final class RtspMessages {
    public static final Pattern REQUEST_LINE = Pattern.compile("([A-Z_]+) (.*) RTSP/1\\.0");
    public static final Pattern STATUS_LINE = Pattern.compile("RTSP/1\\.0 (\\d+) (.+)");
    public static final String LINE_SEPARATOR = "\r\n";
    private static final Pattern SESSION = Pattern.compile("([\\w$\\-_.+]+)(?:;\\s?timeout=(\\d+))?");
    private static final Pattern AUTH = Pattern.compile("(\\w+) (.+)");
    private static final String[] METHODS = {"", "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY",
            "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN"};

    /** A WWW-Authenticate challenge: scheme 1 basic, 2 digest. */
    public static final class AuthInfo {
        public final int scheme;
        public final String realm;
        public final String nonce;
        public final String opaque;

        public AuthInfo(int scheme, String realm, String nonce, String opaque) {
            this.scheme = scheme;
            this.realm = realm;
            this.nonce = nonce;
            this.opaque = opaque;
        }
    }

    public static String methodName(int method) {
        if (method <= 0 || method >= METHODS.length) throw new IllegalStateException();
        return METHODS[method];
    }

    public static int parseMethod(String name) {
        for (int i = 1; i < METHODS.length; i++) if (METHODS[i].equals(name)) return i;
        throw new IllegalArgumentException(name);
    }

    public static ImmutableList<Integer> parsePublicMethods(String header) {
        if (header == null) return ImmutableList.of();
        ImmutableList.Builder<Integer> list = new ImmutableList.Builder<>();
        for (String name : header.split(",\\s?")) {
            if (!name.isEmpty()) list.add(parseMethod(name.trim()));
        }
        return list.build();
    }

    public static SessionHeader parseSessionHeader(String header) throws ParserException {
        Matcher m = SESSION.matcher(header);
        if (!m.matches()) throw ParserException.createForMalformedManifest(header, null);
        long timeoutMs = m.group(2) == null ? 60_000 : Integer.parseInt(m.group(2)) * 1000L;
        return new SessionHeader(m.group(1), timeoutMs);
    }

    public static AuthInfo parseAuthHeader(String header) throws ParserException {
        Matcher m = AUTH.matcher(header);
        if (!m.find()) throw ParserException.createForMalformedManifest("Invalid WWW-Authenticate header " + header, null);
        String scheme = m.group(1);
        String params = m.group(2);
        if (scheme.equalsIgnoreCase("Basic")) return new AuthInfo(1, param(params, "realm"), "", "");
        // A Digest challenge without realm or nonce is accepted here with empty strings, where
        // media3 rejects a header its Digest pattern does not match.
        if (scheme.equalsIgnoreCase("Digest")) return new AuthInfo(2, param(params, "realm"), param(params, "nonce"), param(params, "opaque"));
        throw ParserException.createForMalformedManifest("Invalid WWW-Authenticate header " + header, null);
    }

    private static String param(String params, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(params);
        return m.find() ? m.group(1) : "";
    }

    /** The user name and password in the URI's user info, or null when it has none. */
    public static Credentials parseCredentials(Uri uri) {
        String info = uri.getUserInfo();
        if (info == null || !info.contains(":")) return null;
        int colon = info.indexOf(':');
        return new Credentials(info.substring(0, colon), info.substring(colon + 1));
    }
}

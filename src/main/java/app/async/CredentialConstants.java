package app.async;

import java.nio.charset.StandardCharsets;

/** Constants for VOD credentials. */
public abstract class CredentialConstants {
    /** Label bytes for VOD credentials. */
    public static final byte[] saltBytes =
            "tvbox:vod-credentials:v1".getBytes(StandardCharsets.UTF_8);
}

package app.player;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public abstract class DecoderErrors {
    public static final Pattern decoderFailurePattern;
    public static final ConcurrentHashMap failureCounts;

    static {
        // Group 1 captures the text after "Decoder failed:" or "Decoder init failed:", skipping
        // one opening bracket, up to a closing bracket. For example, "Decoder failed: [OMX.x.avc]"
        // yields OMX.x.avc.
        decoderFailurePattern = Pattern.compile("Decoder(?: init)? failed: \\[?([^\\]]+)");
        failureCounts = new ConcurrentHashMap();
    }
}

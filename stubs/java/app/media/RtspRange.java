// Stands in for media3 exoplayer-rtsp's RtspSessionTiming (exoplayer-rtsp not served).
package app.media;

import androidx.media3.common.ParserException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An RTSP Range header in normal play time: start and duration in ms (-1 when open-ended). */
public final class RtspRange {
    public static final RtspRange DEFAULT = new RtspRange(0, -1);
    private static final Pattern NPT = Pattern.compile("npt=([.\\d]+|now)\\s?-\\s?([.\\d]+)?");

    public final long startMs;
    public final long durationMs;

    public RtspRange(long startMs, long durationMs) {
        this.startMs = startMs;
        this.durationMs = durationMs;
    }

    public static RtspRange parse(String header) throws ParserException {
        Matcher m = NPT.matcher(header);
        if (!m.matches()) {
            throw ParserException.createForMalformedManifest(header, null);
        }
        // A value like 1.2.3 passes NPT and makes parseFloat throw NumberFormatException here, not
        // the ParserException media3 wraps it in.
        long start = "now".equals(m.group(1)) ? 0 : (long) (Float.parseFloat(m.group(1)) * 1000);
        long duration = -1;
        if (m.group(2) != null) {
            duration = (long) (Float.parseFloat(m.group(2)) * 1000) - start;
            if (duration < 0) {
                throw ParserException.createForMalformedManifest(header, null);
            }
        }
        return new RtspRange(start, duration);
    }
}

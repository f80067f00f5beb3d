// Stands in for media3 exoplayer-rtsp's RtspHeaders (exoplayer-rtsp not served).
package app.media;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;

import java.util.List;

import support.Holder;

/** The headers of an RTSP message; names compare without case. */
public final class RtspHeaders {
    private final ImmutableListMultimap<String, String> headers;

    public RtspHeaders(Holder builder) {
        this.headers = builder.headers.build();
    }

    public ImmutableListMultimap<String, String> asMultimap() {
        return headers;
    }

    /** The first value of the header, or null. */
    public String get(String name) {
        List<String> list = values(name);
        return list.isEmpty() ? null : list.get(0);
    }

    public ImmutableList<String> values(String name) {
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return headers.get(key);
            }
        }
        return ImmutableList.of();
    }
}

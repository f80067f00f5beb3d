package support;

import com.google.common.collect.ImmutableListMultimap;

import java.util.List;

import app.media.RtspHeaders;

/**
 * A value handed between playback parts ({@code kind} tells which); also builds RTSP headers
 * line by line.
 */
public final class Holder {
    /** Told of a pathway clone: its id, the variants' new URIs and their base URIs. */
    public interface UpdateListener {
        void onUpdate(String id, List uris, List baseUris);
    }

    public final int kind;
    public Object value;
    public final ImmutableListMultimap.Builder<String, String> headers = new ImmutableListMultimap.Builder<>();

    public Holder(int kind) {
        this.kind = kind;
    }

    public Holder(Object value) {
        this.kind = 0;
        this.value = value;
    }

    public Holder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /** The headers every reply of a client carries. */
    public Holder(String userAgent, String sessionId, int sequence) {
        this.kind = 17;
        headers.put("User-Agent", userAgent);
        headers.put("CSeq", String.valueOf(sequence));
        if (sessionId != null) {
            headers.put("Session", sessionId);
        }
    }

    /** Adds "Name: value" lines; a line without a colon is skipped. */
    public void addLines(List<String> lines) {
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
    }

    public RtspHeaders build() {
        return new RtspHeaders(this);
    }

    /** Hands a pathway clone on to the listener this holder carries. */
    public void onUpdate(String id, List uris, List baseUris) {
        if (value instanceof UpdateListener) {
            ((UpdateListener) value).onUpdate(id, uris, baseUris);
        }
    }
}

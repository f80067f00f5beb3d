package messaging;

import java.util.List;

import app.media.RtspClient;
import app.media.SessionHeader;
import support.Holder;

/**
 * Hands events on to its owner: an RTSP client's replies, or a player part's events. A reply
 * carries the owner and value it was built with.
 */
public final class Relay {
    public final Object owner;
    public final Object value;
    public final int kind;

    public Relay(Object owner) {
        this(owner, null, 0);
    }

    public Relay(Object owner, Object value) {
        this(owner, value, 0);
    }

    public Relay(Object owner, Object value, int kind) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    private RtspClient client() {
        return (RtspClient) owner;
    }

    /** DESCRIBE: the reply headers (owner) and parsed SDP (value). */
    public void onSessionDescription(Relay reply) {
        client().listener.onReply(2, reply);
    }

    /** OPTIONS: the methods the server supports. */
    public void onPublicMethods(Holder methods) {
        client().publicMethods = (List) methods.value;
        client().listener.onReply(4, methods.value);
    }

    /** PAUSE. */
    public void onEmptyReply() {
        client().listener.onReply(5, null);
    }

    /** PLAY: the range (owner) and RTP-Info entries (value). */
    public void onRangeReply(Relay reply) {
        client().listener.onReply(6, reply);
    }

    /** SETUP: the session id is kept for the later requests. */
    public void onSessionReply(Holder session) {
        SessionHeader header = (SessionHeader) session.value;
        client().sessionId = header.id;
        client().listener.onReply(10, header);
    }
}

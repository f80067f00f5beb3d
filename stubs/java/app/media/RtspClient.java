// Stands in for media3 exoplayer-rtsp's RtspClient (exoplayer-rtsp not served): the message layer of
// one RTSP session, simply.
package app.media;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import app.dispatch.RtspFailure;
import core.Tuple;
import support.Credentials;
import support.Holder;

/** One RTSP session: sends requests, keeps those waiting for a reply, and tells the listener. */
public final class RtspClient {
    private static final String TAG = "RtspClient";

    /** Told of replies (by method) and failures. */
    public interface Listener {
        void onError(String message, Throwable cause);

        void onReply(int method, Object value);
    }

    /** Writes serialized messages to the server. */
    public static final class Transport {
        private final OutputStream output;

        public Transport(OutputStream output) {
            this.output = output;
        }

        /**
         * Writes on the calling thread, where media3's message channel hands writes to its own
         * sender thread; a failed write is only logged, and the listener hears nothing of it.
         */
        public void send(List<String> lines) {
            try {
                output.write(String.join(RtspMessages.LINE_SEPARATOR, lines).getBytes(StandardCharsets.UTF_8));
                output.flush();
            } catch (IOException e) {
                Log.w(TAG, "send failed", e);
            }
        }
    }

    /** Builds and sends requests; keeps the last one for a resend after an auth challenge. */
    public final class MessageSender {
        private RtspRequest last;

        public void send(int method, Uri target) {
            Holder headers = new Holder(userAgent, sessionId, replyState.number++);
            if (credentials != null && authInfo != null) {
                headers.headers.put("Authorization", authorization(method, target));
            }
            RtspRequest request = new RtspRequest(target, method, headers.build());
            last = request;
            pendingRequests.put(Integer.parseInt(request.headers.get("CSeq")), request);
            List<String> lines = new ArrayList<>();
            lines.add(RtspMessages.methodName(method) + " " + target + " RTSP/1.0");
            for (String name : request.headers.asMultimap().keySet()) {
                for (String value : request.headers.asMultimap().get(name)) lines.add(name + ": " + value);
            }
            lines.add("");
            lines.add("");
            traceMessage(RtspClient.this, lines);
            transport.send(lines);
        }

        public void resend() {
            if (last != null) send(last.method, last.uri);
        }

        /** Starts over at the new location with OPTIONS. */
        public void redirect(Uri target, String session) {
            sessionId = session;
            send(4, target);
        }
    }

    public final Listener listener;
    public final Transport transport;
    public final String userAgent;
    public final Tuple replyState = new Tuple(0, null, this);
    private final SparseArray<RtspRequest> pendingRequests = new SparseArray<>();
    private final MessageSender sender = new MessageSender();
    public Uri uri;
    public String sessionId;
    public Credentials credentials;
    public RtspMessages.AuthInfo authInfo;
    public boolean authAttempted;
    public List publicMethods;
    /** -1 when no keep-alive runs, else the keep-alive's state. */
    public int keepAliveState = -1;
    public boolean debug;

    public RtspClient(Uri uri, String userAgent, OutputStream output, Listener listener) {
        this.uri = uri;
        this.userAgent = userAgent;
        this.transport = new Transport(output);
        this.listener = listener;
        this.credentials = RtspMessages.parseCredentials(uri);
    }

    public static Uri sessionUri(RtspClient client) {
        return client.uri;
    }

    public static SparseArray<RtspRequest> pendingRequests(RtspClient client) {
        return client.pendingRequests;
    }

    public static MessageSender messageSender(RtspClient client) {
        return client.sender;
    }

    public static void traceMessage(RtspClient client, List lines) {
        if (client.debug) Log.d(TAG, String.join("\n", lines));
    }

    public static void dispatchError(RtspClient client, RtspFailure failure) {
        client.listener.onError(failure.getMessage(), failure);
    }

    private String authorization(int method, Uri target) {
        if (authInfo.scheme == 1) {
            String raw = credentials.username + ":" + credentials.password;
            return "Basic " + Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        String ha1 = md5(credentials.username + ":" + authInfo.realm + ":" + credentials.password);
        String ha2 = md5(RtspMessages.methodName(method) + ":" + target);
        String response = md5(ha1 + ":" + authInfo.nonce + ":" + ha2);
        String digest = "Digest username=\"" + credentials.username + "\", realm=\"" + authInfo.realm + "\", nonce=\""
                + authInfo.nonce + "\", uri=\"" + target + "\", response=\"" + response + "\"";
        return authInfo.opaque.isEmpty() ? digest : digest + ", opaque=\"" + authInfo.opaque + "\"";
    }

    private static String md5(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stands in for media3 exoplayer-rtsp's RtspTrackTiming (exoplayer-rtsp not served).
package app.media;

import android.net.Uri;

import androidx.media3.common.ParserException;

import com.google.common.collect.ImmutableList;

/** One entry of an RTP-Info header: the track URI, its first sequence number and RTP time. */
public final class RtpInfo {
    public final Uri uri;
    public final int sequence;
    public final long rtpTime;

    public RtpInfo(Uri uri, int sequence, long rtpTime) {
        this.uri = uri;
        this.sequence = sequence;
        this.rtpTime = rtpTime;
    }

    public static ImmutableList parse(Uri sessionUri, String header) throws ParserException {
        ImmutableList.Builder<RtpInfo> list = new ImmutableList.Builder<>();
        for (String entry : header.split(",")) {
            Uri uri = null;
            int sequence = -1;
            long rtpTime = -1;
            try {
                for (String part : entry.trim().split(";")) {
                    int eq = part.indexOf('=');
                    if (eq < 0) continue;
                    String key = part.substring(0, eq).trim();
                    String value = part.substring(eq + 1).trim();
                    // Parts without '=' and keys other than url, seq and rtptime are skipped here,
                    // where media3's RtspTrackTiming rejects an unknown attribute as malformed.
                    if (key.equals("url")) {
                        Uri u = Uri.parse(value);
                        uri = u.isAbsolute() ? u : sessionUri.buildUpon().appendEncodedPath(value).build();
                    } else if (key.equals("seq")) {
                        sequence = Integer.parseInt(value);
                    } else if (key.equals("rtptime")) {
                        rtpTime = Long.parseLong(value);
                    }
                }
            } catch (NumberFormatException e) {
                throw ParserException.createForMalformedManifest(entry, e);
            }
            if (uri == null || (sequence == -1 && rtpTime == -1)) {
                throw ParserException.createForMalformedManifest(entry, null);
            }
            list.add(new RtpInfo(uri, sequence, rtpTime));
        }
        return list.build();
    }
}

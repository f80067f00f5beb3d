// Stands in for media3 exoplayer-rtsp's SessionDescriptionParser (exoplayer-rtsp not served).
package app.media;

import androidx.media3.common.ParserException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A parsed SDP: the session attributes and each media line with its attributes. */
public final class SdpParser {
    public final Map<String, String> attributes = new LinkedHashMap<>();
    public final List<String> media = new ArrayList<>();
    public final List<Map<String, String>> mediaAttributes = new ArrayList<>();

    public static SdpParser parse(String sdp) throws ParserException {
        SdpParser out = new SdpParser();
        Map<String, String> current = out.attributes;
        for (String line : sdp.split("\r?\n")) {
            if (line.isEmpty()) continue;
            if (line.length() < 2 || line.charAt(1) != '=') {
                throw ParserException.createForMalformedManifest("Malformed SDP line: " + line, null);
            }
            String value = line.substring(2);
            // Only m= and a= lines are kept and all other kinds go unchecked, whereas media3's
            // parser reads them and rejects a description that lacks required fields.
            if (line.charAt(0) == 'm') {
                out.media.add(value);
                current = new LinkedHashMap<>();
                out.mediaAttributes.add(current);
            } else if (line.charAt(0) == 'a') {
                int colon = value.indexOf(':');
                current.put(colon < 0 ? value : value.substring(0, colon), colon < 0 ? "" : value.substring(colon + 1));
            }
        }
        return out;
    }
}

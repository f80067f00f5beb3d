package androidx.base;

import com.github.tvbox.osc.ui.fragment.PlayFragment;

import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Background check of a remote m3u8 the older player starts: the playlist, then the first segment
 * (or the first variant's playlist) of it. A 4xx/5xx answer is reported to the fragment as fatal
 * (PlayFragment.onPlaylistFatal / onSegmentFatal), which acts on it only while this play is
 * current. Network errors are left to the player.
 */
public final class M3u8ProbeTask implements Runnable {

    private final PlayFragment fragment;
    private final String url;
    private final HashMap header;
    private final String sourceKey;
    private final int generation;

    public M3u8ProbeTask(PlayFragment fragment, String url, HashMap header, String sourceKey, int generation) {
        this.fragment = fragment;
        this.url = url;
        this.header = header;
        this.sourceKey = sourceKey;
        this.generation = generation;
    }

    @Override
    public void run() {
        String body;
        try (Response response = PlayFragment.executeRequest(PlayFragment.getPrimaryHttpClient(), url, header, "GET")) {
            if (response.code() >= 400) {
                PlayFragment.logPlayFlow("probe playlist fatal source=" + sourceKey + " code=" + response.code());
                fragment.onPlaylistFatal(generation, response.code(), url, "probe");
                return;
            }
            body = response.body() == null ? "" : response.body().string();
        } catch (Exception e) {
            return;
        }
        String first = firstUri(body);
        if (first == null) return;
        HttpUrl base = HttpUrl.parse(url);
        HttpUrl target = base == null ? null : base.resolve(first);
        if (target == null) return;
        String segUrl = target.toString();
        boolean variant = body.contains("#EXT-X-STREAM-INF");
        try (Response response = PlayFragment.executeRequest(PlayFragment.getPrimaryHttpClient(), segUrl, header, variant ? "GET" : "HEAD")) {
            if (response.code() >= 400) {
                PlayFragment.logPlayFlow("probe " + (variant ? "variant" : "segment") + " fatal source=" + sourceKey + " code=" + response.code());
                if (variant) fragment.onPlaylistFatal(generation, response.code(), segUrl, "variant");
                else fragment.onSegmentFatal(generation, response.code(), segUrl, "first");
            }
        } catch (Exception ignored) {
        }
    }

    /** The first URI line of a playlist, null when it has none. */
    static String firstUri(String body) {
        if (body == null || !body.startsWith("#EXTM3U")) return null;
        for (String line : body.split("\r?\n")) {
            String s = line.trim();
            if (!s.isEmpty() && !s.startsWith("#")) return s;
        }
        return null;
    }
}

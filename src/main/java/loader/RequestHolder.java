package loader;

import android.net.Uri;

import androidx.media3.datasource.DataSpec;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** One load of a document: what was asked for, the response's headers, and the parsed result. */
public final class RequestHolder implements MatchCacheEntry {

    /** The response of the load: its header fields (name to values). */
    public static final class Response {
        public Map<String, List<String>> headers = Collections.emptyMap();
    }

    public final long loadTaskId;
    public final DataSpec dataSpec;
    public final Response response = new Response();
    public Uri uri;
    public long bytesLoaded;
    public Object result;

    public RequestHolder(long loadTaskId, DataSpec dataSpec) {
        this.loadTaskId = loadTaskId;
        this.dataSpec = dataSpec;
        this.uri = dataSpec.uri;
    }
}

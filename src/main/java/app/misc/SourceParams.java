package app.misc;

import androidx.media3.exoplayer.source.LoadEventInfo;

/** What a load event reports about one load (task id, data spec, uri, headers, times, bytes). */
public final class SourceParams {
    public final LoadEventInfo info;

    public SourceParams(LoadEventInfo info) {
        this.info = info;
    }
}

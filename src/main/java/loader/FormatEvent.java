package loader;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

/** A renderer's new input format (kind 0 video, 1 audio) and how its decoder was reused. */
public final class FormatEvent {
    public final EventTime time;
    public final Format format;
    public final DecoderReuseEvaluation evaluation;
    public final int kind;

    public FormatEvent(EventTime time, Format format, DecoderReuseEvaluation evaluation, int kind) {
        this.time = time;
        this.format = format;
        this.evaluation = evaluation;
        this.kind = kind;
    }
}

/*
 * Holds an extractor, its format, a timestamp adjuster, a subtitle parser factory and an
 * encryption flag in final fields, so they can be passed around as one value.
 */
package app.playback;

import androidx.media3.common.Format;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.text.SubtitleParser;

/**
 * Immutable set of inputs passed together.
 */
public final class StreamConfig  {
    /**
     * A single PositionHolder shared by every instance and caller.
     */
    public static final PositionHolder SHARED_INSTANCE =
            new PositionHolder();

    public final Extractor source;
	public final Format format;
	public final TimestampAdjuster output;
	public final SubtitleParser.Factory loader;
	public final boolean isEncrypted;

    public StreamConfig(Extractor source, Format format, TimestampAdjuster output,
				SubtitleParser.Factory loader,  boolean isEncrypted) {
		this.source = source;
		this.format = format;
		this.output = output;
		this.loader = loader;
		this.isEncrypted = isEncrypted;
    }
}

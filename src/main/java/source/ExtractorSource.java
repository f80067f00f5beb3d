package source;

import androidx.media3.extractor.text.SubtitleParser;

/**
 * A media source factory's subtitle side: the parsers it makes side-loaded subtitles with.
 */
public final class ExtractorSource {
    public final SubtitleParser.Factory parserFactory;

    public ExtractorSource(SubtitleParser.Factory parserFactory) {
        this.parserFactory = parserFactory;
    }
}

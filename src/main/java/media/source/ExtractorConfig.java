package media.source;

/**
 * The flags an extractor was made with; flag 1024 drops the image tracks of a file.
 */
public final class ExtractorConfig {
    public final int flags;

    public ExtractorConfig(int flags) {
        this.flags = flags;
    }
}

package extractor;

/**
 * Hands seek information on to a listener through the input that shifts positions by its start
 * offset.
 */
public final class ExtractorInputWrapper implements OutputListener {
    public final Object input;
    public final OutputListener listener;
    public final OutputListener seekListener;

    public ExtractorInputWrapper(Object input, OutputListener listener, OutputListener seekListener) {
        this.input = input;
        this.listener = listener;
        this.seekListener = seekListener;
    }
}

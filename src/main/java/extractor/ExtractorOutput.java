package extractor;

/**
 * Receives what an extractor finds: one output per track, the end of the track list, and the
 * listener for seeking.
 */
public interface ExtractorOutput {
    TrackOutput track(int trackId, int trackType);

    void endTracks();

    void setListener(OutputListener listener);
}

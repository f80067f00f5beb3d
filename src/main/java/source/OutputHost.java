package source;

import output.OutputListener;

/** Holds the listener a source hands its output to; attached on the playback thread. */
public final class OutputHost {
    public OutputListener output;

    public void attachOutput(OutputListener listener) {
        this.output = listener;
    }
}

package output;

/** Receives what a source outputs once it is attached to an OutputHost. */
public interface OutputListener {
}

package extractor;

/**
 * Told how an extracted stream can be sought.
 */
public interface OutputListener {
}
